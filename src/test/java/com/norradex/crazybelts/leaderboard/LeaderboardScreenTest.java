/*
 * Checks on the real desktop window that the leaderboard's refresh and arrow sprites lie inside
 * the window and answer real mouse clicks. It opens leaderboard 1 through ApplicasaManagerPCTest,
 * adds 30 users, clicks refresh and waits for the rows, then scrolls down and back up with the
 * arrows. click maps a sprite's bounds from virtual to window coordinates and clicks their centre.
 */
package com.norradex.crazybelts.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.norradex.crazybelts.ApplicasaManagerPCTest;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.VirtualViewport;

public class LeaderboardScreenTest {

	/** At the launcher's window size (the desktop's) the refresh and arrow buttons lie inside the window and answer clicks. */
	@Test
	public void refreshAndArrowButtonsShowInTheWindowAndWork() throws Exception {
		CrazyBelts game = GameHarness.start();
		// The window must open at the desktop's display size, the size at which the buttons are
		// checked.
		assertEquals(LwjglApplicationConfiguration.getDesktopDisplayMode().width, (int) GameHarness.onGL(() -> Gdx.graphics.getWidth()));
		assertEquals(LwjglApplicationConfiguration.getDesktopDisplayMode().height, (int) GameHarness.onGL(() -> Gdx.graphics.getHeight()));
		ApplicasaManagerPCTest.openLeaderboard(1);
		for (int i = 0; i < 30; i++)
			ApplicasaManagerPCTest.addUser("u-" + i, "Player" + i, i + 1);
		LeaderboardScreen screen = game.leaderboardScreen;
		click(screen, "refresh");
		// 31 rows: the 30 added users plus one more.
		GameHarness.waitFor(() -> screen.leaderboardElements.size == 31, 10);
		ScrollPane scroll = GameHarness.field(screen, "scroll");
		click(screen, "down");
		assertTrue(GameHarness.onGL(() -> scroll.getScrollPercentY()) > 0);
		click(screen, "up");
		// Up scrolls back to the very top, 0 percent.
		assertEquals(0, GameHarness.onGL(() -> scroll.getScrollPercentY()), 0.001f);
	}

	/**
	 * Clicks the middle of a sprite button with the real mouse, after checking that the whole button
	 * lies inside the window. The sprites are drawn shifted by half the virtual size.
	 */
	private static void click(LeaderboardScreen screen, String name) throws Exception {
		SpritePlus button = GameHarness.field(screen, name);
		Stage stage = GameHarness.field(screen, "stage");
		VirtualViewport viewport = GameHarness.field(screen, "virtualViewport");
		Vector2[] points = GameHarness.onGL(() -> {
			Rectangle bounds = button.sprite.getBoundingRectangle();
			// Sprite bounds are in virtual coordinates centred on the origin; subtracting half the
			// virtual size puts them into stage coordinates.
			Vector2 shift = new Vector2(viewport.getVirtualWidth() * 0.5f, viewport.getVirtualHeight() * 0.5f);
			return new Vector2[] { stage.stageToScreenCoordinates(new Vector2(bounds.x, bounds.y).sub(shift)),
					stage.stageToScreenCoordinates(new Vector2(bounds.x + bounds.width, bounds.y + bounds.height).sub(shift)),
					new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) };
		});
		// Checks both the lower and the upper corner, so the whole button lies in the window.
		for (int i = 0; i < 2; i++)
			assertTrue(name + " at " + points[i] + " in " + points[2], points[i].x >= 0 && points[i].y >= 0 && points[i].x <= points[2].x && points[i].y <= points[2].y);
		// Clicks the midpoint of the two corners, with its y flipped against the window height
		// before clickWindow takes it.
		GameHarness.clickWindow((points[0].x + points[1].x) / 2, points[2].y - (points[0].y + points[1].y) / 2);
	}
}
