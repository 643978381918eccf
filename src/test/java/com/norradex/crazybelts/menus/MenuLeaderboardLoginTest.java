/*
 * Checks the leaderboard login menu's change-name dialog against users added through
 * ApplicasaManagerPCTest. Blank and taken names keep the dialog open with their message, while a
 * free name is saved: row 3 of the board shows it in orange, the login button hides, and the
 * server's query for the name returns the current user's ID.
 */
package com.norradex.crazybelts.menus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.norradex.crazybelts.ApplicasaManagerPCTest;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;

public class MenuLeaderboardLoginTest {

	private CrazyBelts game;
	private MenuLeaderboardLogin menu;

	@Test
	public void changeNameRefusesEmptyAndTakenNamesAndSavesAFreeOne() throws Exception {
		game = GameHarness.start();
		menu = game.leaderboardScreen.menuLeaderboardLogin;
		ApplicasaManagerPCTest.addUser("u-alice", "Alice", 40);
		ApplicasaManagerPCTest.addUser("u-bags", "Bags & Co #1", 7);
		ApplicasaManagerPCTest.openLeaderboard(3);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("ChangeName")));
		// The dialog proposes a default name of "CB" and four digits.
		assertTrue(GameHarness.<TextField>field(menu, "nameField").getText().matches("CB\\d{4}"));

		answer(" ");
		shows("EmptyName");
		answer("Alice");
		shows("NameTaken");
		// A blank name after a taken one must switch the message back, so the text is not left
		// from the last error.
		answer(" ");
		shows("EmptyName");
		// '&' and '#' in a taken name stay inside the query
		answer("Bags & Co #1");
		shows("NameTaken");
		answer("Zed");
		GameHarness.waitFor(() -> {
			// The row reads rank, name and score; orange marks the current player.
			Label row = GameHarness.label("3 Zed 0");
			return row != null && row.getStyle().fontColor.equals(Color.ORANGE);
		}, 10);
		assertFalse(game.leaderboardScreen.loginButton.isVisible());
		assertTrue(ApplicasaManagerPCTest.http("GET", "/User?query={\"UserNick\":\"Zed\"}", null, null).contains("\"UserID\":\"" + CrazyBelts.CurrentUser + "\""));
	}

	/**
	 * Types the name and presses OK.
	 */
	private void answer(String name) throws Exception {
		TextField nameField = GameHarness.field(menu, "nameField");
		Actor ok = GameHarness.field(menu, "yesButton");
		GameHarness.onGL(() -> {
			// Text and tap in one GL task, so no frame runs between typing and OK.
			nameField.setText(name);
			GameHarness.tap(ok);
		});
	}

	/**
	 * Waits until the open dialog draws the text of this key.
	 */
	private void shows(String key) throws Exception {
		String text = game.languageManager.getString(key);
		GameHarness.waitFor(() -> {
			try {
				// Holds only while this dialog is the open menu and its text is the translated
				// message for the key.
				return game.leaderboardScreen.menusStage.getMenu() == menu && text.equals(GameHarness.field(menu, "text"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 10);
	}
}
