/*
 * Contract for loading, saving and resetting stored game data, and for reading or writing fields
 * by id.
 */
package com.norradex.crazybelts.gamestate;

public interface GameStateManager {
	public void loadFromFile();

	public void saveToFile();

	public void resetData();

	public void setField(String id, Object value);

	public Object getField(String id);
}
