package com.norradex.crazybelts.game.tutorial;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.MiscUtils;

/**
 * One hand shared by the actions of a level tutorial, with at most one step per action. During its
 * action a step slides the hand from the previous step's point to its own and then taps there; the
 * first step fades in and only taps. The last step fades the hand out where it stands. Points are
 * in Scaler space and mark the fingertip, the top-left corner of the common "finger" art.
 */
public class Finger {

	/** Length of one tap, and the share of a step's duration (at most MAX_MOVE seconds) spent sliding. */
	private static final float TAP_PERIOD = 0.8f, MOVE_SHARE = 0.4f, MAX_MOVE = 0.8f, FADE_IN = 0.3f;

	private static class Step {
		final float x, y, duration;
		final int action;
		final boolean last;

		Step(float x, float y, float duration, int action, boolean last) {
			this.x = x;
			this.y = y;
			this.duration = duration;
			this.action = action;
			this.last = last;
		}
	}

	private final SpritePlus hand;
	private final Array<Step> steps = new Array<Step>();
	private int lastAssociatedAction = -1;

	public Finger(CrazyBelts crazyBelts) {
		hand = new SpritePlus(crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class), "finger", null, null);
		// Taps shrink the hand towards the fingertip.
		hand.setOrigin(0, hand.getHeight());
	}

	/**
	 * Adds the step shown during action actionIndex. The delay is the action's own, which the action
	 * already waits before it becomes active, so the step's time starts with the action.
	 */
	public void addFingerAction(float x, float y, float delay, float duration, int actionIndex) {
		steps.add(new Step(x, y, duration, actionIndex, false));
		lastAssociatedAction = actionIndex;
	}

	/** Adds the closing step, which hides the hand at the previous step's point during action actionIndex. */
	public void addLastFingerAction(float delay, float duration, int actionIndex) {
		Step previous = steps.peek();
		steps.add(new Step(previous.x, previous.y, duration, actionIndex, true));
		lastAssociatedAction = actionIndex;
	}

	public int getLastAssociatedAction() {
		return lastAssociatedAction;
	}

	/** Draws the step of the given action, if it has one; time is seconds since that action became active. */
	void draw(SpriteBatch batch, int actionIndex, float time) {
		for(int i = 0; i < steps.size; i++) {
			Step step = steps.get(i);
			if(step.action != actionIndex)
				continue;
			Step from = i > 0 ? steps.get(i - 1) : step;
			boolean moves = from != step && (from.x != step.x || from.y != step.y);
			float moveTime = moves ? Math.min(MAX_MOVE, step.duration * MOVE_SHARE) : 0;
			float x = step.x, y = step.y, scale = 1, alpha = 1;
			if(step.last) {
				alpha = 1 - MathUtils.clamp(time / step.duration, 0, 1);
			} else if(time < moveTime) {
				float progress = Interpolation.fade.apply(time / moveTime);
				x = MiscUtils.lerp(from.x, step.x, progress);
				y = MiscUtils.lerp(from.y, step.y, progress);
			} else {
				if(from == step)
					alpha = MathUtils.clamp(time / FADE_IN, 0, 1);
				// A press every TAP_PERIOD seconds once in place: down to 85% and back.
				scale = 1 - 0.15f * (0.5f - 0.5f * MathUtils.cos((time - moveTime) * MathUtils.PI2 / TAP_PERIOD));
			}
			hand.setPos(x, y - hand.getHeight());
			hand.setScale(scale);
			hand.setColorAlpha(alpha);
			hand.draw(batch);
			return;
		}
	}
}
