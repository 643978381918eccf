/*
 * Checks tutorials on one game shared by all tests, which must run in name order because each
 * starts where the last one left off: a returns to the leaderboard, b opens level 1 of airport 1,
 * c ends that level to open the next. shown reads the tutorial's private state through
 * GameHarness.field and spells the current step as a string, waitForShown polls it for 15 s, and
 * stopped and timer tell whether the game is being held.
 */
package com.norradex.crazybelts.game.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;
import com.norradex.crazybelts.game.boosters.Booster;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;

/**
 * Tutorials as the game starts them (freemium, boosters active): infinite mode's intro texts, the
 * first level's tutorial, the boosters' first-use tips.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest {

	private static CrazyBelts game;

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.start();
		GameHarness.onGL(() -> {
			game.gameStateManager.setField("sawIntro", true);
			game.gameStateManager.setField("boostersActive", true);
			// Starting on the leaderboard makes test a's "Play!" open infinite mode.
			game.setScreen(game.leaderboardScreen);
		});
	}

	/** Leaderboard "Play!": the three intro texts follow each other; "menu" leads back. */
	@Test
	public void a_infiniteShowsItsThreeIntroTexts() throws Exception {
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		final GameScreen screen = playCard(true);
		final List<String> seen = new ArrayList<String>();
		// Collects each distinct non-empty step in order; empty gaps between texts are skipped and
		// the wait ends at three.
		GameHarness.waitFor(() -> {
			String shown = shown(screen);
			if (!shown.isEmpty() && !seen.contains(shown)) {
				seen.add(shown);
			}
			return seen.size() == 3;
		}, 25);
		assertEquals("[TutorialInfinite1, TutorialInfinite2, TutorialInfinite3]", seen.toString());
		GameHarness.key(java.awt.event.KeyEvent.VK_ESCAPE);
		// The pause menu's options button leads back to the leaderboard, where test b starts.
		Actor menu = GameHarness.field(screen.menuPause, "optionsButton");
		GameHarness.onGL(() -> GameHarness.tap(menu));
		GameHarness.waitFor(() -> game.getScreen() == game.leaderboardScreen, 30);
	}

	/** Level 1: its texts and arrows show, and the game (its timer) holds during the steps that ask to. */
	@Test
	public void b_firstLevelTutorialHoldsTheGame() throws Exception {
		GameHarness.onGL(() -> {
			game.currentAirport = 1;
			game.setScreen(game.levelSelectionScreen);
		});
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap("1"));
		GameScreen screen = playCard(false);
		waitForShown(screen, "TutorialTubes arrow arrow");
		assertTrue(stopped(screen));
		float timer = timer(screen);
		GameHarness.frames(20);
		// Exact equality: while the tutorial holds the game the timer does not move at all in 20
		// frames.
		assertEquals(timer, timer(screen), 0);
		waitForShown(screen, "TutorialBelt");
		assertTrue(stopped(screen));
		waitForShown(screen, "TutorialLauncher arrow");
		timer = timer(screen);
		GameHarness.frames(20);
		// From the launcher step on the game runs again, so the timer counts down.
		assertTrue(!stopped(screen) && timer(screen) < timer);
	}

	/** Level 2 (as "next" opens it): a booster's first use adds its tip and holds the game, a second use adds none; a reload ends it. */
	@Test
	public void c_boosterTipsShowOnFirstUse() throws Exception {
		GameHarness.onGL(() -> {
			// Ending the level with currentLevel set to 1 opens the next level's card, as its
			// "next" button would.
			game.currentLevel = 1;
			game.gameScreenNormal.endLevel();
		});
		GameScreen screen = playCard(false);
		tapBooster(screen, "boosterJohnny");
		waitForShown(screen, "TutorialJohnny");
		assertTrue(stopped(screen));
		tapBooster(screen, "boosterJohnny");
		tapBooster(screen, "boosterColor");
		// Only first uses add tips: Johnny and Color each add one, the second Johnny tap adds
		// none, giving 2 actions.
		assertEquals(2, screen.getTutorial().getActionsSize());
		// The fresh save's three Johnnies minus the two taps leave 1.
		assertEquals(1, game.gameStateManager.getField("boosterJohnny"));
		// The saved flag keeps the Johnny tip from showing again.
		assertTrue((Boolean) game.gameStateManager.getField("tutorialJohnny"));
		waitForShown(screen, "TutorialColor");
		GameHarness.key(java.awt.event.KeyEvent.VK_ESCAPE);
		Actor reload = GameHarness.field(screen.menuPause, "reloadButton");
		GameHarness.onGL(() -> GameHarness.tap(reload));
		float timer = timer(screen);
		GameHarness.frames(20);
		assertTrue("a reload ends the tip", !stopped(screen) && timer(screen) < timer);
	}

	/** Waits for the game screen to show its level card and taps the card's "Play!". */
	private static GameScreen playCard(boolean infinite) throws Exception {
		// Waits up to 30 s for the screen of the chosen mode before tapping its card.
		GameHarness.waitFor(() -> game.getScreen() == (infinite ? game.gameScreenInfinite : game.gameScreenNormal), 30);
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		return (GameScreen) game.getScreen();
	}

	private static void tapBooster(GameScreen screen, String booster) throws Exception {
		Actor button = GameHarness.<Booster>field(screen, booster).group;
		GameHarness.onGL(() -> GameHarness.tap(button));
	}

	private static void waitForShown(GameScreen screen, String elements) throws Exception {
		GameHarness.waitFor(() -> shown(screen).equals(elements), 15);
	}

	/** The text keys and arrows the tutorial draws now, or "" when it draws nothing. */
	private static String shown(GameScreen screen) {
		StringBuilder shown = new StringBuilder();
		try {
			Tutorial tutorial = screen.getTutorial();
			// Counts nothing while paused or with the tutorial inactive, so a menu over the game
			// reads as "".
			if (tutorial != null && !screen.isPaused() && GameHarness.<Boolean>field(screen, "tutorialActive")) {
				Array<Action> actions = GameHarness.field(tutorial, "actions");
				int current = GameHarness.<Integer>field(tutorial, "current");
				// current may be past the last action once all steps are done.
				if (current < actions.size && actions.get(current).isActive()) {
					for (TutorialElement element : GameHarness.<Array<TutorialElement>>field(actions.get(current), "elements")) {
						// Text elements give their key, any other element "arrow"; the leading
						// space is trimmed, e.g. "TutorialTubes arrow arrow".
						shown.append(' ').append(element instanceof Text ? GameHarness.<String>field(element, "key") : "arrow");
					}
				}
			}
		} catch (Exception e) {
			// Wrapped because the polling lambda cannot throw checked exceptions.
			throw new RuntimeException(e);
		}
		return shown.toString().trim();
	}

	private static boolean stopped(GameScreen screen) throws Exception {
		return GameHarness.<Boolean>field(screen, "gameStopTutorial");
	}

	private static float timer(GameScreen screen) throws Exception {
		// Read on the GL thread so it does not race the game loop.
		return GameHarness.onGL(() -> ((GameLevelNormal) screen.level).getTimer());
	}
}
