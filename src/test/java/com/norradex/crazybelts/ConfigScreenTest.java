/*
 * Exercises the configuration screen reached from the main menu. It covers the volume sliders and
 * their saved values, the language button relabeling menus, and the credits auto-scroll loop with
 * its EULA toggle. It also checks that the reset dialog restores defaults only on yes. openConfig
 * starts the game and taps Configuration before each test, and each test ends with ESCAPE. get
 * reads live values on the GL thread, while saved loads a new GameStateManagerLocal from the file
 * to see what a next start would read.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.gamestate.GameStateManagerLocal;

public class ConfigScreenTest {

	private CrazyBelts game;

	@Before
	public void openConfig() throws Exception {
		game = GameHarness.start();
		tapText("Configuration");
		assertSame(game.configScreen, get("screen"));
	}

	@Test
	public void slidersSetTheVolumesAndTheSavedFields() throws Exception {
		// The bars are 300 wide from x 75, their middle near y 530.
		GameHarness.click(150, 530);
		// The bars are 300 wide from x 75, so x 150 gives (150-75)/300 = 0.25 and x 300 gives
		// (300-75)/300 = 0.75. The sound bar lies 120 pixels below the music bar.
		GameHarness.click(300, 530 - 120);
		assertEquals(0.25f, (Float) get("musicVolume"), 0.01f);
		assertEquals(0.75f, (Float) get("soundVolume"), 0.01f);
		GameHarness.onGL(new Runnable() {
			public void run() {
				// Losing the focus saves: the window under test never has it, so it is paused already.
				CrazyBelts.paused = false;
				game.pause();
			}
		});
		// These values come from the file, so they check the save and not just the live state.
		assertEquals(0.25f, (Float) saved("music"), 0.01f);
		assertEquals(0.75f, (Float) saved("sound"), 0.01f);
		GameHarness.key(KeyEvent.VK_ESCAPE);
	}

	@Test
	public void languageButtonCyclesAndRelabelsEveryMenu() throws Exception {
		// The button shows the current language's name. Tapping it moves to Spanish and stores
		// es_ES.
		tapText("English");
		assertEquals("es_ES", saved("language"));
		// The config screen is rebuilt in the new language, so the test waits until it is current
		// again.
		rebuiltConfigShows();
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertSame(game.mainScreen, get("screen"));
		assertNotNull(GameHarness.label("\u00a1Jugar!"));
		tapText("Configuration");
		// The button now reads the Spanish name, and tapping it returns to en_UK.
		tapText("Espa\u00f1ol");
		assertEquals("en_UK", saved("language"));
		rebuiltConfigShows();
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertNotNull(GameHarness.label("Play!"));
	}

	@Test
	public void creditsScrollAndLoopAndTheToggleShowsTheEula() throws Exception {
		tapText("Credits");
		final ScrollPane credits = GameHarness.field(GameHarness.field(game.configScreen, "credits"), "creditsScrollPane");
		// The credits scroll by themselves, so ten frames must raise the scroll percent.
		float start = credits.getScrollPercentY();
		GameHarness.frames(10);
		assertTrue(credits.getScrollPercentY() > start);
		GameHarness.onGL(new Runnable() {
			public void run() {
				// Jumping to the end must loop back near the top within three frames.
				credits.setScrollPercentY(1);
			}
		});
		GameHarness.frames(3);
		assertTrue(credits.getScrollPercentY() < 0.01f);
		tapText("EULA");
		assertNotNull(GameHarness.label(game.eulaText));
		tapText("Credits");
		// The same button toggles back: the EULA text is gone and the EULA label shows again.
		assertTrue(GameHarness.label(game.eulaText) == null && GameHarness.label("EULA") != null);
		// The credits' own back button returns to the settings, seen by the music volume label.
		tap(GameHarness.field(GameHarness.field(game.configScreen, "credits"), "backButton"));
		assertNotNull(GameHarness.label(game.languageManager.getString("MusicVolume")));
		GameHarness.key(KeyEvent.VK_ESCAPE);
	}

	@Test
	public void resetAsksAndOnlyYesRestoresTheDefaults() throws Exception {
		GameHarness.onGL(new Runnable() {
			public void run() {
				// Builds a non-default state, with 500 miles, a bought and unlocked first costume
				// and an unlocked wallpaper, so reset has something to undo.
				game.gameStateManager.setField("miles", 500);
				game.updateMilesBox();
				// what completing levels 1 and 12 does
				game.costumes.get(0).unlocked = true;
				game.wallpapers.get(1).unlocked = true;
				game.costumes.get(0).purchased = true;
			}
		});
		// worn on the bag in Customize
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.onGL(new Runnable() {
			public void run() {
				GameHarness.tap(game.languageManager.getString("Duty Free2"));
				// Element 3 is Customize, and ENTER opens it.
				game.dutyFreeScreen.mainCarrousel.setSelectedElement(3);
			}
		});
		GameHarness.frames(3);
		GameHarness.key(KeyEvent.VK_ENTER);
		// Wearing costume 0 adds a second child to the luggage preview.
		tap(GameHarness.<Table>field(game.dutyFreeScreen, "costumesList").getChildren().get(0));
		Group luggage = GameHarness.field(game.dutyFreeScreen, "luggageForCostume");
		assertEquals(2, luggage.getChildren().size);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		tapText("Configuration");
		// The music volume is set to 0.25, so the reset can be seen restoring 1.
		GameHarness.click(150, 530);
		Object dialog = GameHarness.field(game.configScreen, "menuReset");
		tapText("Reset");
		// No must leave the miles and the volume unchanged.
		tap(GameHarness.field(dialog, "noButton"));
		assertEquals(500, get("miles"));
		assertEquals(0.25f, (Float) get("musicVolume"), 0.01f);
		tapText("Reset");
		// Yes must restore 0 miles in the state and in the miles box, and full volume both in the
		// audio manager and in the music field.
		tap(GameHarness.field(dialog, "yesButton"));
		assertEquals(0, get("miles"));
		assertEquals(0, game.getMilesBox().getCurrentMiles());
		assertEquals(1f, (Float) get("musicVolume"), 0.01f);
		assertEquals(1f, (Float) get("music"), 0.01f);
		// The dialog is closed: the settings take the input again.
		assertSame(GameHarness.field(game.configScreen, "stage"), Gdx.input.getInputProcessor());
		// Level unlocks, the shop and the save work on the reset costume and wallpaper lists.
		assertSame(get("costumes"), game.costumes);
		assertSame(get("wallpapers"), game.wallpapers);
		assertFalse(game.costumes.get(0).unlocked);
		// level 1 unlocks it again at its levels.xml price; nothing is worn
		assertEquals(1, game.costumes.get(0).unlockLevel);
		assertEquals(800, game.costumes.get(0).milesValue);
		// -1 in each of the three slots means nothing is worn, and duty free holds the same list
		// object as the state.
		assertEquals("[-1, -1, -1]", game.dutyFreeScreen.costumesEquipped.toString());
		assertSame(get("costumesEquipped"), game.dutyFreeScreen.costumesEquipped);
		// The preview drops back to one child once the worn costume is cleared.
		assertEquals(1, luggage.getChildren().size);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		tapText("Duty Free2");
		// After the reset, duty free must use the game's own lists, and Customize must be locked
		// again.
		assertSame(game.costumes, GameHarness.field(game.dutyFreeScreen, "costumes"));
		assertSame(game.wallpapers, GameHarness.field(game.dutyFreeScreen, "wallpapers"));
		assertTrue("customize locked", game.dutyFreeScreen.mainCarrousel.getElement(3).hasExtraElements());
		GameHarness.key(KeyEvent.VK_ESCAPE);
	}

	private void rebuiltConfigShows() throws Exception {
		GameHarness.waitFor(new GameHarness.Condition() {
			public boolean holds() {
				return game.getScreen() == game.configScreen;
			}
		}, 5);
	}

	private void tapText(final String key) throws Exception {
		GameHarness.onGL(new Runnable() {
			public void run() {
				// Taps whatever text the key gives in the current language, then lets three frames
				// pass.
				GameHarness.tap(game.languageManager.getString(key));
			}
		});
		GameHarness.frames(3);
	}

	private static void tap(final Actor actor) throws Exception {
		GameHarness.onGL(new Runnable() {
			public void run() {
				GameHarness.tap(actor);
			}
		});
		GameHarness.frames(3);
	}

	/**
	 * The screen, a volume, or a field of the game state in play.
	 */
	private Object get(final String name) throws Exception {
		return GameHarness.onGL(new Callable<Object>() {
			public Object call() {
				if (name.equals("screen")) {
					return game.getScreen();
				}
				if (name.endsWith("Volume")) {
					// Names ending in Volume are read from the audio manager, choosing music or
					// sound by prefix. Any other name is a state field.
					return name.startsWith("music") ? game.audioManager.getMusicVolume() : game.audioManager.getSoundVolume();
				}
				return game.gameStateManager.getField(name);
			}
		});
	}

	/**
	 * A field as the next start reads it back from the save.
	 */
	private Object saved(final String name) throws Exception {
		return GameHarness.onGL(new Callable<Object>() {
			public Object call() {
				// A new manager loaded from the gameState file shows only what was written, not
				// the live values.
				GameStateManagerLocal stored = new GameStateManagerLocal(game, "gameState");
				stored.loadFromFile();
				return stored.getField(name);
			}
		});
	}
}
