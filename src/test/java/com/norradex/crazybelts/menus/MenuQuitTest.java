/*
 * Opens Quit from the main screen by its translated label and reads the menu's yesButton through
 * the main screen's menusStage. It then taps that button and polls Display.isCreated every 100 ms,
 * up to 100 times (about ten seconds), until the LWJGL window is gone.
 */
package com.norradex.crazybelts.menus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.opengl.Display;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;

public class MenuQuitTest {

	@Test
	public void yesEndsTheGame() throws Exception {
		final CrazyBelts game = GameHarness.start();
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Quit")));
		GameHarness.frames(2);
		MenusStage menusStage = GameHarness.field(game.mainScreen, "menusStage");
		final Actor yes = GameHarness.field(menusStage.getMenu(), "yesButton");
		assertTrue(Display.isCreated());
		GameHarness.onGL(() -> GameHarness.tap(yes));
		for (int i = 0; i < 100 && Display.isCreated(); i++) {
			Thread.sleep(100);
		}
		assertFalse("the window closes", Display.isCreated());
	}
}
