/*
 * Plays London's level 1 from the main menu with 100 miles saved, delivers every bag in one GL
 * task, and checks that the success menu shows the miles box counting up from 100 to 100 plus the
 * level's earnings, which also reach the saved state. The earnings are computed just before the
 * bags go: stars left times milesPerStar plus the truncated product of the remaining seconds and
 * milesPerSecond.
 */
package com.norradex.crazybelts.game.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;

public class MilesBoxTest {

	@Test
	public void successMenuCountsTheLevelMilesUpInTheBox() throws Exception {
		final CrazyBelts game = GameHarness.start();
		final MilesBox box = game.getMilesBox();
		GameHarness.onGL(new Runnable() {
			public void run() {
				game.gameStateManager.setField("sawIntro", true);
				game.gameStateManager.setField("miles", 100);
				// Refreshes the box from the saved 100 so its label starts there, as asserted once
				// the level is won.
				game.updateMilesBox();
				GameHarness.tap(game.languageManager.getString("Play!"));
			}
		});
		GameHarness.frames(3);
		// Airports: infinite first, then London.
		GameHarness.key(KeyEvent.VK_RIGHT);
		GameHarness.frames(20);
		GameHarness.key(KeyEvent.VK_ENTER);
		tap("1");
		GameHarness.waitFor(new GameHarness.Condition() {
			public boolean holds() {
				return game.getScreen() == game.gameScreenNormal && GameHarness.label(game.languageManager.getString("Play!")) != null;
			}
		}, 30);
		tap(game.languageManager.getString("Play!"));
		// Every bag of the level reaches its tube at once, as the tubes report deliveries.
		final int earned = GameHarness.onGL(new Callable<Integer>() {
			public Integer call() throws Exception {
				GameLevelNormal level = (GameLevelNormal) game.gameScreenNormal.level;
				int stars = GameHarness.field(game.gameScreenNormal, "leftStars");
				// For example 3 stars and 40.6 s left give 3 × milesPerStar plus (int)(40.6 ×
				// milesPerSecond); read before the removals, while the timer still holds the
				// delivery time.
				int miles = stars * CrazyBelts.milesPerStar + (int) (level.getTimer() * CrazyBelts.milesPerSecond);
				for (int i = level.getSuccessTarget(); i > 0; i--) {
					game.gameScreenNormal.removeLuggage();
				}
				return miles;
			}
		});
		GameHarness.frames(3);
		assertTrue(earned > 0);
		assertNotNull(box.getGroup().getStage());
		// Right after the success the label still shows the old balance; the count-up only then
		// runs towards the new one.
		assertEquals("100", box.label.getText().toString());
		GameHarness.waitFor(new GameHarness.Condition() {
			public boolean holds() {
				return box.label.getText().toString().equals(String.valueOf(100 + earned));
			}
		}, 10);
		assertEquals(100 + earned, box.getCurrentMiles());
		assertEquals(100 + earned, game.gameStateManager.getField("miles"));
	}

	/**
	 * Taps a label by its text and waits three frames for the resulting screen or menu to draw.
	 */
	private static void tap(final String text) throws Exception {
		GameHarness.onGL(new Runnable() {
			public void run() {
				GameHarness.tap(text);
			}
		});
		GameHarness.frames(3);
	}
}
