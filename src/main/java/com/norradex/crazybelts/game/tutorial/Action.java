package com.norradex.crazybelts.game.tutorial;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.game.gameModes.GameScreen;

/**
 * One step of a Tutorial: it waits its delay, then is active for its duration, showing its
 * elements. While active it tells the screen a tutorial is showing and, when gameStop is set, that
 * the game must stand still.
 */
public class Action {

	private final float delay;
	private final float duration;
	private final boolean gameStop;
	private final Array<TutorialElement> elements = new Array<TutorialElement>();
	private GameScreen gameScreen;
	private float time;
	private boolean active;

	public Action(float delay, float duration, boolean gameStop) {
		this.delay = delay;
		this.duration = duration;
		this.gameStop = gameStop;
	}

	public float getDelay() {
		return delay;
	}

	public float getDuration() {
		return duration;
	}

	public void addElement(TutorialElement element) {
		elements.add(element);
	}

	/** Returns this action, so it can be chained on construction. */
	public Action setGameScreen(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		return this;
	}

	GameScreen getGameScreen() {
		return gameScreen;
	}

	/**
	 * Advances the action by real time.
	 * 
	 * @return true once the action has ended
	 */
	boolean update(float delta) {
		time += delta;
		if(!active && time >= delay) {
			active = true;
			gameScreen.setGameStopTutorial(gameStop, true);
		}
		if(active && time >= delay + duration) {
			active = false;
			gameScreen.setGameStopTutorial(false, false);
			return true;
		}
		return false;
	}

	/** Seconds since the action became active (negative while it still waits). */
	float getActiveTime() {
		return time - delay;
	}

	boolean isActive() {
		return active;
	}

	void draw(SpriteBatch batch) {
		for(int i = 0; i < elements.size; i++)
			elements.get(i).draw(batch, time - delay);
	}
}
