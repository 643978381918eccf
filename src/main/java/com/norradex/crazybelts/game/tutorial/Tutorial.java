package com.norradex.crazybelts.game.tutorial;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;

/**
 * A queue of Actions played one after the other, plus an optional Finger shared by them. Actions
 * may still be appended after the earlier ones have ended; they then play as soon as they are added.
 */
public class Tutorial {

	private final GameScreen gameScreen;
	private final Array<Action> actions = new Array<Action>();
	/** Index of the action playing now; equal to the size once every action has ended. */
	private int current;
	private Finger finger;

	public Tutorial(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}

	public void addAction(Action action) {
		putAction(action, actions.size);
	}

	/** Inserts the action at the index, moving the later ones back. Actions without a screen report to this tutorial's. */
	public void putAction(Action action, int index) {
		if(action.getGameScreen() == null)
			action.setGameScreen(gameScreen);
		actions.insert(index, action);
	}

	public int getActionsSize() {
		return actions.size;
	}

	public Finger getFinger() {
		return finger;
	}

	public void createFinger(CrazyBelts crazyBelts) {
		finger = new Finger(crazyBelts);
	}

	/** Called with real time, only while the game is not paused. */
	public void update(float delta) {
		if(current < actions.size && actions.get(current).update(delta))
			current++;
	}

	/** Draws the active action and the finger, inside an open batch in Scaler space. */
	public void draw(SpriteBatch batch) {
		if(current >= actions.size || !actions.get(current).isActive())
			return;
		Action action = actions.get(current);
		action.draw(batch);
		if(finger != null)
			finger.draw(batch, current, action.getActiveTime());
	}
}
