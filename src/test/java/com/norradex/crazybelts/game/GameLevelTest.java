package com.norradex.crazybelts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.XmlReader;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.GameHarness;
import com.norradex.crazybelts.game.gameModes.GameLevel;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.luggages.Luggage;
import com.norradex.crazybelts.gamestate.AirportState;

/**
 * Levels built from levels.xml as the game builds them, and played.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameLevelTest {

	private static CrazyBelts game;
	private static XmlReader.Element levels;

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.start();
		GameHarness.onGL(() -> {
			levels = new XmlReader().parse(Gdx.files.internal("data/levels.xml").readString());
			game.gameStateManager.setField("sawIntro", true);
			((AirportState) game.gameStateManager.getField("lhr")).levels.get(3).unlocked = true;
			game.setScreen(game.leaderboardScreen);
		});
	}

	/**
	 * Leaderboard "Play!" builds infinite mode from XML child 32. A delivery scores, three misses end
	 * the game with the score kept as the record, and "menu" leads back.
	 */
	@Test
	public void a_infiniteBuildsChild32AndEndsAfterThreeMisses() throws Exception {
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		GameHarness.waitFor(() -> game.gameScreenInfinite != null && game.getScreen() == game.gameScreenInfinite, 30);
		GameScreen screen = game.gameScreenInfinite;
		assertEquals(32, game.currentLevel);
		GameHarness.onGL(() -> assertBuilt(screen.level, 32));
		play(screen);
		drop(screen, true, 1, 3);
		for (int stars = 2; stars >= 0; stars--) {
			drop(screen, false, 1, stars);
		}
		GameHarness.waitFor(() -> screen.menusStage.getMenu() == screen.menuFail, 10);
		assertEquals(1, ((AirportState) game.gameStateManager.getField("infinite")).levels.get(0).stars);
		Actor menu = GameHarness.field(screen.menuFail, "optionsButton");
		GameHarness.onGL(() -> GameHarness.tap(menu));
		GameHarness.waitFor(() -> game.getScreen() == game.leaderboardScreen, 30);
	}

	/** Level selection -> level 1, then each level (as "next" does) builds all its XML objects and runs. */
	@Test
	public void b_everyLevelBuilds() throws Exception {
		GameHarness.onGL(() -> game.setScreen(game.levelSelectionScreen));
		GameHarness.frames(3);
		GameHarness.onGL(() -> GameHarness.tap("1"));
		GameHarness.waitFor(() -> game.gameScreenNormal != null && game.getScreen() == game.gameScreenNormal, 30);
		for (int n = 1; n <= CrazyBelts.N_LEVELS; n++) {
			final int level = n;
			GameHarness.onGL(() -> {
				game.currentAirport = (level - 1) / CrazyBelts.LEVELS_PER_AIRPORT + 1;
				game.currentLevel = level - 1;
				game.gameScreenNormal.endLevel();
				assertBuilt(game.gameScreenNormal.level, level);
			});
			play(game.gameScreenNormal);
		}
	}

	/** Level 4: a tap reverses a belt and its wrapped half; a bag in its own tube is delivered, one in another tube costs a star. */
	@Test
	public void c_playLevel4() throws Exception {
		final GameScreenNormal screen = playLevel4();
		GameBelt belt = (GameBelt) screen.level.getObjectsArray().get(1), mirror = (GameBelt) screen.level.getObjectsArray().get(2);
		int direction = GameHarness.<Integer>field(belt, "direction");
		assertEquals(direction, (int) GameHarness.<Integer>field(mirror, "direction"));
		GameHarness.click(400, 315);
		assertEquals(-direction, (int) GameHarness.<Integer>field(belt, "direction"));
		assertEquals(-direction, (int) GameHarness.<Integer>field(mirror, "direction"));

		drop(screen, true, screen.getLuggageSuccess() - 1, 3);
		drop(screen, false, screen.getLuggageSuccess(), 2);
	}

	/** Debug keys: F2 rebuilds the level from assets/data/levels.xml, and so does a change of that file. */
	@Test
	public void d_debugReloadRebuildsTheLevelFromTheDataFolder() throws Exception {
		final GameScreenNormal screen = game.gameScreenNormal;
		File levelsFile = new File("assets/data/levels.xml");
		long modified = levelsFile.lastModified();
		CrazyBelts.DEBUG = true;
		try {
			GameLevel before = screen.level;
			GameHarness.key(KeyEvent.VK_F2);
			assertNotSame(before, screen.level);
			GameLevel reloaded = screen.level;
			levelsFile.setLastModified(modified + 10000);
			GameHarness.frames(2);
			assertNotSame(reloaded, screen.level);
		} finally {
			CrazyBelts.DEBUG = false;
			levelsFile.setLastModified(modified);
		}
	}

	/** The clock rounds the time left up to whole seconds: 59.5 s reads 01:00. */
	@Test
	public void e_clockRoundsUpToWholeSeconds() throws Exception {
		Method convertTimer = GameScreen.class.getDeclaredMethod("convertTimer", float.class);
		convertTimer.setAccessible(true);
		assertEquals("01:00", convertTimer.invoke(game.gameScreenNormal, 59.5f));
		assertEquals("02:00", convertTimer.invoke(game.gameScreenNormal, 119.5f));
		assertEquals("02:06", convertTimer.invoke(game.gameScreenNormal, 125.3f));
	}

	/** Each bag counts its own contacts: one lifted off its belt after the next bag dropped has none left. */
	@Test
	public void f_eachBagCountsItsOwnContacts() throws Exception {
		final GameScreenNormal screen = playLevel4();
		GameHarness.waitFor(() -> screen.level.getLuggageArray().size > 0 && contacts(screen.level.getLuggageArray().first()) > 0, 15);
		final Luggage first = screen.level.getLuggageArray().first();
		Field dropTotalTime = GameLevel.class.getDeclaredField("dropTotalTime");
		dropTotalTime.setAccessible(true);
		GameHarness.onGL(() -> {
			dropTotalTime.setFloat(screen.level, screen.level.getDropTime());
			return null;
		});
		GameHarness.waitFor(() -> screen.level.getLuggageArray().size > 1, 5);
		GameHarness.onGL(() -> {
			first.actorBody.setLinearVelocity(0, 0);
			first.setPosition(first.actorBody.getPosition().x, 500);
		});
		GameHarness.frames(3);
		assertEquals(0, contacts(first));
	}

	private static int contacts(Luggage luggage) {
		try {
			return GameHarness.<Integer>field(luggage, "contacts");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits for a bag to leave the launcher, moves it over a tube of its colour (or of another) and
	 * waits for the score and stars to become the given ones.
	 */
	private static void drop(GameScreen screen, boolean rightColour, int score, int stars) throws Exception {
		GameHarness.waitFor(() -> screen.level.getLuggageArray().size > 0, 15);
		GameHarness.onGL(() -> {
			Luggage luggage = screen.level.getLuggageArray().first();
			for (GameObject object : screen.level.getGameTubes()) {
				GameTube tube = (GameTube) object;
				if ((tube.tubeColor == luggage.luggageColor) == rightColour) {
					luggage.actorBody.setLinearVelocity(0, 0);
					luggage.setPosition(tube.getXOrigin(), (tube.getY() + 150) / 9f);
				}
			}
		});
		for (int frame = 0; frame < 600 && (screen.getLuggageSuccess() != score || GameHarness.<Integer>field(screen, "leftStars") != stars); frame++) {
			GameHarness.frames(1);
		}
		assertEquals(score, screen.getLuggageSuccess());
		assertEquals(stars, (int) GameHarness.<Integer>field(screen, "leftStars"));
	}

	/** Builds level 4 as "next" does and plays it. */
	private static GameScreenNormal playLevel4() throws Exception {
		final GameScreenNormal screen = game.gameScreenNormal;
		GameHarness.onGL(() -> {
			game.currentAirport = 1;
			game.currentLevel = 3;
			screen.endLevel();
		});
		play(screen);
		return screen;
	}

	/** Taps "Play!" on the level card and lets the level run a few frames. */
	private static void play(GameScreen screen) throws Exception {
		GameHarness.frames(2);
		GameHarness.onGL(() -> GameHarness.tap(game.languageManager.getString("Play!")));
		GameHarness.frames(3);
		assertFalse(screen.isPaused());
	}

	/** One object per launcher and per child of each object list of the XML child, one tube per tube node. */
	private static void assertBuilt(GameLevel level, int child) {
		XmlReader.Element xml = levels.getChild(child), launchers = xml.getChildByName("configuration").getChildByName("launchers");
		int objects = launchers == null ? 1 : launchers.getChildCount();
		for (String list : new String[] {"belts", "boards", "cubes", "circles", "engines", "movingBoards", "genericObjects", "electricShocks"}) {
			objects += xml.getChildByName(list) == null ? 0 : xml.getChildByName(list).getChildCount();
		}
		assertEquals("objects of XML child " + child, objects, level.getObjectsArray().size);
		assertEquals("tubes of XML child " + child, xml.getChildByName("tubes").getChildCount(), level.getGameTubes().length);
	}
}
