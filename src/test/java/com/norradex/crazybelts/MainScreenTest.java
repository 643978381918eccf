/*
 * Drives the main menu of the live game, finding its buttons by the localized label text from
 * languageManager. It checks that the three hub buttons open their screens and ESC comes back,
 * that the quit dialog opens from Quit or ESC and closes from No or ESC, and that the game-state
 * and connection tips close with OK. Each test presses ESC last, leaving the main screen ready for
 * the next one.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norradex.crazybelts.menus.MenuQuit;
import com.norradex.crazybelts.menus.MenusStage;

public class MainScreenTest {

	@Test
	public void hubButtonsOpenTheirScreensAndBackReturns() throws Exception {
		final CrazyBelts game = GameHarness.start();
		// keys and targets pair up by index, and the key also serves as the failure message.
		String[] keys = { "Play!", "Duty Free2", "Configuration" };
		Screen[] targets = { game.airportSelectionScreen, game.dutyFreeScreen, game.configScreen };
		for (int i = 0; i < keys.length; i++) {
			final String text = game.languageManager.getString(keys[i]);
			GameHarness.onGL(() -> GameHarness.tap(text));
			GameHarness.frames(3);
			assertSame(keys[i], targets[i], screen(game));
			GameHarness.key(KeyEvent.VK_ESCAPE);
			assertSame(keys[i], game.mainScreen, screen(game));
		}
	}

	@Test
	public void quitOpensTheDialogAndNoOrBackClosesIt() throws Exception {
		final CrazyBelts game = GameHarness.start();
		final String quit = game.languageManager.getString("Quit");
		GameHarness.onGL(() -> GameHarness.tap(quit));
		GameHarness.frames(2);
		MenusStage menusStage = GameHarness.field(game.mainScreen, "menusStage");
		assertTrue(menusStage.getMenu() instanceof MenuQuit);
		assertTrue("input goes to the dialog", dialogOpen(game));
		final Actor no = GameHarness.field(menusStage.getMenu(), "noButton");
		GameHarness.onGL(() -> GameHarness.tap(no));
		GameHarness.frames(2);
		// Closed means input is back on the main stage and the Quit label is visible there again.
		assertTrue("No closes it", !dialogOpen(game) && GameHarness.onGL(() -> GameHarness.label(quit)) != null);

		// ESC on the main screen opens the same dialog, and a second ESC closes it.
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertTrue("back opens it", dialogOpen(game) && menusStage.getMenu() instanceof MenuQuit);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertTrue("back closes it", !dialogOpen(game));
		assertSame(game.mainScreen, screen(game));
	}

	@Test
	public void alertAndConnectionTipsShowAndOkClosesThem() throws Exception {
		final CrazyBelts game = GameHarness.start();
		// The alert is raised while loading, before the main screen is shown.
		GameHarness.onGL(() -> {
			game.mainScreen.gameStateAlert();
			// Both calls run in one GL task, so no frame is drawn between raising the alert and
			// showing the screen.
			game.setScreen(game.mainScreen);
		});
		tipClosesWithOk(game, game.languageManager.getString("GameStateReset"));
		GameHarness.onGL(() -> game.mainScreen.notifyConnectionProblem());
		tipClosesWithOk(game, game.languageManager.getString("ConnectionProblem"));
		GameHarness.key(KeyEvent.VK_ESCAPE);
		MenusStage menusStage = GameHarness.field(game.mainScreen, "menusStage");
		assertTrue("back after a tip asks to quit", menusStage.getMenu() instanceof MenuQuit);
		// Closes that quit dialog, leaving the main screen for the next test.
		GameHarness.key(KeyEvent.VK_ESCAPE);
	}

	/**
	 * Two frames let the tip appear; label finds only visible labels on stages that take input, so
	 * null afterwards means the tip is hidden or its stage no longer gets input.
	 */
	private static void tipClosesWithOk(CrazyBelts game, final String text) throws Exception {
		GameHarness.frames(2);
		assertNotNull(text, GameHarness.onGL(() -> GameHarness.label(text)));
		MenusStage menusStage = GameHarness.field(game.mainScreen, "menusStage");
		final Actor ok = GameHarness.field(menusStage.getMenu(), "okButton");
		GameHarness.onGL(() -> GameHarness.tap(ok));
		GameHarness.frames(2);
		assertNull(GameHarness.onGL(() -> GameHarness.label(text)));
		assertTrue(!dialogOpen(game));
	}

	/**
	 * The dialog counts as open whenever the input processor is anything but the main screen's own
	 * stage, compared by identity.
	 */
	private static boolean dialogOpen(final CrazyBelts game) throws Exception {
		final Object stage = GameHarness.field(game.mainScreen, "stage");
		return GameHarness.onGL(() -> Gdx.input.getInputProcessor() != stage);
	}

	private static Screen screen(final CrazyBelts game) throws Exception {
		return GameHarness.onGL(() -> game.getScreen());
	}
}
