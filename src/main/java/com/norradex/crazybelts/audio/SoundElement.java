/*
 * Holds a Sound from the AssetManager, its name (the file name without extension, so
 * "data/hit.ogg" gives "hit") and a volume factor.
 */
package com.norradex.crazybelts.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public final class SoundElement {

  public Sound sound;
  public String name;
  public float realVolume = 1;

  public SoundElement(AssetManager assetManager, final String path) {
    this.name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    sound = assetManager.get(path, Sound.class);
  }
}
