/*
 * Seeds the server with users over plain HTTP, then drives the game against it. The first
 * leaderboard must rank the two seeded users above the new player. A 45-bag infinite game must
 * raise the player's record both on screen and on the server. After a server restart, row 0 must
 * still show the same player text. The four miles packs show prices until the server is stopped,
 * then show the connection problem. rows and openBuyMiles poll the screen's carousels until the
 * expected content is there.
 */
package com.norradex.crazybelts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.gamestate.AirportState;

import standin.ApplicasaStandInServer;

/**
 * The online user, leaderboard, infinite record and miles prices against the local stand-in server.
 * The methods share one game and run in name order; one restarts the server, the last one stops it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApplicasaManagerPCTest {

	/**
	 * The first method sets this and the others reuse it, so the later methods depend on the
	 * earlier ones having run.
	 */
	private static CrazyBelts game;

	@Test
	public void a_firstStartCreatesTheUserAndTheLeaderboardListsUsersByRecordMarkingThePlayer() throws Exception {
		game = GameHarness.start();
		// The seeded records are 40 and 12, and the fresh player has 0, so the player is ranked
		// third.
		addUser("u-alice", "Alice", 40);
		addUser("u-bob", "Bob", 12);
		List<Label> rows = openLeaderboard(3);
		assertEquals("1 Alice 40", rows.get(0).getText().toString());
		assertEquals("2 Bob 12", rows.get(1).getText().toString());
		assertTrue(rows.get(2).getText().toString().matches("3 CB\\d{4} 0")); // the new user's random nick
		// Bob's row is white and the player's row is orange, which is how the player is marked.
		assertEquals(Color.WHITE, rows.get(1).getStyle().fontColor);
		assertEquals(Color.ORANGE, rows.get(2).getStyle().fontColor);
	}

	@Test
	public void b_newInfiniteRecordIsSentAndShowsOnTheNextFill() throws Exception {
		String play = game.languageManager.getString("Play!");
		GameHarness.onGL(() -> GameHarness.tap(play));
		// Waiting for the Play! label means the infinite game's start prompt is up before it is
		// tapped.
		GameHarness.waitFor(() -> game.getScreen() == game.gameScreenInfinite && GameHarness.label(play) != null, 30);
		GameHarness.onGL(() -> {
			// The tap, the 45 bags and the three falls run in one GL task, with no frame between
			// them.
			GameHarness.tap(play);
			// 45 bags delivered, then three falls end the game
			for (int i = 0; i < 45; i++)
				game.gameScreenInfinite.addLuggage();
			for (int i = 0; i < 3; i++)
				game.gameScreenInfinite.removeStar();
		});
		GameHarness.frames(3);
		// The fail menu's options button is expected to lead to the leaderboard.
		Actor menuButton = GameHarness.field(game.gameScreenInfinite.menuFail, "optionsButton");
		GameHarness.onGL(() -> GameHarness.tap(menuButton));
		GameHarness.waitFor(() -> game.getScreen() == game.leaderboardScreen, 30);
		List<Label> rows = rows(3);
		// The player now tops the list with 45, so the record reached the server and came back in
		// the next fill.
		assertTrue(rows.get(0).getText().toString().matches("1 CB\\d{4} 45"));
		assertEquals(Color.ORANGE, rows.get(0).getStyle().fontColor);
		// The server is asked directly for its top user by infinite luggages, to check the stored
		// value and not only the one on screen.
		assertTrue(http("GET", "/User?limit=1&offset=0&orderBy=-UserInfiniteLuggages", null, null).contains("\"UserInfiniteLuggages\":45"));
	}

	@Test
	public void c_aRestartedServerKeepsTheUserNickAndRecord() throws Exception {
		// Row 0 holds the player after the previous method. Its text is compared again after the
		// restart.
		String player = rows(3).get(0).getText().toString();
		GameHarness.server.stop();
		GameHarness.server = ApplicasaStandInServer.start(0);
		// The new server may listen at a different address, so the URL property is updated before
		// createUser runs.
		System.setProperty("applicasa.url", GameHarness.server.getUrl());
		GameHarness.onGL(() -> game.applicasaManager.createUser());
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		assertEquals(player, openLeaderboard(3).get(0).getText().toString());
		// The infinite record is kept in the stars of level 0 of the infinite airport.
		assertEquals(45, ((AirportState) game.gameStateManager.getField("infinite")).levels.get(0).stars);
	}

	@Test
	public void d_buyMilesShowsTheFourPrices() throws Exception {
		// These leave the leaderboard and the airport screen for the main screen.
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Duty Free2")));
		GameHarness.frames(3);
		// RIGHT selects the buy miles element, which openBuyMiles then enters.
		GameHarness.key(KeyEvent.VK_RIGHT);
		List<Array<String>> packs = openBuyMiles();
		// Each pack's texts are its price followed by its miles. The first and last of the four
		// are checked.
		assertEquals("[0.99 €, 1000]", packs.get(0).toString());
		assertEquals("[19.99 €, 50000]", packs.get(3).toString());
	}

	@Test
	public void z_withTheServerStoppedTheLeaderboardAndPricesShowTheConnectionProblem() throws Exception {
		GameHarness.server.stop();
		GameHarness.key(KeyEvent.VK_ESCAPE);
		String problem = game.languageManager.getString("ConnectionProblem");
		// With the server gone, each pack holds only the ConnectionProblem string.
		for (Array<String> texts : openBuyMiles())
			assertEquals("[" + problem + "]", texts.toString());
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		// A count of 0 waits for an empty list, and the problem label is then waited for
		// separately.
		openLeaderboard(0);
		GameHarness.waitFor(() -> GameHarness.label(problem) != null, 10);
	}

	/**
	 * Presses the selected Duty Free element (Buy Miles) and returns the texts of the four packs
	 * once the server's reply, or its failure, is in.
	 */
	private static List<Array<String>> openBuyMiles() throws Exception {
		GameHarness.key(KeyEvent.VK_ENTER);
		List<Array<String>> packs = new ArrayList<Array<String>>();
		GameHarness.waitFor(() -> {
			// The list is rebuilt on each poll, since the texts change when the reply arrives.
			packs.clear();
			try {
				for (int i = 0; i < 4; i++)
					packs.add(new Array<String>(GameHarness.<Array<String>>field(game.dutyFreeScreen.milesCarrousel.milesCarrousel.getElement(i), "text")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Done once the miles carousel is visible and the fourth pack has any text, either a
			// price or the problem message.
			return game.dutyFreeScreen.milesCarrousel.isVisible() && packs.get(3).size > 0;
		}, 10);
		return packs;
	}

	/**
	 * Main screen -> Play! -> the infinite element (the first one, unlocked as completing level 3
	 * does) -> the leaderboard; returns its row labels once it holds this many rows.
	 */
	public static List<Label> openLeaderboard(int count) throws Exception {
		CrazyBelts game = GameHarness.start();
		GameHarness.onGL(() -> {
			((AirportState) game.gameStateManager.getField("infinite")).unlocked = true;
			GameHarness.tap(game.languageManager.getString("Play!"));
		});
		GameHarness.frames(3);
		GameHarness.key(KeyEvent.VK_ENTER);
		return rows(count);
	}

	private static List<Label> rows(int count) throws Exception {
		CrazyBelts game = GameHarness.start();
		List<Label> rows = new ArrayList<Label>();
		GameHarness.waitFor(() -> {
			rows.clear();
			// Only Group children are rows, and each row's second child is taken as its label.
			for (Actor row : game.leaderboardScreen.tableCarrousel.getChildren())
				if (row instanceof Group)
					rows.add((Label) ((Group) row).getChildren().get(1));
			// Accepted only when the leaderboard is the current screen and exactly count rows are
			// present.
			return game.getScreen() == game.leaderboardScreen && rows.size() == count;
		}, 10);
		return rows;
	}

	/**
	 * Adds a user to the stand-in through its own HTTP API.
	 */
	public static void addUser(String id, String nick, int record) throws Exception {
		// Init with the UserID header creates the user, and the PUT then sets its nick and
		// infinite record.
		http("POST", "/User/Init", "{}", id);
		http("PUT", "/User/" + id, "{\"UserNick\":\"" + nick + "\",\"UserInfiniteLuggages\":" + record + "}", null);
	}

	public static String http(String method, String path, String body, String userId) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(GameHarness.server.getUrl() + path).openConnection();
		connection.setRequestMethod(method);
		if (userId != null)
			connection.setRequestProperty("UserID", userId);
		if (body != null) {
			// A body switches the connection to output before it is written as UTF-8.
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes("UTF-8"));
		}
		try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The delimiter \A makes next() return the whole reply at once.
			return reply.useDelimiter("\\A").next();
		}
	}
}
