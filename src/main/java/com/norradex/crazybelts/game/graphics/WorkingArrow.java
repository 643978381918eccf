package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.norradex.crazybelts.CrazyBelts;

/**
 * Busy indicator: the common "reload" arrow spinning in the bottom-right corner of the window.
 * CrazyBelts draws it in window pixels over everything, only while it is visible. It starts hidden;
 * platform code shows it around slow calls with setVisible.
 */
public class WorkingArrow
{
	private static final float MARGIN = 10.0f;
	// Degrees per second; negative turns clockwise.
	private static final float SPEED = -270.0f;
	
	private final Sprite arrow;
	private boolean visible;
	
	public WorkingArrow(CrazyBelts crazyBelts)
	{
		arrow = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class).createSprite("reload");
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	public void update(float delta)
	{
		// The sprite origin is its centre, so it spins in place.
		arrow.rotate(SPEED * delta);
	}
	
	public void draw(SpriteBatch batch)
	{
		arrow.draw(batch);
	}
	
	public void resize(int width, int height)
	{
		arrow.setPosition(width - arrow.getWidth() - MARGIN, MARGIN);
	}
}
