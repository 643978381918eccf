/*
 * Drives the running game through GameHarness to check boosters end to end, from level 7 on.
 * unlockBoosters plays level 6 to its end only while the saved flag is off, stock and usage read
 * counters back from the game state manager, and use taps a Booster widget's button and waits two
 * frames. Test a buys a Johnny from the pause menu at a price raised by earlier use, then meets
 * the need-more-miles menu. Test b spends the whole HUD stock and checks that the colour and
 * bullet boosters shut each other out.
 */
package com.norradex.crazybelts.game.boosters;

import static com.norradex.crazybelts.GameHarness.*;
import static com.norradex.crazybelts.menus.MenuPauseTest.*;
import static java.awt.event.KeyEvent.VK_ESCAPE;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.gamestate.BoostersUsageRate;

/** The shop test runs first, while the fresh save still holds its three Johnnies. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoosterTest {

	/** Finishes level 6, which unlocks the boosters in the freemium game. */
	public static void unlockBoosters() throws Exception {
		if (!(Boolean) start().gameStateManager.getField("boostersActive")) {
			final GameScreenNormal screen = playLevel(6);
			onGL(() -> {
				// Runs inside one GL task, so no frame runs between removals; each removal
				// delivers a bag until the screen reports none left and the level ends as a
				// success.
				while (screen.getLuggageSuccess() > 0)
					screen.removeLuggage();
			});
			assertTrue((Boolean) start().gameStateManager.getField("boostersActive"));
		}
	}

	private static int stock(String key) throws Exception {
		return (Integer) start().gameStateManager.getField(key);
	}

	@SuppressWarnings("unchecked")
	private static BoostersUsageRate usage() throws Exception {
		// Usage is kept per level, indexed by currentLevel, so this reads the counters of the
		// level being played.
		return ((Array<BoostersUsageRate>) start().gameStateManager.getField("boostersUsageRate")).get(start().currentLevel);
	}

	/** Taps the button of a booster widget of the HUD or of a menu. */
	private static void use(Object owner, String booster) throws Exception {
		final Booster b = field(owner, booster);
		// The group's first child is the tappable button; the two frames after the tap let its
		// listener update the state before the asserts.
		onGL(() -> tap(b.group.getChildren().first()));
		frames(2);
	}

	@Test
	public void a_menusSellBoostersDearerAfterUseAndSendShortPlayersForMiles() throws Exception {
		final CrazyBelts game = start();
		unlockBoosters();
		final GameScreenNormal screen = playLevel(7);
		use(screen, "boosterJohnny");
		assertEquals(1, usage().johnnyUsageRate);
		key(VK_ESCAPE);
		// Level 6 paid about 670 miles: enough for one Johnny at 110 %, not for two.
		int miles = game.getMilesBox().getCurrentMiles(), johnnies = stock("boosterJohnny");
		// Expected balance is the box's current miles minus milesPerJohnny × 1.1 truncated to int,
		// the raised price after one use on this level.
		miles -= (int) (CrazyBelts.milesPerJohnny * 1.1f);
		use(screen.menuPause, "boosterJohnny");
		assertEquals(miles, game.gameStateManager.getField("miles"));
		assertEquals(++johnnies, stock("boosterJohnny"));
		// The HUD widget's label tracks the stock, so a pause-menu purchase must also refresh it
		// to "x" plus the new count.
		assertEquals("x" + johnnies, ((Booster) field(screen, "boosterJohnny")).label.getText().toString());
		// The first purchase left too few miles for a second, so the need-more-miles menu opens
		// and the stock stays unchanged.
		use(screen.menuPause, "boosterJohnny");
		assertSame(screen.menuNeedMoreMiles, screen.menusStage.getMenu());
		assertEquals(johnnies, stock("boosterJohnny"));
		key(VK_ESCAPE);
		assertSame(screen.menuPause, screen.menusStage.getMenu());
	}

	@Test
	public void b_hudBoostersSpendStockAndTakeEffectOneAtATime() throws Exception {
		unlockBoosters();
		final GameScreenNormal screen = playLevel(7);
		final GameLevelNormal level = (GameLevelNormal) screen.level;
		int uses = usage().johnnyUsageRate;
		for (int johnnies = stock("boosterJohnny"); johnnies > 0; johnnies--) {
			float timer = level.getTimer();
			use(screen, "boosterJohnny");
			// Each use adds timeForJohnny; the tolerance of 1 s absorbs the frames that pass while
			// use waits.
			assertEquals(timer + CrazyBelts.timeForJohnny, level.getTimer(), 1);
			assertEquals(johnnies - 1, stock("boosterJohnny"));
			assertEquals(++uses, usage().johnnyUsageRate);
		}
		assertEquals("dimmed at 0", 0.5f, ((Booster) field(screen, "boosterJohnny")).group.getColor().a, 0.01f);
		float timer = level.getTimer();
		// With the stock at zero the tap does nothing: the timer gains no time.
		use(screen, "boosterJohnny");
		assertEquals(timer, level.getTimer(), 1);

		int colors = stock("boosterColor"), bullets = stock("boosterBullet");
		use(screen, "boosterColor");
		assertEquals(colors - 1, stock("boosterColor"));
		assertTrue("any tube takes any colour", level.isColorBooster());
		use(screen, "boosterBullet");
		assertEquals("no slow motion while the colours run", bullets, stock("boosterBullet"));

		key(VK_ESCAPE);
		press(screen.menuPause, "reloadButton");
		// A reload replaces screen.level, so the fresh level is read again and no colour booster
		// remains active.
		final GameLevelNormal fresh = (GameLevelNormal) screen.level;
		use(screen, "boosterBullet");
		assertEquals(bullets - 1, stock("boosterBullet"));
		assertTrue(fresh.inBulletTime());
		// Bullet time slows the whole game through the shared gameDeltaMultiplier, which must
		// return to 1 afterwards.
		assertEquals(CrazyBelts.deltaMultiplierForBullet, CrazyBelts.gameDeltaMultiplier, 0.001f);
		use(screen, "boosterColor");
		assertFalse("no colours in slow motion", fresh.isColorBooster());
		// Past 2 s the white flash has faded out and stays out: its alpha never wraps round to a large
		// one. (While the first use's tip holds the game, the tip's overlay is drawn last.)
		final SpritePlus overlay = field(start(), "overlay");
		// Single-element array, so the lambda can keep the highest alpha seen.
		final float[] lateAlpha = { 0 };
		waitFor(() -> {
			try {
				// Samples the flash only after 2.5 s of bullet time and only while no tip is
				// holding the game.
				if (fresh.inBulletTime() && GameHarness.<Float>field(screen, "totalBulletTime") > 2.5f && !GameHarness.<Boolean>field(screen, "gameStopTutorial"))
					lateAlpha[0] = Math.max(lateAlpha[0], overlay.getColor().a);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return !fresh.inBulletTime();
		}, CrazyBelts.timeForBullet + 3);
		assertEquals(0, lateAlpha[0], 0.01f);
		frames(2);
		assertEquals(1, CrazyBelts.gameDeltaMultiplier, 0.001f);
	}
}
