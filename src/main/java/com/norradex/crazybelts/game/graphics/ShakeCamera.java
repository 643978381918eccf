package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Shakes a camera around the position it had when this was built. The range Rectangle holds
 * (minX, maxX, minY, maxY) offsets. Each update during a shake moves the camera to a random
 * offset in the range, shrinking towards the end when decay is set; afterwards it is back home.
 */
public class ShakeCamera
{
	private final Camera camera;
	private final Rectangle range;
	private final float duration;
	private final boolean decay;
	private final Vector3 home;
	
	private float timeLeft;
	
	public ShakeCamera(Camera camera, Rectangle range, float duration, boolean decay)
	{
		this.camera = camera;
		this.range = range;
		this.duration = duration;
		this.decay = decay;
		home = camera.position.cpy();
	}
	
	/** Starts the shake, or restarts it at full strength. */
	public void shake()
	{
		timeLeft = duration;
	}
	
	/** Also calls camera.update(), which the game screen relies on. */
	public void update(float delta)
	{
		if (timeLeft > 0)
		{
			timeLeft -= delta;
			float k = timeLeft <= 0 ? 0 : decay ? (timeLeft / duration) * (timeLeft / duration) : 1.0f;
			camera.position.set(home.x + MathUtils.random(range.x, range.y) * k, home.y + MathUtils.random(range.width, range.height) * k, home.z);
		}
		camera.update();
	}
}
