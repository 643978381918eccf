/*
 * Plays the first start of level 1 on the live game twice, through GameHarness, to check that the
 * story intro appears only the first time and that finishing it sets the save's sawIntro flag.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.menus.MenuIntro;

public class IntroScreenTest {

	/**
	 * On a fresh save level 1 opens the story intro, whose next button records sawIntro and opens the
	 * level's card; back in Level selection, the next level start skips the intro.
	 */
	@Test
	public void introPlaysOnceBeforeTheFirstLevel() throws Exception {
		final CrazyBelts game = GameHarness.start();
		chooseLevelOne(game);
		// introScreen can still be null at this point, so it is checked before the comparison.
		GameHarness.waitFor(() -> game.introScreen != null && game.getScreen() == game.introScreen, 30);
		final IntroScreen intro = game.introScreen;
		assertFalse((Boolean) game.gameStateManager.getField("sawIntro"));
		GameHarness.frames(3);
		// The first child of the intro's private table is taken as its next button.
		Actor next = GameHarness.<Table>field(intro, "table").getChildren().first();
		GameHarness.onGL(() -> GameHarness.tap(next));
		GameHarness.frames(2);
		assertTrue((Boolean) game.gameStateManager.getField("sawIntro"));
		assertSame(game.gameScreenNormal, game.getScreen());
		assertTrue(game.gameScreenNormal.menusStage.getMenu() instanceof MenuIntro);

		Thread.sleep(1500);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		GameHarness.frames(3);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		Actor menu = GameHarness.field(game.gameScreenNormal.menuPause, "optionsButton");
		GameHarness.onGL(() -> GameHarness.tap(menu));
		GameHarness.waitFor(() -> game.getScreen() == game.levelSelectionScreen, 30);
		chooseLevelOne(game);
		// The assertion runs on the GL thread at every check; if the intro shows even once, onGL
		// rethrows the AssertionError wrapped in a RuntimeException and the test fails.
		GameHarness.waitFor(() -> {
			assertNotSame(intro, game.getScreen());
			return game.getScreen() == game.gameScreenNormal;
		}, 30);
		assertSame(intro, game.introScreen);
	}

	/**
	 * Sets airport 1 and shows level selection in one GL task, then taps the label "1", which
	 * throws if no visible label with that text is on a stage taking input.
	 */
	private static void chooseLevelOne(final CrazyBelts game) throws Exception {
		GameHarness.onGL(() -> {
			game.currentAirport = 1;
			game.setScreen(game.levelSelectionScreen);
		});
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap("1"));
	}
}
