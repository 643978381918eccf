package com.norradex.crazybelts.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

/**
 * Wraps one Music from the AssetManager. wasPlaying records whether the song was playing when it
 * was last paused, so a later resume knows to restart it.
 */
public final class MusicElement {

  private Music song;
  public String name;
  public float realVolume = 1;
  private boolean wasPlaying = false;

  public MusicElement(AssetManager assetManager, final String path) {
    // Keeps only the file name without folder or extension, so "data/music/theme.ogg" gives
    // "theme". The path must have a '.' after its last '/', or substring throws.
    this.name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    song = assetManager.get(path, Music.class);
  }

  public void play() {
    song.play();
  }

  public void pause() {
    // Read before pausing; a song that was already paused or had ended is left out of a resume.
    wasPlaying = song.isPlaying();
    song.pause();
  }

  public void stop() {
    song.stop();
    wasPlaying = false;
  }

  public boolean wasPlaying() {
    return wasPlaying;
  }

  public boolean isPlaying() {
    return song.isPlaying();
  }

  public boolean isLooping() {
    return song.isLooping();
  }

  public void setLooping(boolean isLooping) {
    song.setLooping(isLooping);
  }

  public float getVolume() {
    return song.getVolume();
  }

  public void setVolume(float value) {
    song.setVolume(value);
  }

  public void mute() {
    song.setVolume(0);
  }

  public float getPosition() {
    return song.getPosition();
  }
}
