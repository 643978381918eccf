package com.norradex.crazybelts.game.tutorial;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * Something an Action shows while it is active (a Text or an Arrow). It fades in at the start of
 * its duration and out at the end.
 */
public abstract class TutorialElement {

	/** Length of the fade in and of the fade out, in seconds. */
	private static final float FADE = 0.4f;

	protected final float duration;

	public TutorialElement(float duration) {
		this.duration = duration;
	}

	/**
	 * Draws inside an open batch, in Scaler space.
	 * 
	 * @param time seconds since the owning action became active
	 */
	public abstract void draw(SpriteBatch batch, float time);

	/** 0 at both ends of the duration, 1 in between, with FADE-long ramps (shorter ones for short durations). */
	protected float getAlpha(float time) {
		float fade = Math.min(FADE, duration * 0.25f);
		return MathUtils.clamp(Math.min(time, duration - time) / fade, 0, 1);
	}
}
