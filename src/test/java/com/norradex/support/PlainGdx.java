/*
 * install replaces the global Gdx.files, Gdx.app and Gdx.graphics, so it must run before any code
 * that reads them. Tests call it from @BeforeClass, and each call starts with an empty preferences
 * cache in a new temporary folder.
 */
package com.norradex.support;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.files.FileHandle;

/**
 * Gdx.files, Gdx.app and Gdx.graphics for tests that need no natives and no window: the LWJGL
 * backend's pure-Java files and preferences (in a temporary folder), a 450x800 desktop otherwise.
 */
public final class PlainGdx {

	private PlainGdx() {
	}

	public static void install() throws Exception {
		// Each install gets a new temporary folder, so preferences written by one test class do
		// not reach another's.
		final File folder = Files.createTempDirectory("crazybelts-prefs").toFile();
		final Map<String, Preferences> preferences = new HashMap<String, Preferences>();
		Gdx.files = new LwjglFiles();
		// The Application proxy answers getPreferences and getType itself, and every other method
		// returns null.
		Gdx.app = (Application) Proxy.newProxyInstance(PlainGdx.class.getClassLoader(), new Class<?>[] {Application.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getPreferences")) {
					// The preference name is also the file name inside the temporary folder, and
					// the cache hands back the same LwjglPreferences for repeated calls with that
					// name.
					if (!preferences.containsKey(args[0])) {
						preferences.put((String) args[0], new LwjglPreferences(new FileHandle(new File(folder, (String) args[0]))));
					}
					return preferences.get(args[0]);
				}
				return method.getName().equals("getType") ? Application.ApplicationType.Desktop : null;
			}
		});
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(PlainGdx.class.getClassLoader(), new Class<?>[] {Graphics.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getWidth")) {
					return 450;
				}
				// Methods returning boolean get false, since null cannot be unboxed to a
				// primitive; other methods besides getWidth and getHeight get null.
				return method.getName().equals("getHeight") ? 800 : method.getReturnType() == boolean.class ? false : null;
			}
		});
	}
}
