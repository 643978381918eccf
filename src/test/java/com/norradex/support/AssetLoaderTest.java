/*
 * Queues resource groups from data/resources.xml into a fresh AssetManager, with PlainGdx
 * providing the files, and counts what is queued. An unknown group adds nothing, and "initial"
 * adds two files.
 */
package com.norradex.support;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;

public class AssetLoaderTest {

	@BeforeClass
	public static void gdx() throws Exception {
		PlainGdx.install();
	}

	@Test
	public void groupQueuesItsFilesAndUnknownGroupNothing() {
		AssetLoader loader = new AssetLoader("data/resources.xml");
		AssetManager manager = new AssetManager();
		loader.loadAssets("no such group", manager);
		assertEquals(0, manager.getQueuedAssets());
		loader.loadAssets("initial", manager);
		// data/splash.atlas and data/scalableElements.atlas
		assertEquals(2, manager.getQueuedAssets());
	}
}
