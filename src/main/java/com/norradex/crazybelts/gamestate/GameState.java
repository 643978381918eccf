/*
 * Builds the game's saved data and merges it with an older save: a string-keyed map of settings,
 * counters and shop items, plus the list of airports with their levels. initialize first fills
 * this object with defaults; given a saved state, it then adds to that saved state any keys,
 * airports and levels it lacks, cuts surplus levels, and finally copies the saved map and airport
 * list into this object. The copies are shallow, so AirportState, LevelState and item objects stay
 * shared with the saved state. Values in data are typed as Object, so every reader must cast them
 * by key.
 */
package com.norradex.crazybelts.gamestate;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameState {
	/**
	 * Values mix Integer, Float, Boolean, String and libGDX Arrays; the key decides the type a
	 * reader must cast to.
	 */
	public HashMap<String, Object> data;
	/**
	 * In the defaults index 0 is "infinite" and index 1 is "lhr"; after a merge the order follows
	 * the saved list, with missing airports appended at the end.
	 */
	public Array<AirportState> airports;

	public GameState() {
		data = new HashMap<String, Object>();
		airports = new Array<AirportState>();
	}

	/**
	 * Defaults must be built first because fixOldGameState compares the save against them. With
	 * null the defaults stay as they are; otherwise the save, once completed, replaces them
	 * wholesale.
	 */
	public void initialize(CrazyBelts game, GameState currentGameState) {
		initializeAsDefault(game);
		if (currentGameState != null) {
			fixOldGameState(currentGameState);
			// For a key present in both, the saved value wins, because the saved map was only
			// filled where keys were missing.
			data = new HashMap<String, Object>(currentGameState.data);
			airports = new Array<AirportState>(currentGameState.airports);
		}
	}

	private void initializeAsDefault(CrazyBelts game) {
		data.clear();
		airports.clear();

		// A player starts with 50000 miles only when CrazyBelts.UNLOCKED is set.
		data.put("miles", new Integer(CrazyBelts.UNLOCKED ? 50000 : 0));
		data.put("sawIntro", new Boolean(false));

		// The "infinite" airport is itself locked, yet holds a single level numbered 0 that is
		// unlocked.
		airports.add(new AirportState("infinite", false));

		airports.get(0).levels.add(new LevelState(0, true));

		// "lhr" is always unlocked and its first level, numbered 1, is always playable.
		airports.add(new AirportState("lhr", true));
		airports.get(1).levels.add(new LevelState(1, true));

		// Levels 2 up to LEVELS_PER_AIRPORT of "lhr" are unlocked only in UNLOCKED builds.
		for (int i = 1; i < CrazyBelts.LEVELS_PER_AIRPORT; i++) {
			airports.get(1).levels.add(new LevelState(i + 1,
					CrazyBelts.UNLOCKED));
		}

		airports.add(new AirportState("jfk", CrazyBelts.UNLOCKED));
		airports.add(new AirportState("mad", CrazyBelts.UNLOCKED));
		airports.add(new AirportState("syd", CrazyBelts.UNLOCKED));
		airports.add(new AirportState("pek", CrazyBelts.UNLOCKED));

		// Level numbers run on across airports as i + 1 + LEVELS_PER_AIRPORT * (j - 1); with 10
		// per airport, lhr holds 1..10, jfk (j = 2) 11..20 and pek (j = 5) 41..50. Looping over
		// levels on the outside still leaves each airport's list in ascending order.
		for (int i = 0; i < CrazyBelts.LEVELS_PER_AIRPORT; i++) {
			for (int j = 2; j < airports.size; j++) {
				airports.get(j).levels.add(new LevelState(i + 1
						+ CrazyBelts.LEVELS_PER_AIRPORT * (j - 1), CrazyBelts.UNLOCKED));
			}
		}
		// The language saved by default is whatever the language manager reports at this moment.
		data.put("language", game.languageManager.getCurrentLanguageCode());

		data.put("music", new Float(1f));
		data.put("sound", new Float(1f));

		// tutorials
		data.put("VIPTutorial", new Boolean(false));
		data.put("InfiniteTutorial", new Boolean(false));
		data.put("BiohazardTutorial", new Boolean(false));
		data.put("VIPTutorialInfinite", new Boolean(false));
		data.put("BiohazardTutorialInfinite", new Boolean(false));

		// boosters
		data.put("boostersActive", new Boolean(false));
		data.put("boostersActiveIntro", new Boolean(false));
		data.put("boosterJohnny", new Integer(3));
		data.put("boosterColor", new Integer(3));
		data.put("boosterBullet", new Integer(3));
		data.put("tutorialJohnny", new Boolean(false));
		data.put("tutorialColor", new Boolean(false));
		data.put("tutorialBullet", new Boolean(false));

		// 61 separate counter objects are created, so no two indices share one; each starts at
		// zero.
		Array<BoostersUsageRate> boostersUsageRate = new Array<BoostersUsageRate>();
		for (int i = 0; i < 61; i++) {
			boostersUsageRate.add(new BoostersUsageRate());
		}
		data.put("boostersUsageRate", boostersUsageRate);

		// Costumes and wallpapers are placed in data under "costumes" and "wallpapers".
		initializeDutyFreeObjectsAsDefault();

		// Three entries, each -1; the count matches the three height constants.
		Array<Integer> costumesEquipped = new Array<Integer>();
		for (int i = 0; i < 3; i++)
			costumesEquipped.add(-1);
		data.put("costumesEquipped", costumesEquipped);
		data.put("wasInFacebook", new Boolean(false));
		// These literals autobox to Boolean, giving the same type as the explicit new Boolean
		// values above.
		data.put("facebookLikeCrazyBelts", false);
		data.put("facebookLikeJemchicomac", false);
		data.put("twitterLikeCrazyBelts", false);
		data.put("twitterLikeJemchicomac", false);
		data.put("ads", true);

		data.put("facebookInvitation", new Boolean(false));
	}

	/**
	 * Public, so it can be called on its own to replace both lists in data, which drops any
	 * purchased, unlocked or equipped flags held by the old objects. Each costume's arguments are
	 * key, height slot, duty-free position, duty-free scale, then the standard, dog, band,
	 * biohazard, surf and luxury positions, in that order.
	 */
	public void initializeDutyFreeObjectsAsDefault() {
		Array<DutyFreeCostume> costumes = new Array<DutyFreeCostume>();

		// For example, strippedHat takes the HEAD slot, is drawn at (0, 0.73) with scale 3 in the
		// duty-free view, and uses (0.25, 1.6) as its standard position.
		costumes.add(new DutyFreeCostume("strippedHat", DutyFreeCostume.HEAD,
				new Vector2(0, 0.73f), 3f, new Vector2(0.25f, 1.6f),
				new Vector2(0.4f, 0.95f), new Vector2(0.25f, 0.95f),
				new Vector2(0.25f, 0.95f), new Vector2(0.9f, 0.95f),
				new Vector2(0.25f, 0.95f)));
		costumes.add(new DutyFreeCostume("santaClausHat",
				DutyFreeCostume.HEAD, new Vector2(-0.1f, 0.4f), 2.4f,
				new Vector2(0.25f, 0.8f), new Vector2(0.4f, 1.2f), new Vector2(
						0.25f, 0.8f), new Vector2(0.25f, 0.8f), new Vector2(
						0.5f, 0.02f), new Vector2(0.25f, 0.8f)));
		costumes.add(new DutyFreeCostume("reindeerHorns",
				DutyFreeCostume.HEAD, new Vector2(0.1f, 0.7f), 2, new Vector2(
						0.2f, 1.3f), new Vector2(0.5f, 0.8f), new Vector2(0.5f,
						0.8f), new Vector2(0.5f, 0.8f), new Vector2(0.7f, 0.6f),
				new Vector2(0.5f, 0.8f)));
		costumes.add(new DutyFreeCostume("christmasDecoration",
				DutyFreeCostume.HEAD, new Vector2(-0.13f, 0.56f), 2.3f,
				new Vector2(0.05f, 0.9f), new Vector2(0.05f, 0.73f),
				new Vector2(0.05f, 0.73f), new Vector2(0.05f, 0.73f),
				new Vector2(0.4f, 0.2f), new Vector2(0.05f, 0.73f)));

		costumes.add(new DutyFreeCostume("socks", DutyFreeCostume.BODY,
				new Vector2(0.7f, 0.2f), 2.2f, new Vector2(1.7f, 0.35f),
				new Vector2(0.8f, 0.45f), new Vector2(0.8f, 0.45f),
				new Vector2(0.8f, 0.45f), new Vector2(1.7f, -0.7f), new Vector2(
						1.6f, 0.3f)));
		costumes.add(new DutyFreeCostume("scarf", DutyFreeCostume.BODY,
				new Vector2(-0.01f, -0.2f), 3.2f, new Vector2(0.35f, -0.2f),
				new Vector2(0.35f, -0.2f), new Vector2(0.35f, -0.2f), new Vector2(
						0.35f, -0.2f), new Vector2(0.35f, -0.2f), new Vector2(
						0.46f, -0.2f)));

		costumes.add(new DutyFreeCostume("reindeerNose", DutyFreeCostume.BODY,
				new Vector2(0.44f, 0.2f), 2.2f, new Vector2(1.14f, 0.5f),
				new Vector2(0.5f, 0.2f), new Vector2(0.5f, 0.2f), new Vector2(
						0.5f, 0.2f), new Vector2(1.25f, 0.01f), new Vector2(
						1.18f, 0.47f)));

		costumes.add(new DutyFreeCostume("santaClausBeard",
				DutyFreeCostume.FOOT, new Vector2(0.305f, -0.36f), 2f,
				new Vector2(0.8f, -1f), new Vector2(0.5f, -0.2f), new Vector2(
						0.5f, -0.2f), new Vector2(0.5f, -0.2f), new Vector2(
						1.05f, -2f), new Vector2(0.5f, -0.2f)));
		costumes.add(new DutyFreeCostume("peakedBeard", DutyFreeCostume.FOOT,
				new Vector2(0.24f, -0.17f), 2f, new Vector2(0.6f, -0.5f),
				new Vector2(0.5f, 0), new Vector2(0.5f, 0), new Vector2(0.5f, 0),
				new Vector2(0.91f, -1.45f), new Vector2(0.5f, 0)));

		costumes.add(new DutyFreeCostume("raybanSunglasses",
				DutyFreeCostume.BODY, new Vector2(0.253f, 0.17f), 2f,
				new Vector2(0.68f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(0.96f,
						-0.15f), new Vector2(0.75f, 0.4f)));

		costumes.add(new DutyFreeCostume("rimmedGlasses", DutyFreeCostume.BODY,
				new Vector2(0.168f, 0.17f), 2f, new Vector2(0.49f, 0.4f),
				new Vector2(0.5f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(0.85f, -0.2f), new Vector2(
						0.6f, 0.4f)));
		costumes.add(new DutyFreeCostume("redSunglasses", DutyFreeCostume.BODY,
				new Vector2(0.18f, 0.213f), 2f, new Vector2(0.5f, 0.4f),
				new Vector2(0.5f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(0.85f, -0.15f), new Vector2(
						0.6f, 0.43f)));

		costumes.add(new DutyFreeCostume("pinkRibbonHat",
				DutyFreeCostume.HEAD, new Vector2(0.1f, 0.73f), 2f,
				new Vector2(0.4f, 1.5f), new Vector2(0.5f, 1f), new Vector2(
						0.5f, 1f), new Vector2(0.5f, 1f), new Vector2(0.75f,
						0.7f), new Vector2(0.5f, 1f)));
		costumes.add(new DutyFreeCostume("pinkHat", DutyFreeCostume.HEAD,
				new Vector2(0.18f, 0.73f), 2f, new Vector2(0.5f, 1.5f),
				new Vector2(0.5f, 1f), new Vector2(0.5f, 1f), new Vector2(0.5f,
						1f), new Vector2(0.75f, 0.7f), new Vector2(0.5f, 1f)));
		costumes.add(new DutyFreeCostume("topper", DutyFreeCostume.HEAD,
				new Vector2(0.18f, 0.73f), 2f, new Vector2(0.5f, 1.5f),
				new Vector2(0.5f, 1f), new Vector2(0.5f, 1f), new Vector2(0.5f,
						1f), new Vector2(0.75f, 0.7f), new Vector2(0.5f, 1f)));
		costumes.add(new DutyFreeCostume("bowler", DutyFreeCostume.HEAD,
				new Vector2(0.15f, 0.73f), 2f, new Vector2(0.5f, 1.5f),
				new Vector2(0.5f, 1f), new Vector2(0.5f, 1f), new Vector2(0.5f,
						1f), new Vector2(0.75f, 0.7f), new Vector2(0.5f, 1f)));

		costumes.add(new DutyFreeCostume("circledGlasses",
				DutyFreeCostume.BODY, new Vector2(0.262f, 0.23f), 1.8f,
				new Vector2(0.65f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(0.95f, -0.15f), new Vector2(
						0.73f, 0.43f)));
		costumes.add(new DutyFreeCostume("lenslessGlasses",
				DutyFreeCostume.BODY, new Vector2(0.235f, 0.23f), 2f,
				new Vector2(0.61f, 0.4f), new Vector2(0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(0.92f,
						-0.15f), new Vector2(0.72f, 0.43f)));
		costumes.add(new DutyFreeCostume("highPeakGlasses",
				DutyFreeCostume.BODY, new Vector2(0.25f, 0.24f), 2f,
				new Vector2(0.65f, 0.46f), new Vector2(0.5f, 0.3f), new Vector2(
						0.5f, 0.3f), new Vector2(0.5f, 0.3f), new Vector2(0.95f,
						-0.13f), new Vector2(0.73f, 0.43f)));

		costumes.add(new DutyFreeCostume("moustache1", DutyFreeCostume.FOOT,
				new Vector2(0.372f, 0.1f), 2, new Vector2(1, 0.15f),
				new Vector2(0.5f, 0.15f), new Vector2(0.5f, 0.15f), new Vector2(
						0.5f, 0.15f), new Vector2(1.16f, -0.45f), new Vector2(
						0.5f, 0.15f)));
		costumes.add(new DutyFreeCostume("moustache2", DutyFreeCostume.FOOT,
				new Vector2(0.37f, 0.2f), 2, new Vector2(0.98f, 0.28f),
				new Vector2(0.5f, 0.15f), new Vector2(0.5f, 0.15f), new Vector2(
						0.5f, 0.15f), new Vector2(1.14f, -0.22f), new Vector2(
						0.5f, 0.15f)));
		costumes.add(new DutyFreeCostume("moustache3", DutyFreeCostume.FOOT,
				new Vector2(0.37f, 0.23f), 2, new Vector2(1, 0.4f), new Vector2(
						0.5f, 0.20f), new Vector2(0.5f, 0.20f), new Vector2(
						0.5f, 0.20f), new Vector2(1.16f, -0.15f), new Vector2(
						0.5f, 0.20f)));
		costumes.add(new DutyFreeCostume("moustache4", DutyFreeCostume.FOOT,
				new Vector2(0.385f, 0.21f), 2, new Vector2(1, 0.4f),
				new Vector2(0.5f, 0.20f), new Vector2(0.5f, 0.20f), new Vector2(
						0.5f, 0.20f), new Vector2(1.16f, -0.15f), new Vector2(
						0.5f, 0.20f)));

		data.put("costumes", costumes);

		// Only the keys are set; all three URLs stay empty and milesValue and unlockLevel stay -1.
		Array<DutyFreeWallpaper> wallpapers = new Array<DutyFreeWallpaper>();
		wallpapers.add(new DutyFreeWallpaper("spaceWallpaper"));
		wallpapers.add(new DutyFreeWallpaper("londonWallpaper"));
		wallpapers.add(new DutyFreeWallpaper("newYorkWallpaper"));
		wallpapers.add(new DutyFreeWallpaper("sidneyWallpaper"));
		wallpapers.add(new DutyFreeWallpaper("madridWallpaper"));
		data.put("wallpapers", wallpapers);
	}

	/**
	 * Mutates the saved state, not this object: keys and airports are only added and surplus
	 * levels cut, while values already saved are kept. Any default value copied across is the same
	 * object instance, not a copy.
	 */
	private void fixOldGameState(GameState currentGameState) {

		Iterator<Map.Entry<String, Object>> defaultIterator = data.entrySet().iterator();
		Iterator<Map.Entry<String, Object>> savedIterator = currentGameState.data
				.entrySet().iterator();

		// Each default key is looked for by a linear scan of the saved entries; if the save lacks
		// "ads", for instance, "ads" = true is added.
		while (defaultIterator.hasNext()) {
			Map.Entry<String, Object> defaultEntry = defaultIterator.next();
			boolean found = false;
			while (savedIterator.hasNext()) {
				Map.Entry<String, Object> savedEntry = savedIterator.next();
				if (savedEntry.getKey().equals(defaultEntry.getKey())) {
					found = true;
					break;
				}
			}
			if (!found)
				currentGameState.data.put(defaultEntry.getKey(), defaultEntry.getValue());

			// A fresh iterator is needed both to rescan from the start and because a put above
			// changes the map, so reusing the old iterator would throw
			// ConcurrentModificationException.
			savedIterator = currentGameState.data.entrySet().iterator();
		}

		// Airports are matched by name; default names are never null, so equals is called on them,
		// and a saved airport with a null name never matches.
		for (int i = 0; i < airports.size; i++) {
			boolean found = false;
			for (int j = 0; j < currentGameState.airports.size; j++) {
				if (airports.get(i).name.equals(currentGameState.airports.get(j).name)) {
					found = true;
					// A shorter saved list gets default levels appended from its own length
					// onward; if a saved lhr has 8 levels and the default has 10, levels 9 and 10
					// are added with the default unlock flags.
					if (airports.get(i).levels.size > currentGameState.airports.get(j).levels.size) {
						for (int k = currentGameState.airports.get(j).levels.size; k < airports.get(i).levels.size; k++) {
							currentGameState.airports.get(j).levels
									.add(new LevelState(airports.get(i).levels.get(k).nLevel, airports.get(i).levels.get(k).unlocked));
						}
					} else if (airports.get(i).levels.size < currentGameState.airports.get(j).levels.size) {
						// The saved list is cut to the default one's length.
						currentGameState.airports.get(j).levels.truncate(airports.get(i).levels.size);
					}
					// Only the first saved airport with a matching name is adjusted.
					break;
				}
			}

			// A default airport missing from the save is appended with fresh copies of all its
			// default levels and its default unlock flag; saved airports absent from the defaults
			// are left untouched.
			if (!found) {
				currentGameState.airports.add(new AirportState(airports.get(i).name, airports.get(i).unlocked));
				AirportState lastAirport = currentGameState.airports
						.get(currentGameState.airports.size - 1);
				for (int j = 0; j < airports.get(i).levels.size; j++) {
					lastAirport.levels.add(new LevelState(airports.get(i).levels.get(j).nLevel, airports.get(i).levels.get(j).unlocked));
				}
			}
		}
	}
}
