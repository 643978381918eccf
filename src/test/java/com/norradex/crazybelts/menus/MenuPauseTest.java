/*
 * Drives the pause, quit and reload menus of a running level. playLevel reaches a chosen level,
 * and press taps a menu's private button and lets two frames pass. Each test then checks which
 * menu the menus stage shows and whether the screen counts as paused. playLevel skips level
 * selection when the normal game screen is already showing, so it also works when an earlier test
 * left a level running.
 */
package com.norradex.crazybelts.menus;

import static com.norradex.crazybelts.GameHarness.*;
import static java.awt.event.KeyEvent.VK_ESCAPE;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;

public class MenuPauseTest {

	/**
	 * Plays LHR level n the way the game gets there: Level selection -> level 1, then endLevel with
	 * currentLevel = n - 1 (as the success menu's next does) and Play! on the level card.
	 */
	public static GameScreenNormal playLevel(final int n) throws Exception {
		final CrazyBelts game = start();
		// Level selection is used only when no normal game screen exists yet or another screen is
		// showing; otherwise the running screen is reused.
		if (game.gameScreenNormal == null || game.getScreen() != game.gameScreenNormal) {
			onGL(() -> {
				game.gameStateManager.setField("sawIntro", true);
				game.currentAirport = 1;
				game.setScreen(game.levelSelectionScreen);
			});
			onGL(() -> tap("1"));
			// Waits, with 30 as the waitFor limit, until the normal screen exists and is the one
			// shown.
			waitFor(() -> game.gameScreenNormal != null && game.getScreen() == game.gameScreenNormal, 30);
		}
		final GameScreenNormal screen = game.gameScreenNormal;
		onGL(() -> {
			game.currentAirport = 1;
			// endLevel moves on from currentLevel, so for n = 2 currentLevel becomes 1 and the
			// Play! tap then starts level 2.
			game.currentLevel = n - 1;
			screen.endLevel();
		});
		// Two frames let the level card appear before Play! is looked up by its translated label.
		frames(2);
		onGL(() -> tap(game.languageManager.getString("Play!")));
		frames(2);
		assertFalse("playing level " + n, screen.isPaused());
		return screen;
	}

	/** Taps a private button of a menu or screen. */
	public static void press(Object owner, String button) throws Exception {
		final Actor actor = field(owner, button);
		onGL(() -> tap(actor));
		// The two frames let the menu change take effect before the caller checks it.
		frames(2);
	}

	@Test
	public void returnUnpausesOnlyAfterTheCountdown() throws Exception {
		final GameScreenNormal screen = playLevel(2);
		key(VK_ESCAPE);
		assertSame(screen.menuPause, screen.menusStage.getMenu());
		long start = System.currentTimeMillis();
		press(screen.menuPause, "returnButton");
		// Return starts a countdown, and the screen still counts as paused during it; the 2500 ms
		// check shows play resumed only after the countdown.
		assertTrue("counting down", screen.isPaused());
		waitFor(() -> !screen.isPaused(), 10);
		assertTrue(System.currentTimeMillis() - start > 2500);

		// Back during a countdown opens Quit, back again plays; the next pause must stay paused.
		key(VK_ESCAPE);
		press(screen.menuPause, "returnButton");
		key(VK_ESCAPE);
		key(VK_ESCAPE);
		key(VK_ESCAPE);
		// Sleeping 3500 ms outlasts the cut countdown, so a timer left over from it would have
		// unpaused the screen by now.
		Thread.sleep(3500);
		frames(2);
		assertTrue("a cut countdown must not unpause a later pause", screen.isPaused());
	}

	@Test
	public void reloadRestartsTheLevelAndPlays() throws Exception {
		final GameScreenNormal screen = playLevel(2);
		// One bag removed and a 5-second timer give a state that a reload must undo.
		onGL(() -> {
			screen.removeLuggage();
			((GameLevelNormal) screen.level).setTimer(5);
		});
		press(screen, "pauseButton");
		press(screen.menuPause, "reloadButton");
		assertFalse(screen.isPaused());
		// Both changes are gone after the reload: the count reads 5 and the timer is again above
		// 60.
		assertEquals(5, screen.getLuggageSuccess());
		assertTrue(((GameLevelNormal) screen.level).getTimer() > 60);
	}

	@Test
	public void backAndExitLeadToQuitWhoseNoOrBackReturns() throws Exception {
		final GameScreenNormal screen = playLevel(2);
		// The first Escape pauses, the second moves from pause to Quit, and the third leaves Quit
		// for play.
		key(VK_ESCAPE);
		key(VK_ESCAPE);
		assertSame("paused -> quit", screen.menuQuit, screen.menusStage.getMenu());
		key(VK_ESCAPE);
		assertFalse("quit -> back to the level", screen.isPaused());

		press(screen, "pauseButton");
		press(screen.menuPause, "exitButton");
		assertSame(screen.menuQuit, screen.menusStage.getMenu());
		press(screen.menuQuit, "noButton");
		assertFalse(screen.isPaused());

		// After a failed level, Escape opens Quit from the fail menu, and a second Escape goes
		// back to that menu instead of resuming play.
		onGL(() -> screen.failLevel("VIPReason"));
		key(VK_ESCAPE);
		assertSame(screen.menuQuit, screen.menusStage.getMenu());
		key(VK_ESCAPE);
		assertSame("a failed level's quit returns to its menu", screen.menuFail, screen.menusStage.getMenu());
		assertTrue(screen.isPaused());
	}

	@Test
	public void menuButtonLeavesForLevelSelection() throws Exception {
		final CrazyBelts game = start();
		press(playLevel(2), "pauseButton");
		press(game.gameScreenNormal.menuPause, "optionsButton");
		waitFor(() -> game.getScreen() == game.levelSelectionScreen, 30);
		// Leaving for level selection must also unload the game_level atlas.
		assertFalse(game.assetManager.isLoaded("data/game_level.atlas"));
	}
}
