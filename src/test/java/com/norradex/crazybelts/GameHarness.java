package com.norradex.crazybelts;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assume;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.norradex.support.Scaler;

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
			new LwjglApplication(game, config) {
				{
					// The game must stop drawing before the JVM exits, or the GL driver's teardown crashes it.
					Runtime.getRuntime().addShutdownHook(new Thread() {
						public void run() {
							exit();
							try {
								mainLoopThread.join(5000);
							} catch (InterruptedException e) {
								// exiting anyway
							}
						}
					});
				}
			};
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
	 * Taps the middle of a scene2d actor through the screen's input processor, as a player's click
	 * does: an actor that is hidden or not on the active stage gets nothing.
	 */
	public static void tap(Actor actor) {
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f)));
		InputProcessor input = Gdx.input.getInputProcessor();
		if (input != null) {
			input.touchDown((int) point.x, (int) point.y, 0, 0);
			input.touchUp((int) point.x, (int) point.y, 0, 0);
		}
	}

	/**
	 * Taps the actor under the label showing this text on the active stages.
	 */
	public static void tap(String text) {
		Label label = label(text);
		if (label == null) {
			throw new AssertionError("no label \"" + text + "\" on the active stages");
		}
		tap(label);
	}

	/**
	 * The visible label showing this text on the stages that take input now, or null.
	 */
	public static Label label(String text) {
		for (Stage stage : activeStages()) {
			Label label = label(stage.getRoot(), text);
			if (label != null) {
				return label;
			}
		}
		return null;
	}

	private static Label label(Group group, String text) {
		if (!group.isVisible()) {
			return null;
		}
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label && actor.isVisible() && ((Label) actor).getText().toString().equals(text)) {
				return (Label) actor;
			}
			if (actor instanceof Group) {
				Label label = label((Group) actor, text);
				if (label != null) {
					return label;
				}
			}
		}
		return null;
	}

	private static Array<Stage> activeStages() {
		Array<Stage> stages = new Array<Stage>();
		InputProcessor input = Gdx.input.getInputProcessor();
		if (input instanceof Stage) {
			stages.add((Stage) input);
		} else if (input instanceof InputMultiplexer) {
			for (InputProcessor processor : ((InputMultiplexer) input).getProcessors()) {
				if (processor instanceof Stage) {
					stages.add((Stage) processor);
				}
			}
		}
		return stages;
	}

	/**
	 * Clicks with the real mouse at a point of the 450x800 base layout (y up), for parts that poll
	 * the pointer. Call it off the GL thread.
	 */
	public static void click(float baseX, float baseY) throws Exception {
		Rectangle viewport = Scaler.getFixedViewport();
		clickWindow(viewport.x + baseX * viewport.width / Scaler.getWidth(), viewport.y + baseY * viewport.height / Scaler.getHeight());
	}

	/**
	 * Clicks with the real mouse at a pixel of the window (y up). Call it off the GL thread.
	 */
	public static void clickWindow(float x, float y) throws Exception {
		Robot robot = new Robot();
		robot.mouseMove(org.lwjgl.opengl.Display.getX() + (int) x, org.lwjgl.opengl.Display.getY() + Gdx.graphics.getHeight() - (int) y);
		frames(4);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		frames(4);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		frames(4);
	}

	/**
	 * Holds a key (java.awt.event.KeyEvent code) for a few frames, as the game polls keys each frame.
	 * Call it off the GL thread.
	 */
	public static void key(int... keyCodes) throws Exception {
		Robot robot = new Robot();
		for (int keyCode : keyCodes) {
			robot.keyPress(keyCode);
		}
		frames(4);
		for (int keyCode : keyCodes) {
			robot.keyRelease(keyCode);
		}
		frames(4);
	}

	/**
	 * Reads a field of any visibility, declared by the object's class or one of its superclasses.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new NoSuchFieldException(name);
	}
}
