/*
 * Drives the airport carousel through GameHarness with real clicks and key events. It covers
 * browsing by arrows and keys, opening an unlocked airport into level selection, the tips of
 * locked entries, and buying an airport with miles or being sent to buy miles. It also covers the
 * Alt+Enter fullscreen toggle and the carousel's drawing and resize. Most tests reach the screen
 * through open(), which starts the game and taps Play!. The static FREEMIUM flag and the infinite
 * unlock are put back in finally blocks, so later tests see the defaults. Game objects are read on
 * the GL thread through onGL, and frames or waitFor let queued input take effect before anything
 * is asserted.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.carrousel.HorizontalCarrousel;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.menus.Menu;
import com.norradex.crazybelts.menus.MenuBuyAirport;
import com.norradex.crazybelts.menus.MenuBuyMiles;
import com.norradex.crazybelts.menus.MenuNeedMoreMiles;

public class AirportSelectionScreenTest {

	@Test
	public void carouselBrowsesWithArrowsAndKeysAndOpensAnUnlockedAirport() throws Exception {
		final CrazyBelts game = open();
		// Starting from the first element makes the count exact: right, right, left lands on index
		// 1.
		select(game, 0);
		clickArrow(game, "rightArrow");
		clickArrow(game, "rightArrow");
		clickArrow(game, "leftArrow");
		assertEquals("arrows", 1, selected(game));
		// Right then left from index 1 must come back to 1, so keys move the selection the same
		// way the arrows do.
		GameHarness.key(KeyEvent.VK_RIGHT);
		GameHarness.key(KeyEvent.VK_LEFT);
		assertEquals("keys", 1, selected(game));
		// ENTER on index 1 opens level selection and stores that index as the current airport.
		GameHarness.key(KeyEvent.VK_ENTER);
		assertSame(game.levelSelectionScreen, screen(game));
		assertEquals(1, game.currentAirport);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		// After ESCAPE the selection is still index 1, and the click at (225, 350) is expected to
		// hit it and open it again.
		GameHarness.click(225, 350);
		assertSame("a click on the selected airport", game.levelSelectionScreen, screen(game));
		GameHarness.key(KeyEvent.VK_ESCAPE);
		// The back button is the first child of the screen's root table.
		final Table root = GameHarness.field(game.airportSelectionScreen, "tableRoot");
		GameHarness.onGL(() -> GameHarness.tap(root.getChildren().first()));
		assertSame("back button", game.mainScreen, screen(game));
	}

	@Test
	public void lockedEntriesShowTheirTipsAndInfiniteOpensTheLeaderboardOnceUnlocked() throws Exception {
		final CrazyBelts game = open();
		AirportSelectionScreen airports = game.airportSelectionScreen;
		select(game, 0);
		GameHarness.key(KeyEvent.VK_ENTER);
		// Element 0 is the infinite mode, which is locked in a fresh save, so ENTER shows its
		// unlock tip instead of opening it.
		tipClosesWithOk(game, airports.menuUnlockInfiniteTip, "UnlockInfinite");
		// With FREEMIUM off, a locked airport shows the previous-airport tip instead of a buy
		// menu.
		CrazyBelts.FREEMIUM = false;
		try {
			select(game, 3);
			GameHarness.key(KeyEvent.VK_ENTER);
			tipClosesWithOk(game, airports.menuUnlockAirportTip, "UnlockPreviousAirport");
		} finally {
			CrazyBelts.FREEMIUM = true;
		}
		// Level 3 unlocks it this way (MenuSuccess); the carousel is rebuilt on the next show.
		AirportState infinite = (AirportState) game.gameStateManager.getField("infinite");
		// The carousel reads this only when the screen is shown, so the ESCAPE and open() below
		// are what rebuild it with infinite unlocked.
		infinite.unlocked = true;
		try {
			GameHarness.key(KeyEvent.VK_ESCAPE);
			open();
			select(game, 0);
			GameHarness.key(KeyEvent.VK_ENTER);
			// An unlocked infinite element opens the leaderboard, and ESCAPE from there returns to
			// the airport screen.
			assertSame(game.leaderboardScreen, screen(game));
			GameHarness.key(KeyEvent.VK_ESCAPE);
			assertSame(airports, screen(game));
			GameHarness.key(KeyEvent.VK_ESCAPE);
		} finally {
			infinite.unlocked = false;
		}
	}

	@Test
	public void lockedAirportIsBoughtWithEnoughMilesOtherwiseLeadsToBuyMiles() throws Exception {
		final CrazyBelts game = open();
		final AirportSelectionScreen airports = game.airportSelectionScreen;
		final AirportState jfk = (AirportState) game.gameStateManager.getField("jfk");
		// Carousel element 2 is priced here as milesPerAirport[1]. With one mile short, Unlock
		// must lead to MenuNeedMoreMiles.
		int price = CrazyBelts.milesPerAirport[1];
		game.gameStateManager.setField("miles", price - 1);
		select(game, 2);
		GameHarness.key(KeyEvent.VK_ENTER);
		assertTrue(menu(airports) instanceof MenuBuyAirport);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Unlock")));
		assertTrue("short of miles", menu(airports) instanceof MenuNeedMoreMiles);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("BuyMiles")));
		assertTrue(menu(airports) instanceof MenuBuyMiles);
		// Giving exactly the price before going back lets the second Unlock succeed, and it leaves
		// 0 miles.
		game.gameStateManager.setField("miles", price);
		final Actor back = GameHarness.field(airports.menuBuyMiles, "backButton");
		GameHarness.onGL(() -> GameHarness.tap(back));
		// Back from buy miles returns to the menu that opened it, not to the carousel.
		assertTrue("back to the menu that asked", menu(airports) instanceof MenuBuyAirport);
		assertTrue(!jfk.unlocked);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Unlock")));
		final Object stage = GameHarness.field(airports, "stage");
		// The test waits until jfk is unlocked and the screen's stage has input again, which means
		// no menu is left open.
		GameHarness.waitFor(() -> jfk.unlocked && Gdx.input.getInputProcessor() == stage, 5);
		assertEquals(0, game.gameStateManager.getField("miles"));
		// Buying opens jfk's level at index 5 and leaves index 6 locked.
		assertTrue(jfk.levels.get(5).unlocked && !jfk.levels.get(6).unlocked);
		GameHarness.key(KeyEvent.VK_ENTER);
		assertSame(game.levelSelectionScreen, screen(game));
		assertEquals(2, game.currentAirport);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		// Level selection goes back to airports, then airports go back to the main screen.
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertSame("ESC", game.mainScreen, screen(game));
	}

	@Test
	public void altEnterTogglesFullscreen() throws Exception {
		final CrazyBelts game = GameHarness.start();
		assertSame(game.mainScreen, screen(game));
		// The window size is read first, so the finally block can restore a window of that size,
		// not fullscreen, whatever the loop did.
		final int[] size = GameHarness.onGL(() -> new int[] { Gdx.graphics.getWidth(), Gdx.graphics.getHeight() });
		try {
			// Two toggles, so the second undoes the first. Five frames let the mode switch settle
			// before it is read.
			for (int i = 0; i < 2; i++) {
				boolean before = GameHarness.onGL(() -> Gdx.graphics.isFullscreen());
				GameHarness.key(KeyEvent.VK_ALT, KeyEvent.VK_ENTER);
				GameHarness.frames(5);
				assertNotEquals(before, GameHarness.onGL(() -> Gdx.graphics.isFullscreen()));
			}
		} finally {
			GameHarness.onGL(() -> Gdx.graphics.setDisplayMode(size[0], size[1], false));
			GameHarness.frames(5);
		}
	}

	@Test
	public void carouselGivesTheBatchItsProjectionBackAndPlacesTheArrowsAfterAResize() throws Exception {
		final CrazyBelts game = open();
		final HorizontalCarrousel carousel = game.airportSelectionScreen.horizontalCarrousel;
		final SpritePlus leftArrow = GameHarness.field(carousel, "leftArrow");
		try {
			GameHarness.onGL(() -> {
				// A fresh batch gets its own 100 by 50 projection. After the carousel draws with
				// it, every matrix value must match exactly (delta 0).
				SpriteBatch batch = new SpriteBatch();
				Matrix4 own = new Matrix4().setToOrtho2D(0, 0, 100, 50);
				batch.setProjectionMatrix(own);
				batch.begin();
				carousel.draw(batch);
				batch.end();
				assertArrayEquals(own.val, batch.getProjectionMatrix().val, 0);
				batch.dispose();

				// After resizing to 1000 by 800, the left arrow must sit at the carousel's pos
				// within 0.01. The second resize restores the real window size for later tests.
				carousel.resize(1000, 800);
				Vector2 pos = GameHarness.field(carousel, "pos");
				assertEquals(pos.x, leftArrow.getX(), 0.01f);
				assertEquals(pos.y, leftArrow.getY(), 0.01f);
				carousel.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				return null;
			});
		} finally {
			// ESCAPE leaves the airport screen even when an assertion above fails.
			GameHarness.key(KeyEvent.VK_ESCAPE);
		}
	}

	/** Clicks the middle of one of the carousel's arrows, drawn in window pixels. */
	private static void clickArrow(CrazyBelts game, String name) throws Exception {
		SpritePlus arrow = GameHarness.field(game.airportSelectionScreen.horizontalCarrousel, name);
		// The sprite bounds are copied on the GL thread, and the click goes to their centre.
		Rectangle bounds = GameHarness.onGL(() -> new Rectangle(arrow.sprite.getBoundingRectangle()));
		GameHarness.clickWindow(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	private static void tipClosesWithOk(CrazyBelts game, Menu tip, String key) throws Exception {
		// The tip must be the active menu and must show the text for key.
		assertSame(tip, menu(game.airportSelectionScreen));
		final String text = game.languageManager.getString(key);
		assertNotNull(text, GameHarness.onGL(() -> GameHarness.label(text)));
		final Actor ok = GameHarness.field(tip, "okButton");
		GameHarness.onGL(() -> GameHarness.tap(ok));
		GameHarness.frames(2);
		// After OK, the screen's stage owning input again shows the tip is gone.
		assertSame(GameHarness.field(game.airportSelectionScreen, "stage"), GameHarness.onGL(() -> Gdx.input.getInputProcessor()));
	}

	private static CrazyBelts open() throws Exception {
		final CrazyBelts game = GameHarness.start();
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		GameHarness.frames(3);
		assertSame(game.airportSelectionScreen, screen(game));
		return game;
	}

	private static void select(CrazyBelts game, int index) throws Exception {
		// At most six presses, each one step toward index. If the carousel never gets there, the
		// assert below fails instead of the loop running forever.
		for (int i = 0; i < 6 && selected(game) != index; i++) {
			GameHarness.key(selected(game) < index ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT);
		}
		assertEquals(index, selected(game));
	}

	private static int selected(final CrazyBelts game) throws Exception {
		return GameHarness.onGL(() -> game.airportSelectionScreen.horizontalCarrousel.getSelectedElementIndex());
	}

	private static Menu menu(final AirportSelectionScreen airports) throws Exception {
		// Two frames first, so menus opened by earlier input are in place. Null is returned while
		// menusActive is false, whatever menusStage holds.
		GameHarness.frames(2);
		return GameHarness.onGL(() -> (Boolean) GameHarness.field(airports, "menusActive") ? airports.menusStage.getMenu() : null);
	}

	private static Screen screen(final CrazyBelts game) throws Exception {
		return GameHarness.onGL(() -> game.getScreen());
	}
}
