/*
 * Runs GameStateManagerLocal without a window: before each test PlainGdx is installed and a game
 * created, and load builds a fresh manager that reads the state named "gameState" back. Saves go
 * to the "CrazyBeltsData" preferences, so editing them between save and load shows how the manager
 * treats changed, older, oversized or duplicated data.
 */
package com.norradex.crazybelts.gamestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DesktopLauncher;
import com.norradex.support.LanguageManager;
import com.norradex.support.PlainGdx;

public class GameStateManagerLocalTest {

	private CrazyBelts game;

	@Before
	public void gdx() throws Exception {
		PlainGdx.install();
		game = DesktopLauncher.createGame();
		game.languageManager = new LanguageManager("UTF-8");
	}

	private GameStateManagerLocal load() {
		// A new manager on each load, so results come only from what was stored, never from
		// memory.
		GameStateManagerLocal manager = new GameStateManagerLocal(game, "gameState");
		manager.loadFromFile();
		return manager;
	}

	@Test
	public void savedStateIsReadBack() {
		GameStateManagerLocal manager = load();
		manager.setField("miles", new Integer(1234));
		manager.saveToFile();

		manager = load();
		assertEquals(1234, manager.getField("miles"));
		assertFalse(manager.getGameStateAlert());
	}

	@Test
	public void tamperedSaveIsResetWithoutAlertAndOldVersionWithAlert() {
		GameStateManagerLocal manager = load();
		manager.setField("miles", new Integer(1234));
		manager.saveToFile();
		Preferences preferences = Gdx.app.getPreferences("CrazyBeltsData");
		// Rewriting 1234 as 99999 in the stored string makes the load reject it: miles reset to 0
		// and no alert.
		preferences.putString("GameState", preferences.getString("GameState").replace("1234", "99999"));
		preferences.flush();

		manager = load();
		assertEquals(0, manager.getField("miles"));
		assertFalse(manager.getGameStateAlert());

		manager.setField("miles", new Integer(1234));
		manager.saveToFile();
		// A stored Version of "1.1" marks the save as older; the load resets it and does raise the
		// alert.
		preferences.putString("Version", "1.1");
		preferences.flush();
		manager = load();
		assertEquals(0, manager.getField("miles"));
		assertTrue(manager.getGameStateAlert());
	}

	@Test
	public void savedAirportWithExtraLevelsIsCutToTheDefaultCount() {
		GameStateManagerLocal manager = load();
		AirportState airport = (AirportState) manager.getField("lhr");
		int levels = airport.levels.size;
		for (int i = 1; i <= 3; i++)
			airport.levels.add(new LevelState(levels + i, false));
		manager.saveToFile();
		assertEquals(levels, ((AirportState) load().getField("lhr")).levels.size);
	}

	@Test
	public void oldFileBesideASavedStateIsDeletedAndTheSavedStateKept() {
		GameStateManagerLocal manager = load();
		manager.setField("miles", new Integer(1234));
		manager.saveToFile();
		FileHandle oldFile = Gdx.files.local("gameState");
		try {
			// A local file beside the saved preferences: the load keeps the preferences' 1234 and
			// deletes the file.
			oldFile.writeString("{}", false);
			assertEquals(1234, load().getField("miles"));
			assertFalse(oldFile.exists());
		} finally {
			// Deleting in finally keeps a failed assert from leaving the file for later tests.
			oldFile.delete();
		}
	}
}
