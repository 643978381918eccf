/*
 * Keeps ordered lists of songs and sounds taken from an AssetManager and controls them either by
 * the index that addMusic or addSound returns or by name. Each name is the path's file name
 * without folder or extension. Name lookups act on the first match and return its index, or -1
 * when nothing matches. A song's volume is set at once to musicVolume times the song's realVolume,
 * while a sound gets soundsVolume times realVolume only when play or loop is called.
 */
package com.norradex.crazybelts.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;

public class AudioManager {
  private final Array<MusicElement> songs;
  private final Array<SoundElement> sounds;
  private final AssetManager assetManager;
  private float musicVolume = 1;
  private float soundsVolume = 1;

  public AudioManager(final AssetManager assetManager) {
    this.assetManager = assetManager;
    songs = new Array<MusicElement>();
    sounds = new Array<SoundElement>();
  }

  // Music Volume
  public void setMusicVolume(float value) {
    musicVolume = value;
    // Reapplies the volume to every song; for example, musicVolume 0.5 with realVolume 0.8 sets
    // 0.4.
    for (int i = 0; i < songs.size; i++) {
      songs.get(i).setVolume(musicVolume * songs.get(i).realVolume);
    }
  }

  public void setSongVolume(int index, float value) {
    // realVolume is kept so that later setMusicVolume calls can combine it again.
    songs.get(index).realVolume = value;
    songs.get(index).setVolume(value * musicVolume);
  }

  public void setSongVolume(String name, float value) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        setSongVolume(i, value);
        return;
      }
    }
  }

  public float getMusicVolume() {
    return musicVolume;
  }

  // SOUNDS VOLUME

  public void setSoundsVolume(float value) {
    // Sounds already playing keep their volume; the new value reaches only the next playSound or
    // loopSound.
    soundsVolume = value;
  }

  public void setSoundVolume(int index, float value) {
    sounds.get(index).realVolume = value;
  }

  public void setSoundVolume(String name, float value) {
    for (int i = 0; i < sounds.size; i++) {
      if (sounds.get(i).name.equals(name)) {
        setSoundVolume(i, value);
        return;
      }
    }
  }

  public float getSoundVolume() {
    return soundsVolume;
  }

  // Music

  public int addMusic(String path) {
    songs.add(new MusicElement(assetManager, path));
    // A new song's realVolume is 1, so it starts at musicVolume.
    songs.get(songs.size - 1).setVolume(musicVolume);
    return songs.size - 1;
  }

  public void removeMusic(int index) {
    songs.get(index).stop();
    // removeIndex shifts later entries down, so each index returned earlier for those songs now
    // points one place lower.
    songs.removeIndex(index);
  }

  public void removeMusic(String name) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        removeMusic(i);
        return;
      }
    }
  }

  public void playMusic(int index) {
    songs.get(index).play();
  }

  public int playMusic(String name) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        playMusic(i);
        return i;
      }
    }
    return -1;
  }

  public void pauseMusic(int index) {
    songs.get(index).pause();
  }

  public int pauseMusic(String name) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        pauseMusic(i);
        return i;
      }
    }
    return -1;
  }

  public void stopMusic(int index) {
    songs.get(index).stop();
  }

  public int stopMusic(String name) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        stopMusic(i);
        return i;
      }
    }
    return -1;
  }

  public void pauseMusic() {
    // Every song is paused, and only those playing now are flagged, so resumeMusic restarts these
    // and not stopped, ended or separately paused ones.
    for (MusicElement song : songs) {
      song.pause();
    }
  }

  public void resumeMusic() {
    for (MusicElement song : songs)
      if (song.wasPlaying())
        song.play();
  }

  public void stopMusic() {
    for (MusicElement song : songs)
      song.stop();
  }

  /**
   * Sets volume 0 without changing musicVolume or realVolume, so the next setMusicVolume restores
   * every song.
   */
  public void muteMusic() {
    for (MusicElement song : songs)
      song.mute();
  }

  public boolean isPlayingMusic(int index) {
    return songs.get(index).isPlaying();
  }

  /**
   * A missing name reports false, the same as a song that is not playing.
   */
  public boolean isPlayingMusic(String name) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        return isPlayingMusic(i);
      }
    }
    return false;
  }

  public boolean wasPlayingMusic(int index) {
    return songs.get(index).wasPlaying();
  }

  public boolean wasPlayingMusic(String name) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        return wasPlayingMusic(i);
      }
    }
    return false;
  }

  public void setLoopingMusic(int index, boolean isLooping) {
    songs.get(index).setLooping(isLooping);
  }

  public int setLoopingMusic(String name, boolean isLooping) {
    for (int i = 0; i < songs.size; i++) {
      if (songs.get(i).name.equals(name)) {
        setLoopingMusic(i, isLooping);
        return i;
      }
    }
    return -1;
  }

  // Sounds

  public int addSound(String path) {
    sounds.add(new SoundElement(assetManager, path));
    return sounds.size - 1;
  }

  public void removeSound(int index) {
    // Sound.stop with no id stops every playing instance of that sound.
    sounds.get(index).sound.stop();
    sounds.removeIndex(index);
  }

  public int removeSound(String name) {
    for (int i = 0; i < sounds.size; i++) {
      if (sounds.get(i).name.equals(name)) {
        removeSound(i);
        return i;
      }
    }
    return -1;
  }

  public void playSound(int index) {
    // For example, soundsVolume 0.5 and realVolume 0.6 play at 0.3.
    sounds.get(index).sound.play(soundsVolume * sounds.get(index).realVolume);
  }

  public int playSound(String name) {
    for (int i = 0; i < sounds.size; i++) {
      if (sounds.get(i).name.equals(name)) {
        playSound(i);
        return i;
      }
    }
    return -1;
  }

  public void loopSound(int index) {
    // The instance id from loop is discarded, so the loop ends only through a call that stops all
    // instances of the sound.
    sounds.get(index).sound.loop(soundsVolume * sounds.get(index).realVolume);
  }

  public int loopSound(String name) {
    for (int i = 0; i < sounds.size; i++) {
      if (sounds.get(i).name.equals(name)) {
        loopSound(i);
        return i;
      }
    }
    return -1;
  }

  public void stopSound(int index) {
    sounds.get(index).sound.stop();
  }

  public int stopSound(String name) {
    for (int i = 0; i < sounds.size; i++) {
      if (sounds.get(i).name.equals(name)) {
        stopSound(i);
        return i;
      }
    }
    return -1;
  }

  public void pauseSounds() {
    for (SoundElement sound : sounds) {
      sound.sound.stop();
    }
  }

  public void stopSounds() {
    for (SoundElement sound : sounds) {
      sound.sound.stop();
    }
  }

  // Disposing all

  public void dispose() {
    removeMusic();
    removeSounds();
  }

  public void removeMusic() {
    // Clears the list without stopping any song; afterwards every name lookup returns -1 or false.
    songs.clear();
  }

  public void removeSounds() {
    sounds.clear();
  }

}
