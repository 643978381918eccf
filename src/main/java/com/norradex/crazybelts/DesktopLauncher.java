package com.norradex.crazybelts;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Starts the desktop game. An optional first argument picks the variant: demo, premium (the default)
 * or freemium. An optional "debug" argument turns on the debug keys.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		String variant = "premium";
		for (String arg : args) {
			if (arg.equals("debug")) {
				CrazyBelts.debug();
			} else {
				variant = arg;
			}
		}
		// Desktop has the panoramicPC assets and no Facebook.
		if (variant.equals("demo")) {
			CrazyBelts.setDemo(true);
		} else if (variant.equals("freemium")) {
			CrazyBelts.setFreemium(true, false);
		} else {
			CrazyBelts.setPreemium(true, false);
		}
		new LwjglApplication(createGame(), createConfiguration());
	}

	public static CrazyBelts createGame() {
		return new CrazyBelts(new ApplicasaManagerPC(), new StoriesManagerPC(), new GameStateEncryptorPC(), new AdsManagerPC(), new AnalyticsManagerPC(), new DesktopFunctions());
	}

	public static LwjglApplicationConfiguration createConfiguration() {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "CrazyBelts";
		// Shaders and frame buffers need GL20.
		config.useGL20 = true;
		// Windowed at the desktop resolution, the size CrazyBelts falls back to when none is saved.
		config.width = LwjglApplicationConfiguration.getDesktopDisplayMode().width;
		config.height = LwjglApplicationConfiguration.getDesktopDisplayMode().height;
		return config;
	}
}
