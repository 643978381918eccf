package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.norradex.support.Scaler;

/**
 * Slider drawn by hand (not a scene2d actor): a bar of left cap, stretched centre and right cap,
 * and a knob whose centre sits at value * width along the bar. Positions are in Scaler space.
 */
public class SliderUI
{
	private final TextureRegion left, center, right, knob;
	private final Vector2 pos;
	private final float width;
	private final float scale;
	
	private float value;
	private boolean dragging;
	
	public SliderUI(TextureAtlas barAtlas, String leftRegion, String centerRegion, String rightRegion, Vector2 pos, float width, TextureAtlas knobAtlas, String knobRegion, float scale)
	{
		left = barAtlas.findRegion(leftRegion);
		center = barAtlas.findRegion(centerRegion);
		right = barAtlas.findRegion(rightRegion);
		knob = knobAtlas.findRegion(knobRegion);
		this.pos = new Vector2(pos);
		this.width = width;
		this.scale = scale;
	}
	
	public void centerX()
	{
		pos.x = (Scaler.getWidth() - width) * 0.5f;
	}
	
	public float setValue(float v)
	{
		value = v;
		return value;
	}
	
	/**
	 * A drag starts only when a touch begins over the bar or knob, and follows the pointer until it
	 * is released. Returns the value under the pointer while dragged, else the current value.
	 */
	public float update(float delta, Vector2 touch)
	{
		if (!Gdx.input.isTouched())
			dragging = false;
		else if (Gdx.input.justTouched())
		{
			float kw = knob.getRegionWidth() * scale * 0.5f;
			float kh = Math.max(knob.getRegionHeight(), center.getRegionHeight()) * scale * 0.5f;
			float cy = pos.y + center.getRegionHeight() * scale * 0.5f;
			dragging = touch.x >= pos.x - kw && touch.x <= pos.x + width + kw && Math.abs(touch.y - cy) <= kh;
		}
		
		if (dragging)
			value = MathUtils.clamp((touch.x - pos.x) / width, 0.0f, 1.0f);
		
		return value;
	}
	
	public void draw(SpriteBatch batch)
	{
		float lw = left.getRegionWidth() * scale;
		float rw = right.getRegionWidth() * scale;
		float h = center.getRegionHeight() * scale;
		float kw = knob.getRegionWidth() * scale;
		float kh = knob.getRegionHeight() * scale;
		
		batch.draw(left, pos.x, pos.y, lw, left.getRegionHeight() * scale);
		batch.draw(center, pos.x + lw, pos.y, width - lw - rw, h);
		batch.draw(right, pos.x + width - rw, pos.y, rw, right.getRegionHeight() * scale);
		batch.draw(knob, pos.x + value * width - kw * 0.5f, pos.y + (h - kh) * 0.5f, kw, kh);
	}
}
