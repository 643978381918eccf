package com.norradex.crazybelts.gamestate;

import static com.norradex.crazybelts.GameHarness.*;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.norradex.crazybelts.CrazyBelts;

public class GameStateSaveTest {

	@Test
	public void pauseSavesOnceAndTheNextStartReadsItFromDisk() throws Exception {
		final CrazyBelts game = start();
		GameStateManagerLocal loaded = onGL(() -> {
			game.resume();
			game.gameStateManager.setField("miles", 4321);
			// What the desktop backend calls on focus loss and before exit.
			game.pause();
			game.gameStateManager.setField("miles", 5);
			game.pause();
			// The next start: no cached prefs, a fresh manager loading as create() does.
			((Map<?, ?>) field(Gdx.app, "preferences")).remove("CrazyBeltsData");
			GameStateManagerLocal manager = new GameStateManagerLocal(game, "gameState");
			manager.loadFromFile();
			game.resume();
			return manager;
		});
		assertEquals("saved once, by the first pause", 4321, loaded.getField("miles"));
		assertFalse(loaded.getGameStateAlert());
		Preferences prefs = Gdx.app.getPreferences("CrazyBeltsData");
		assertEquals(CrazyBelts.CurrentUser, prefs.getString("UserID"));
		assertEquals(Gdx.graphics.getWidth(), prefs.getInteger("PCWidth"));
	}

	@Test
	public void resumeRestartsOnlyTheMusicPlayingAtThePause() throws Exception {
		final CrazyBelts game = start();
		boolean[] playing = onGL(() -> {
			game.resume();
			int menu = game.audioManager.playMusic("menu");
			game.pause();
			game.resume();
			boolean restarted = game.audioManager.isPlayingMusic(menu);
			// Paused on its own, as a menu does, before the window loses the focus again.
			game.audioManager.pauseMusic(menu);
			game.pause();
			game.resume();
			return new boolean[] {restarted, game.audioManager.isPlayingMusic(menu)};
		});
		assertTrue("playing at the pause: restarted", playing[0]);
		assertFalse("paused on its own: left paused", playing[1]);
	}
}
