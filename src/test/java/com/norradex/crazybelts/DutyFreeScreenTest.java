/*
 * Walks the duty free sections on one shared game. Each test sets the unlocks and miles it needs
 * in the state, enters a section with open, and checks what purchases change in the state and on
 * screen. Sections are reached by carousel index: 0 share, 2 boosters, 3 customize, 4 wallpapers.
 * Opened links are captured by a Proxy over Gdx.net, so no browser starts, and the saved Net is
 * put back right after.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.game.graphics.Scene2DStageSign;
import com.norradex.crazybelts.menus.MenuNeedMoreMiles;

/**
 * The freemium duty free: locked sections, boosters, costumes and wallpapers bought with miles, and
 * the way back. The methods share one game and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DutyFreeScreenTest {

	private static CrazyBelts game;
	private static DutyFreeScreen dutyFree;

	@Test
	public void a_lockedSectionsIgnorePresses() throws Exception {
		game = GameHarness.start();
		dutyFree = game.dutyFreeScreen;
		// boosters, customize and wallpapers: nothing is unlocked in a fresh save
		for (int i = 2; i < 5; i++) {
			open(i);
			assertTrue(dutyFree.mainCarrousel.isVisible());
		}
	}

	@Test
	public void b_boostersAreBoughtWithMiles() throws Exception {
		setState("boostersActive", true); // what completing level 6 does
		setState("miles", 600);
		open(2);
		assertTrue(dutyFree.boostersCarrousel.isVisible());
		assertEquals(3, state("boosterJohnny")); // the ENTER that opened the section bought nothing
		GameHarness.key(KeyEvent.VK_ENTER);
		// One booster costs 400 miles, so 600 drops to 200. The second ENTER is short of miles and
		// shows MenuNeedMoreMiles without buying.
		assertEquals(4, state("boosterJohnny"));
		assertEquals(200, state("miles"));
		GameHarness.key(KeyEvent.VK_ENTER);
		assertTrue(dutyFree.menusStage.getMenu() instanceof MenuNeedMoreMiles);
		assertEquals(4, state("boosterJohnny"));
		GameHarness.key(KeyEvent.VK_ESCAPE);
		// ESCAPE closes that menu, and the miles box must sit under the root table again.
		assertTrue("the miles box is back under the section", game.getMilesBox().getGroup().isDescendantOf(GameHarness.<Table>field(dutyFree, "tableRoot")));
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertTrue(dutyFree.mainCarrousel.isVisible());
	}

	@Test
	public void c_costumesAreBoughtEquippedDressedAndReset() throws Exception {
		GameHarness.onGL(() -> {
			// what completing levels 1 and 4 does
			game.costumes.get(0).unlocked = true;
			game.costumes.get(1).unlocked = true;
		});
		setState("miles", 1000);
		open(3);
		assertTrue(dutyFree.costumesTable.isVisible());

		// Costume 3 is still locked, so tapping it shows the blocked tip, which OK closes.
		tapCostume(3);
		assertSame(GameHarness.field(dutyFree, "blockedTip"), dutyFree.menusStage.getMenu());
		tap(GameHarness.<Actor>field(dutyFree.menusStage.getMenu(), "okButton"));
		assertFalse(GameHarness.<Boolean>field(dutyFree, "menusActive"));

		// Costume 0 costs 800, so 1000 drops to 200. The first tap only buys it, and the second
		// tap wears it.
		tapCostume(0);
		assertEquals(200, state("miles"));
		assertTrue(game.costumes.get(0).purchased);
		assertEquals("[-1, -1, -1]", dutyFree.costumesEquipped.toString());
		tapCostume(0);
		assertEquals("[-1, -1, 0]", dutyFree.costumesEquipped.toString()); // the head slot

		// Dress asks for confirmation. Yes writes the worn list to the state, closes the section
		// and puts back the Duty Free title.
		tapText("Dress");
		tap(GameHarness.<Actor>field(dutyFree.menusStage.getMenu(), "yesButton"));
		assertEquals("[-1, -1, 0]", state("costumesEquipped").toString());
		assertTrue(dutyFree.mainCarrousel.isVisible());
		assertFalse(dutyFree.costumesTable.isVisible());
		assertEquals(game.languageManager.getString("Duty Free2"), GameHarness.<Scene2DStageSign>field(dutyFree, "titleFix").titleLabel.getText().toString());

		// ENTER on the still-selected customize element reopens it, where ResetTitle clears every
		// slot in the state.
		GameHarness.key(KeyEvent.VK_ENTER);
		tapText("ResetTitle");
		assertEquals("[-1, -1, -1]", state("costumesEquipped").toString());
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertTrue(dutyFree.mainCarrousel.isVisible());
	}

	@Test
	public void d_wallpapersAreBoughtThenOpenTheirLink() throws Exception {
		GameHarness.onGL(() -> {
			game.wallpapers.get(1).unlocked = true; // what completing level 12 does
		});
		setState("miles", 3000);
		open(4);
		assertTrue(dutyFree.wallpapersCarrousel.isVisible());
		assertFalse(game.wallpapers.get(1).purchased);
		GameHarness.key(KeyEvent.VK_ENTER); // the first element shows wallpaper 1
		assertTrue(game.wallpapers.get(1).purchased);
		// Wallpaper 1 takes all 3000 miles.
		assertEquals(0, state("miles"));

		List<String> opened = recordLinks();
		// Once the wallpaper is bought, ENTER opens its mobile link. Gdx.net is restored before
		// asserting.
		GameHarness.key(KeyEvent.VK_ENTER);
		Gdx.net = net;
		assertEquals("[" + game.wallpapers.get(1).urlMobile + "]", opened.toString());
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertTrue(dutyFree.mainCarrousel.isVisible());
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertSame(game.mainScreen, GameHarness.onGL(() -> game.getScreen()));
	}

	@Test
	public void e_shareSectionCreditsEachPageOnce() throws Exception {
		// Starting from 0 miles makes the credit exactly milesPerLike.
		setState("miles", 0);
		open(0);
		assertTrue(dutyFree.shareAndEarnMilesTable.isVisible());
		List<String> opened = recordLinks();
		tapText("facebookLikeCrazyBelts");
		// Two taps open the page twice but credit it once, since the first tap sets the flag.
		tapText("facebookLikeCrazyBelts");
		Gdx.net = net;
		assertEquals(2, opened.size());
		assertEquals(CrazyBelts.milesPerLike, state("miles"));
		assertEquals(true, state("facebookLikeCrazyBelts"));
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertTrue(dutyFree.mainCarrousel.isVisible());
	}

	/**
	 * The Net saved by recordLinks, which tests assign back to Gdx.net.
	 */
	private static Net net;

	/**
	 * Records the links the game opens instead of starting a browser, until Gdx.net is set back to net.
	 */
	private static List<String> recordLinks() {
		net = Gdx.net;
		final List<String> opened = new ArrayList<String>();
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] { Net.class },
				(proxy, method, args) -> method.getName().equals("openURI") ? opened.add((String) args[0]) : method.invoke(net, args));
		return opened;
	}

	/**
	 * Main screen -> Duty Free (its show() rebuilds the locks from the state), then ENTER on this
	 * element of the carrousel.
	 */
	private static void open(int element) throws Exception {
		GameHarness.onGL(() -> {
			// setScreen first, so the tap finds the Duty Free button. forceLocateElements places
			// the chosen element at once, so ENTER applies to it.
			game.setScreen(game.mainScreen);
			GameHarness.tap(game.languageManager.getString("Duty Free2"));
			dutyFree.mainCarrousel.setSelectedElement(element);
			dutyFree.mainCarrousel.forceLocateElements();
		});
		GameHarness.frames(3);
		GameHarness.key(KeyEvent.VK_ENTER);
	}

	private static void tapCostume(int index) throws Exception {
		tap(GameHarness.<Table>field(dutyFree, "costumesList").getChildren().get(index));
	}

	private static void tapText(String key) throws Exception {
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString(key)));
		GameHarness.frames(2);
	}

	private static void tap(Actor actor) throws Exception {
		GameHarness.onGL(() -> GameHarness.tap(actor));
		GameHarness.frames(2);
	}

	private static void setState(String key, Object value) throws Exception {
		GameHarness.onGL(() -> {
			game.gameStateManager.setField(key, value);
			// The miles box is refreshed, so it shows the miles just set.
			game.getMilesBox().updateMiles();
		});
	}

	private static Object state(String key) throws Exception {
		return GameHarness.onGL(() -> game.gameStateManager.getField(key));
	}
}
