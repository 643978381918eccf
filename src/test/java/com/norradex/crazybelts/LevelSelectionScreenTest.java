/*
 * Exercises the level-selection screen of the live game, reached each time from the main menu
 * through Play! and the airport carousel driven by arrow keys. The first test edits the save so
 * the first lhr level has two stars, then checks the star images, that a locked level refuses a
 * press, and both ways back. The second unlocks a level of the jfk airport and checks that
 * choosing it fades into that level with the game atlases loaded and the menu atlas unloaded.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norradex.crazybelts.game.graphics.carrousel.HorizontalCarrousel;
import com.norradex.crazybelts.gamestate.AirportState;

/** The second test starts a level, which unloads the menus, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelSelectionScreenTest {

	@Test
	public void a_levelsShowTheirBestStarsAndLockedOnesRefuseAPress() throws Exception {
		final CrazyBelts game = GameHarness.start();
		// The save is edited before open, so the screen opened next shows these two stars.
		AirportState lhr = (AirportState) game.gameStateManager.getField("lhr");
		lhr.levels.get(0).stars = 2;
		open(game, 1);
		LevelSelectionScreen screen = game.levelSelectionScreen;
		Table levels = GameHarness.field(screen, "levelsTable");
		assertEquals(12, levels.getChildren().size);
		TextureRegion star = GameHarness.field(screen, "starComplete");
		assertEquals(2, count(levels.getChildren().get(0), star));

		// On a fresh save the third level is locked: the tap must leave this screen current and
		// ending false, so no fade has started.
		final Actor locked = levels.getChildren().get(2);
		GameHarness.onGL(() -> GameHarness.tap(locked));
		GameHarness.frames(3);
		assertSame(screen, screen(game));
		assertFalse((Boolean) GameHarness.field(screen, "ending"));

		final Table root = GameHarness.field(screen, "tableRoot");
		GameHarness.onGL(() -> GameHarness.tap(root.getChildren().first()));
		assertSame("back button", game.airportSelectionScreen, screen(game));
		GameHarness.key(KeyEvent.VK_ENTER);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertSame("ESC", game.airportSelectionScreen, screen(game));
		// This ESC returns to the main screen, where the next test's open starts by tapping Play!.
		GameHarness.key(KeyEvent.VK_ESCAPE);
	}

	@Test
	public void b_choosingLevelNFadesIntoGameLevelN() throws Exception {
		final CrazyBelts game = GameHarness.start();
		AirportState jfk = (AirportState) game.gameStateManager.getField("jfk");
		jfk.unlocked = true;
		jfk.levels.get(1).unlocked = true;
		open(game, 2);
		Table levels = GameHarness.field(game.levelSelectionScreen, "levelsTable");
		final Actor second = levels.getChildren().get(1);
		GameHarness.onGL(() -> GameHarness.tap(second));
		GameHarness.frames(2);
		assertTrue("fading", (Boolean) GameHarness.field(game.levelSelectionScreen, "ending"));
		GameHarness.key(KeyEvent.VK_ESCAPE);
		// Either screen is accepted, since the intro comes first only while sawIntro is false, and
		// that depends on which tests ran earlier in this JVM.
		GameHarness.waitFor(() -> game.getScreen() == game.introScreen || game.getScreen() == game.gameScreenNormal, 20);
		// JFK's second level is global level 14; endLevel has added the one.
		assertEquals(14, game.currentLevel);
		AssetManager assets = game.assetManager;
		assertTrue(assets.isLoaded("data/game_level.atlas") && assets.isLoaded("data/panoramic_background_pc.atlas")
				&& assets.isLoaded("data/intro/intro_screen.atlas"));
		assertFalse("menus unloaded", assets.isLoaded("data/main_menu.atlas"));
	}

	private static int count(Actor actor, TextureRegion region) {
		int n = 0;
		// Regions are compared by identity, and every Image met must hold a TextureRegionDrawable
		// or the cast throws.
		if (actor instanceof Image && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region) {
			n++;
		} else if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				n += count(child, region);
			}
		}
		return n;
	}

	/** Main -> Play -> the airport at this carousel index, chosen with the keys. */
	private static void open(final CrazyBelts game, int index) throws Exception {
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		GameHarness.frames(3);
		HorizontalCarrousel carousel = game.airportSelectionScreen.horizontalCarrousel;
		// At most six presses, each one step toward index: from a selection of 0, index 2 takes
		// two RIGHT presses; if the index is not reached, the assertions after ENTER fail.
		for (int i = 0; i < 6 && carousel.getSelectedElementIndex() != index; i++) {
			GameHarness.key(carousel.getSelectedElementIndex() < index ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT);
		}
		GameHarness.key(KeyEvent.VK_ENTER);
		assertSame(game.levelSelectionScreen, screen(game));
		assertEquals(index, game.currentAirport);
	}

	/**
	 * Reads the current screen on the GL thread, where setScreen runs.
	 */
	private static Screen screen(final CrazyBelts game) throws Exception {
		return GameHarness.onGL(() -> game.getScreen());
	}
}
