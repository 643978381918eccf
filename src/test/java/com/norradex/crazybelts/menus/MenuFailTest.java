package com.norradex.crazybelts.menus;

import static com.norradex.crazybelts.GameHarness.*;
import static com.norradex.crazybelts.menus.MenuPauseTest.*;
import static java.awt.event.KeyEvent.VK_ESCAPE;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.boosters.Booster;
import com.norradex.crazybelts.game.boosters.BoosterTest;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;

public class MenuFailTest {

	@Test
	public void eachReasonShowsItsTextAndReloadPlaysAgain() throws Exception {
		final GameScreenNormal screen = playLevel(2);
		// Three lost bags, a lost VIP, the clock at zero: the calls GameLevel makes.
		onGL(() -> {
			for (int i = 0; i < 3; i++)
				screen.removeStar();
		});
		assertReason(screen, "LuggagesReason");
		press(screen.menuFail, "reloadButton");
		assertFalse(screen.isPaused() || screen.isFailed());
		onGL(() -> screen.failLevel("VIPReason"));
		assertReason(screen, "VIPReason");
		press(screen.menuFail, "reloadButton");
		outOfTime(screen);
		assertReason(screen, "TimeReason");
	}

	private static void outOfTime(final GameScreenNormal screen) throws Exception {
		onGL(() -> ((GameLevelNormal) screen.level).setTimer(0.01f));
		frames(3);
	}

	private static void assertReason(GameScreenNormal screen, String key) throws Exception {
		assertTrue(screen.isPaused());
		assertSame(key, screen.menuFail, screen.menusStage.getMenu());
		Label label = field(screen.menuFail, "boxLabel");
		assertEquals(start().languageManager.getString(key), label.getText().toString());
	}

	@Test
	public void outOfTimeWithBoostersOffersARevivePaidInMiles() throws Exception {
		final CrazyBelts game = start();
		BoosterTest.unlockBoosters();
		final GameScreenNormal screen = playLevel(7);
		final int miles = game.getMilesBox().getCurrentMiles(), price = CrazyBelts.milesPerJohnny;
		onGL(() -> screen.removeStar());
		outOfTime(screen);
		// A Johnny is owned: the first revive of the attempt costs half of milesPerJohnny and the
		// Johnny is used.
		press(screen.menuReviveByTime, "yesButton");
		assertFalse(screen.isPaused());
		assertEquals(CrazyBelts.timeForJohnny, ((GameLevelNormal) screen.level).getTimer(), 0.5f);
		assertEquals(miles - (int) (price * 0.5f), game.gameStateManager.getField("miles"));
		assertEquals(2, game.gameStateManager.getField("boosterJohnny"));
		// The two stars left came back: one more lost bag does not fail the level.
		onGL(() -> screen.removeStar());
		assertFalse(screen.isFailed());

		// Later revives cost the full price, and with no Johnny left a revive also pays for one:
		// 2 x milesPerJohnny.
		onGL(() -> {
			game.gameStateManager.setField("boosterJohnny", 0);
			game.gameStateManager.setField("miles", 2 * price - 1);
			game.updateMilesBox();
		});
		outOfTime(screen);
		assertEquals("x0", ((Booster) field(screen.menuReviveByTime, "boosterJohnny")).label.getText().toString());
		press(screen.menuReviveByTime, "yesButton");
		assertSame("short of miles", screen.menuNeedMoreMiles, screen.menusStage.getMenu());
		key(VK_ESCAPE);
		press(screen.menuReviveByTime, "noButton");
		assertSame(screen.menuFail, screen.menusStage.getMenu());
		assertEquals(2 * price - 1, game.gameStateManager.getField("miles"));
	}
}
