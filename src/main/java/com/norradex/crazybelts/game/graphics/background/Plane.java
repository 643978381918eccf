/*
 * Represents one airplane sprite crossing the screen in a straight line, with a random direction,
 * size, start height, end height and duration. Its owner calls update every frame and discards the
 * plane once update returns false.
 */
package com.norradex.crazybelts.game.graphics.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.MiscUtils;

public class Plane
{
	private final SpritePlus sprite;
	private final Vector2 initialPos;
	private final Vector2 finalPos;
	/**
	 * Length of the flight in scaled time units, a whole number from 2 to 5.
	 */
	private final float limitTime;
	
	private float totalTime;
	
	public Plane(TextureAtlas textureAtlas)
	{
		// true gives a left-to-right flight that starts just off the left edge, and false gives a
		// right-to-left flight that starts at the right edge.
		boolean noFlip = MathUtils.randomBoolean();
		
		sprite = new SpritePlus(textureAtlas, noFlip ? "menu_airplane" : "menu_airplane_flip", null, null);
		
		sprite.setScale(MathUtils.random(0.2f, 1.0f));
		limitTime = MathUtils.random(2, 5);
		initialPos = new Vector2(noFlip ? -sprite.getWidth() : Gdx.graphics.getWidth(), MathUtils.random(200.0f, Gdx.graphics.getHeight() - sprite.getHeight()));
		
		// This holds exactly when noFlip is false, because x was set from that same choice.
		if (initialPos.x == Gdx.graphics.getWidth())
		{
			finalPos = new Vector2(-sprite.getWidth() - 5.0f, MathUtils.random(initialPos.y - 100.0f, initialPos.y + 100.0f));
			// For leftward flight the angle is taken from the end toward the start, so it stays
			// near 0 and shows only the vertical slope rather than near 180, since the flipped
			// image is used here.
			sprite.setRot(initialPos.cpy().sub(finalPos).angle());
		}
		else
		{
			finalPos = new Vector2(Gdx.graphics.getWidth() + 5.0f, MathUtils.random(initialPos.y - 100.0f, initialPos.y + 100.0f));
			sprite.setRot(finalPos.cpy().sub(initialPos).angle());
		}
	}
	
	public boolean update(float delta)
	{
		// Time advances at 0.3 of real time, so a limitTime of 3 means a 10 s flight.
		totalTime += delta * 0.3f;
		
		sprite.setPos(MiscUtils.lerp(initialPos.x, finalPos.x, totalTime / limitTime), MiscUtils.lerp(initialPos.y, finalPos.y, totalTime / limitTime));
		
		// Returning false tells the owner that the plane has gone past its end point.
		if (totalTime > limitTime)
			return false;
		
		return true;
	}
	
	public void draw(SpriteBatch batch)
	{
		sprite.draw(batch);
	}
}
