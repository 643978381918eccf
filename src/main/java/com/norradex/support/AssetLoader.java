package com.norradex.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.HashMap;

/**
 * Load assets from a xml with <class> blocks of <file> entries inside
 *
 */
public class AssetLoader {
	/**
	 * The key is the group's name attribute; each value lists the group's files in document order.
	 */
	private final HashMap<String, Array<AssetLoaderElement>> assets;

	public AssetLoader(String xml_path) {
		assets = new HashMap<String, Array<AssetLoaderElement>>();
		
		
		try {
			XmlReader xml_reader = new XmlReader();
			XmlReader.Element xml_root = xml_reader.parse(Gdx.files.internal(xml_path).read());

			Array<XmlReader.Element> packsList = xml_root.getChildrenByName("class");
			
			for (int i = 0; i < packsList.size; i++) {
				XmlReader.Element xml_clase = packsList.get(i);

				Array<XmlReader.Element> filesList = xml_clase.getChildrenByName("file");

				Array<AssetLoaderElement> individuals = new Array<AssetLoaderElement>();
				for (int j = 0; j < filesList.size; j++) {
					individuals.add(new AssetLoaderElement(filesList.get(j).getAttribute("path"), filesList.get(j).getAttribute("class")));
				}

				// If two groups share a name, the later one replaces the earlier.
				assets.put(xml_clase.getAttribute("name"), individuals);
			}
		} catch (IOException e) {
			e.printStackTrace();


			Gdx.app.log("FATAL ERROR", "Asset file couldn't be loaded. Killing the game...");
			// Exit is only requested, so the constructor still returns, keeping any groups read
			// before the error.
			Gdx.app.exit();
		}
	}

	public void loadAssets(String className, AssetManager assetManager) {
		Array<AssetLoaderElement> asset = assets.get(className);
		// An unknown group name is ignored without error.
		if (asset == null)
			return;

		for (int i = 0; i < asset.size; i++) {
			// Type names must match exactly; an entry with any other type is skipped and never
			// queued.
			if (asset.get(i).getClassType().equals("TextureAtlas")) {
				assetManager.load(asset.get(i).getPath(), TextureAtlas.class);
			}
			else if (asset.get(i).getClassType().equals("BitmapFont")) {
				assetManager.load(asset.get(i).getPath(), BitmapFont.class);
			}
			else if (asset.get(i).getClassType().equals("Texture")) {
				assetManager.load(asset.get(i).getPath(), Texture.class);
			}
			else if (asset.get(i).getClassType().equals("Music")) {
				assetManager.load(asset.get(i).getPath(), Music.class);
			}
			else if (asset.get(i).getClassType().equals("Sound")) {
				assetManager.load(asset.get(i).getPath(), Sound.class);
			}
		}
	}
	
	public void unloadAssets(String className, AssetManager assetManager) {
		Array<AssetLoaderElement> asset = assets.get(className);
		if (asset == null)
			return;

		for (int i = 0; i < asset.size; i++) {
			// Paths are unloaded whatever their type, including entries that loadAssets skipped.
			assetManager.unload(asset.get(i).getPath());
		}
	}
}
