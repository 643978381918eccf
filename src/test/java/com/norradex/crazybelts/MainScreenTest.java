package com.norradex.crazybelts;

import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Screen;

public class MainScreenTest {

	@Test
	public void playOpensTheAirportsAndBackReturns() throws Exception {
		final CrazyBelts game = GameHarness.start();
		GameHarness.onGL(new Runnable() {
			public void run() {
				GameHarness.tap(game.languageManager.getString("Play!"));
			}
		});
		GameHarness.frames(3);
		assertSame(game.airportSelectionScreen, screen(game));
		GameHarness.key(java.awt.event.KeyEvent.VK_ESCAPE);
		assertSame(game.mainScreen, screen(game));
	}

	private static Screen screen(final CrazyBelts game) throws Exception {
		return GameHarness.onGL(new Callable<Screen>() {
			public Screen call() {
				return game.getScreen();
			}
		});
	}
}
