package com.norradex.crazybelts;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assume;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import standin.ApplicasaStandInServer;

/**
 * Runs the real game once per JVM (freemium desktop variant, with a fresh save in a temporary home,
 * talking to the local stand-in server) and lets tests act on its GL thread. Skips on machines without libGDX 0.9.9's x86 natives.
 */
public final class GameHarness {

	public interface Condition {
		boolean holds();
	}

	private static CrazyBelts game;
	public static ApplicasaStandInServer server;

	private GameHarness() {
	}

	public static synchronized CrazyBelts start() throws Exception {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 0.9.9 ships natives for x86 only", arch.contains("86") || arch.contains("amd64"));
		if (game == null) {
			File home = Files.createTempDirectory("crazybelts-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			server = ApplicasaStandInServer.start(0);
			System.setProperty("applicasa.url", server.getUrl());
			CrazyBelts.setFreemium(true, false);
			LwjglApplicationConfiguration config = DesktopLauncher.createConfiguration();
			config.forceExit = false;
			game = DesktopLauncher.createGame();
			new LwjglApplication(game, config);
			waitFor(new Condition() {
				public boolean holds() {
					return game.mainScreen != null && game.getScreen() == game.mainScreen;
				}
			}, 60);
		}
		return game;
	}

	public static <T> T onGL(final Callable<T> call) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Throwable t) {
					error.set(t);
				} finally {
					done.countDown();
				}
			}
		});
		if (!done.await(30, TimeUnit.SECONDS)) {
			throw new AssertionError("the GL thread did not answer");
		}
		if (error.get() instanceof Exception) {
			throw (Exception) error.get();
		} else if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	public static void onGL(final Runnable run) throws Exception {
		onGL(new Callable<Object>() {
			public Object call() {
				run.run();
				return null;
			}
		});
	}

	/**
	 * Lets the game render the given number of frames.
	 */
	public static void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			onGL(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/**
	 * Checks the condition once a frame on the GL thread until it holds.
	 */
	public static void waitFor(final Condition condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!onGL(new Callable<Boolean>() {
			public Boolean call() {
				return condition.holds();
			}
		})) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + seconds + " s");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Presses and releases the pointer over the middle of a scene2d actor, as a player's click does.
	 */
	public static void click(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f));
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(actor.getStage());
			event.setStageX(point.x);
			event.setStageY(point.y);
			event.setPointer(0);
			event.setButton(0);
			actor.fire(event);
		}
	}
}
