/*
 * Checks what winning a level saves. finish sets the level timer and removes bags until none
 * remain, which brings up the success menu, and returns the miles the leftover time earns. The
 * tests add star miles to that and compare the sum with the miles, stars and unlocks stored in the
 * game state. throughUnlock follows a success-menu button through MenuUnlock's Next to the next
 * level's intro. Stored totals carry over between runs, so each test compares against values read
 * just before.
 */
package com.norradex.crazybelts.menus;

import static com.norradex.crazybelts.GameHarness.*;
import static com.norradex.crazybelts.menus.MenuPauseTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.gamestate.DutyFreeWallpaper;
import com.norradex.crazybelts.gamestate.LevelState;

public class MenuSuccessTest {

	/** Delivers the remaining bags with this much time left; returns the miles the time earns. */
	private static int finish(final GameScreenNormal screen, final float timeLeft) throws Exception {
		onGL(() -> {
			((GameLevelNormal) screen.level).setTimer(timeLeft);
			while (screen.getLuggageSuccess() > 0)
				screen.removeLuggage();
		});
		assertSame(screen.menuSuccess, screen.menusStage.getMenu());
		// The time bonus is truncated to an int: with 30.5 seconds left it is (int) (30.5 *
		// milesPerSecond).
		return (int) (timeLeft * CrazyBelts.milesPerSecond);
	}

	private static AirportState airport(String name) throws Exception {
		return (AirportState) start().gameStateManager.getField(name);
	}

	private static int miles() throws Exception {
		return (Integer) start().gameStateManager.getField("miles");
	}

	/** A button of the success menu, then Next on MenuUnlock, which loads the level it leads to. */
	private static void throughUnlock(final GameScreenNormal screen, String button) throws Exception {
		press(screen.menuSuccess, button);
		assertSame(screen.menuUnlock, screen.menusStage.getMenu());
		final String text = start().languageManager.getString("Next");
		// Next is found by its translated label, so the wait gives it time to appear before the
		// tap.
		waitFor(() -> label(text) != null, 5);
		onGL(() -> tap(text));
		waitFor(() -> screen.menusStage.getMenu() instanceof MenuIntro, 5);
	}

	@Test
	public void levelThreeGivesStarsMilesAndUnlocksLevelFourAndInfinite() throws Exception {
		final GameScreenNormal screen = playLevel(3);
		int before = miles();
		// One star is taken away before the win, so only two stars' worth of miles is expected.
		onGL(() -> screen.removeStar());
		assertEquals(before + 2 * CrazyBelts.milesPerStar + finish(screen, 30.5f), miles());
		// levels is zero-based: index 2 is level 3 and index 3 is level 4.
		assertEquals(2, airport("lhr").levels.get(2).stars);
		assertTrue(airport("lhr").levels.get(3).unlocked && airport("infinite").unlocked);
		throughUnlock(screen, "returnButton");
		assertEquals(4, start().currentLevel);
	}

	@Test
	public void aReplayAddsOnlyTheGainOverTheLevelsBest() throws Exception {
		// best is the worth of a three-star win on level 2 with 40 seconds left; the later runs
		// are measured against it.
		int best = 3 * CrazyBelts.milesPerStar + finish(playLevel(2), 40);
		int before = miles();
		final GameScreenNormal screen = playLevel(2);
		onGL(() -> screen.removeStar());
		// With one star taken away, this run is expected to add nothing to the total.
		finish(screen, 45);
		assertEquals("a worse run adds nothing", before, miles());
		LevelState level = airport("lhr").levels.get(1);
		assertEquals(3, level.stars);
		int better = 3 * CrazyBelts.milesPerStar + finish(playLevel(2), 50);
		// Only the gain over the stored best is added: if best were 400 and better 450, the total
		// would rise by 50.
		assertEquals(before + better - best, miles());
		assertEquals(better, level.miles);
	}

	@Test
	public void theAirportsLastLevelUnlocksTheNextAirportAndItsItems() throws Exception {
		CrazyBelts game = start();
		final GameScreenNormal screen = playLevel(12);
		// Winning level 12 must unlock jfk and its first level, make airport 2 current, and unlock
		// exactly the wallpapers whose unlockLevel is 12.
		int first = 3 * CrazyBelts.milesPerStar + finish(screen, 10);
		assertTrue(airport("jfk").unlocked && airport("jfk").levels.get(0).unlocked);
		assertEquals(2, game.currentAirport);
		for (DutyFreeWallpaper wallpaper : game.wallpapers)
			assertEquals(wallpaper.key, wallpaper.unlockLevel == 12, wallpaper.unlocked);
		Label title = field(screen.menuUnlock, "titleLabel");
		// The unlock title is the two translated strings joined with nothing between them.
		assertEquals(game.languageManager.getString("YouHaveUnlocked") + game.languageManager.getString("UnlockSomeElements"), title.getText().toString());

		// Reload right after the unlock replays level 12 in London, where a better win is saved.
		throughUnlock(screen, "reloadButton");
		// Reload returns to airport 1 even though the win had made airport 2 current.
		assertEquals(1, game.currentAirport);
		assertFalse(screen.isPaused());
		int before = miles();
		int better = 3 * CrazyBelts.milesPerStar + finish(screen, 20);
		assertEquals(before + better - first, miles());
		assertEquals(better, airport("lhr").levels.get(11).miles);

		// With New York open, Next leads straight to its level 1, which is saved there.
		press(screen.menuSuccess, "returnButton");
		waitFor(() -> game.gameScreenNormal.menusStage.getMenu() instanceof MenuIntro, 5);
		// currentLevel keeps counting across airports: 13 here is New York's level 1, which is
		// stored at jfk's levels index 0.
		assertEquals(13, game.currentLevel);
		onGL(() -> tap(game.languageManager.getString("Play!")));
		frames(2);
		before = miles();
		int won = 3 * CrazyBelts.milesPerStar + finish(screen, 20);
		// A first win adds its whole value, because there is no earlier best to subtract.
		assertEquals(before + won, miles());
		assertEquals(won, airport("jfk").levels.get(0).miles);
		assertEquals(2, game.currentAirport);
	}
}
