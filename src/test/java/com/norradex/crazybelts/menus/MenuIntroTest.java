/*
 * Checks level cards on the real window, in name order. Test a opens level 1 of airport 1 from the
 * level selection screen with boosters on, checks its card and starts it, then ends level 6 so the
 * level 7 card shows booster counts, and reads one screen pixel beside it with java.awt.Robot.
 * Test b writes a truncated RUBE scene into the test classes' data folder and checks that addRUBE
 * adds no bodies from it, using the level test a left open.
 */
package com.norradex.crazybelts.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.io.File;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.support.Scaler;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuIntroTest {

	/**
	 * Each level opens paused on its card (back ignored, boosters from level 7 on, black over the
	 * whole screen) and its "Play!" starts it.
	 */
	@Test
	public void a_cardOpensEachLevelAndPlayStartsIt() throws Exception {
		final CrazyBelts game = GameHarness.start();
		GameHarness.onGL(() -> {
			game.gameStateManager.setField("sawIntro", true);
			game.gameStateManager.setField("boostersActive", true);
			game.currentAirport = 1;
			game.setScreen(game.levelSelectionScreen);
		});
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap("1"));
		GameHarness.waitFor(() -> game.gameScreenNormal != null && game.getScreen() == game.gameScreenNormal, 30);
		final GameScreenNormal screen = game.gameScreenNormal;
		// The first card fades in from black for a second.
		Thread.sleep(1500);
		GameHarness.key(java.awt.event.KeyEvent.VK_ESCAPE);
		GameHarness.onGL(() -> {
			// Escape on a card is ignored: the screen stays paused on MenuIntro.
			assertTrue(screen.isPaused() && screen.menusStage.getMenu() instanceof MenuIntro);
			assertNotNull(GameHarness.label(game.languageManager.getString("Level") + " 1"));
			assertNotNull(GameHarness.label(game.languageManager.getString("Target") + " 5"));
			// No booster count label on level 1, since boosters show only from level 7.
			assertNull(GameHarness.label("x3"));
			GameHarness.tap(game.languageManager.getString("Play!"));
		});
		GameHarness.frames(3);
		assertFalse(screen.isPaused());
		// After "Play!" the overlay is drawn and the pause menu becomes current, ready for the
		// next escape.
		assertTrue(GameHarness.<Boolean>field(screen, "drawOverlay"));
		assertSame(screen.menuPause, screen.menusStage.getMenu());

		GameHarness.frames(30);
		GameHarness.onGL(() -> {
			// Ending the level with currentLevel 6 opens the level 7 card.
			game.currentLevel = 6;
			screen.endLevel();
		});
		GameHarness.frames(5);
		GameHarness.onGL(() -> {
			assertTrue(screen.isPaused());
			assertNotNull(GameHarness.label(game.languageManager.getString("Level") + " 7"));
			assertNotNull(GameHarness.label("x3"));
		});
		Rectangle viewport = Scaler.getFixedViewport();
		// Design point (430, 500) is scaled through the fixed viewport into window pixels and
		// moved by the window's position on screen; y is flipped because Robot counts from the
		// top.
		int x = org.lwjgl.opengl.Display.getX() + (int) (viewport.x + viewport.width * 430 / Scaler.getWidth());
		int y = org.lwjgl.opengl.Display.getY() + Gdx.graphics.getHeight() - (int) (viewport.y + viewport.height * 500 / Scaler.getHeight());
		// Masking drops alpha, so 0 means pure black.
		assertEquals("black right of the card", 0, new Robot().getPixelColor(x, y).getRGB() & 0xffffff);
	}

	/** GameLevel.addRUBE (in the level of the first test) skips a scene file that is not valid JSON. */
	@Test
	public void b_malformedRubeSceneIsSkipped() throws Exception {
		final CrazyBelts game = GameHarness.start();
		// Written under the test classes' location, where the level looks up data/RUBE.
		File scene = new File(new File(MenuIntroTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "data/RUBE/malformed.json");
		scene.getParentFile().mkdirs();
		Files.write(scene.toPath(), "{\"body\": [ {\"type\": 2, ".getBytes("UTF-8"));
		try {
			GameHarness.onGL(() -> {
				int bodies = game.gameScreenNormal.level.world.getBodyCount();
				game.gameScreenNormal.level.addRUBE("malformed.json");
				assertEquals(bodies, game.gameScreenNormal.level.world.getBodyCount());
			});
		} finally {
			// Deleted in finally so the broken scene never outlives the test.
			scene.delete();
		}
	}
}
