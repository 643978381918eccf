/*
 * Walks the asset groups of data/resources.xml through the load and unload order the game uses. At
 * the menu, normal and infinite phases, it checks against NEEDS that every atlas and sound the
 * screens use is loaded and every listed region is found. The work runs inside onGL after
 * GameHarness.start. load queues groups and blocks on finishLoading, and check turns a phase
 * letter into a filter over NEEDS. The last step compares the loaded count with the count after
 * the first menu load.
 */
package com.norradex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.norradex.crazybelts.GameHarness;

public class ResourcesTest {

	/**
	 * Phases that need the entry (m menus, n normal level, i infinite), the atlases under data/, and
	 * the regions the code looks up in each ("name#i" = findRegion(name, i)); or a folder and its mp3 files.
	 */
	private static final String[][] NEEDS = {
			{"mni", "splash", "logo progress_bar_background progress_bar norradex blackBox whiteBox"},
			{"mni", "scalableElements", "whiteBox slider_left slider_center slider_right"},
			{"mni", "common", "next next_pressed menu_back_button menu_back_button_pressed menu_cancel_button menu_cancel_button_pressed"
					+ " menu_ok_button menu_ok_button_pressed config config_pressed reload reload_pressed menu_facebook_button star_empty star_complete"
					+ " star one two three menu_box_brown menu_box_green menu_arrow menu_arrow_pressed menu_pause_button menu_pause_button_pressed logoLuggage finger"},
			{"mni", "common_565", "level_overlay"},
			{"mni", "common_dithering", "information_box"},
			{"mn", "airportsStamps", "infinite_locked infinite_unlocked lhr_locked lhr_unlocked jfk_locked jfk_unlocked mad_locked mad_unlocked"
					+ " syd_locked syd_unlocked pek_locked pek_unlocked boosters_locked boosters_unlocked locked_stamp"},
			{"mni", "costumes", "strippedHat santaClausHat reindeerHorns christmasDecoration socks scarf reindeerNose santaClausBeard peakedBeard"
					+ " raybanSunglasses rimmedGlasses redSunglasses pinkRibbonHat pinkHat topper bowler circledGlasses lenslessGlasses highPeakGlasses"
					+ " moustache1 moustache2 moustache3 moustache4"},
			{"mn", "wallpapers", "customize_locked customize_unlocked spaceWallpaper_locked spaceWallpaper_unlocked londonWallpaper_locked"
					+ " londonWallpaper_unlocked newYorkWallpaper_locked newYorkWallpaper_unlocked sidneyWallpaper_locked sidneyWallpaper_unlocked"
					+ " madridWallpaper_locked madridWallpaper_unlocked"},
			{"mn", "buyMiles", "1000Miles 5000Miles 10000Miles 50000Miles bestValue premiumPack"},
			{"m", "main_menu", "menu_airplane menu_airplane_flip slider_button empty_box menu_title"},
			{"m", "main_menu_565", "menu_background"},
			{"m", "main_menu_dithering", "menu_cities menu_world screen_navigation"},
			{"m", "dutyFree", "shareAndWin buyMiles booster_johnny booster_color booster_bullet wallpapers_unlocked wallpapers_locked luggageForCostume"},
			{"ni", "newAssets", "pause_box fail_box success_box new_record luggage oldWoman guitarPlayer surfer lady scientific board board2"
					+ " newGameBackground dog_jump standard_burned dog_burned band_burned surf_burned luxury_burned biohazard_burned"},
			{"ni", "game_level", "floor tube launcher cube engine detail#1 detail#2 detail#3 detail#4 detail#5 electro_left_source"
					+ " electro_right_source ray_left ray_right ray_middle ray_middle_flip booster_button booster_johnny booster_color booster_bullet"
					+ " alarm_background alarm_light alarm_bulb alarm_bloom gear1 gear2 wires belt circle cross"},
			{"i", "infinite", "infinite_background earth moon saturn jupiter moon2 planets2"},
			{"ni", "panoramic_background_grinder", "grinder_left grinder_right"},
			{"ni", "panoramic_background_pc", "background_left background_right"},
			{"n", "intro/intro_screen", "intro"},
			{"ni", "luggage_biohazard", "biohazard_stand#1 biohazard_falling#1 biohazard_hit#1"},
			{"ni", "luggage_standard luggage_dog luggage_band luggage_surf luggage_luxury",
					"green_stand#1 green_falling#1 green_hit#1 blue_stand#1 blue_falling#1 blue_hit#1 red_stand#1 red_falling#1 red_hit#1"},
			{"mni", "sounds/", "band_ouch biohazard_ouch dog_ouch fall_mixed fall_voice fling in_game_click luxury_ouch miles_counting standard_ouch"
					+ " stars_counting successfull_delivery unsuccessfull_delivery airport_selection_click button_click level_selection_click preElectric electric"},
			{"mni", "music/", "menu failure success intro in_game"}};

	/**
	 * Loads and unloads the groups in the game's order (start, a normal level with its intro, back
	 * to the menus, an infinite game, back again) and checks each phase has what its screens use.
	 */
	@Test
	public void groupsLoadAndUnloadAsTheGameDoesAndHoldEveryRegion() throws Exception {
		GameHarness.start();
		GameHarness.onGL(new Callable<Void>() {
			public Void call() {
				AssetLoader loader = new AssetLoader("data/resources.xml");
				AssetManager manager = new AssetManager();
				load(loader, manager, "initial");
				load(loader, manager, "common", "menus");
				// menuAssets is the count with initial, common and menus loaded, the state the
				// final menu load must reproduce.
				int menuAssets = manager.getLoadedAssets();
				check(manager, 'm');
				// menus is unloaded before the normal level loads, so a normal-phase atlas that
				// only the menus group brought in would fail the 'n' check.
				loader.unloadAssets("menus", manager);
				load(loader, manager, "normal", "panoramicPC", "intro");
				check(manager, 'n');
				for (String group : new String[] {"normal", "panoramicPC", "intro"}) {
					loader.unloadAssets(group, manager);
				}
				// Menus are loaded and dropped again between the two games, as the return to the
				// menu screens does.
				load(loader, manager, "menus");
				loader.unloadAssets("menus", manager);
				// panoramicPC comes back for the infinite game, beside the infinite group.
				load(loader, manager, "infinite", "panoramicPC");
				check(manager, 'i');
				loader.unloadAssets("infinite", manager);
				loader.unloadAssets("panoramicPC", manager);
				load(loader, manager, "menus");
				// Back at the menus, the loaded count must match menuAssets, so an asset left
				// behind or lost by the unloads changes it.
				assertEquals(menuAssets, manager.getLoadedAssets());
				manager.dispose();
				return null;
			}
		});
	}

	private static void load(AssetLoader loader, AssetManager manager, String... groups) {
		for (String group : groups) {
			loader.loadAssets(group, manager);
		}
		// finishLoading blocks until every queued asset is loaded, so check sees them all.
		manager.finishLoading();
	}

	private static void check(AssetManager manager, char phase) {
		for (String[] need : NEEDS) {
			// A row whose phase letters lack this phase yields no names; otherwise its third
			// column is split on spaces.
			for (String name : need[0].indexOf(phase) < 0 ? new String[0] : need[2].split(" ")) {
				// A second column ending in a slash names a folder of mp3 files, checked as
				// data/folder/name.mp3 with no region lookup.
				if (need[1].endsWith("/")) {
					assertTrue(need[1] + name + " in phase " + phase, manager.isLoaded("data/" + need[1] + name + ".mp3"));
					continue;
				}
				// A row with several atlases requires each of them to hold every listed region.
				for (String atlas : need[1].split(" ")) {
					assertTrue(atlas + " in phase " + phase, manager.isLoaded("data/" + atlas + ".atlas"));
					TextureAtlas loaded = manager.get("data/" + atlas + ".atlas", TextureAtlas.class);
					// A name such as detail#3 splits into detail and index 3 for findRegion(name,
					// index); a name without # uses the plain lookup.
					String[] parts = name.split("#");
					assertNotNull(atlas + " " + name, parts.length == 1 ? loaded.findRegion(name) : loaded.findRegion(parts[0], Integer.parseInt(parts[1])));
				}
			}
		}
	}
}
