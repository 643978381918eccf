/*
 * Holds one airport's saved progress: its name, an unlocked flag and its ordered levels; the
 * no-argument constructor leaves name null.
 */
package com.norradex.crazybelts.gamestate;

import com.badlogic.gdx.utils.Array;

public class AirportState {
	final public String name;
	public Array<LevelState> levels;
	public boolean unlocked;

	public AirportState() {
		levels = new Array<LevelState>();
		name = null;
	}

	public AirportState(String name, boolean unlocked) {
		levels = new Array<LevelState>();
		this.name = name;
		this.unlocked = unlocked;
	}
}
