package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Background made of one tile repeated in x and y over the camera's visible rect, scrolling by an
 * offset that wraps at the tile size. The camera is read at draw time, so a shaken camera stays
 * covered.
 */
public class InfiniteTileXY
{
	private final Sprite tile;
	private final Camera camera;
	// When false the offset moves by the velocity once per update; when true by velocity * delta.
	private final boolean scaleByDelta;
	private final Vector2 offset = new Vector2();
	
	public InfiniteTileXY(SpritePlus tile, Camera camera, boolean scaleByDelta)
	{
		this.tile = tile.sprite;
		this.camera = camera;
		this.scaleByDelta = scaleByDelta;
	}
	
	public void update(float delta, Vector2 velocity)
	{
		float f = scaleByDelta ? delta : 1.0f;
		offset.set((offset.x + velocity.x * f) % tile.getWidth(), (offset.y + velocity.y * f) % tile.getHeight());
	}
	
	public void draw(SpriteBatch batch)
	{
		float w = tile.getWidth(), h = tile.getHeight();
		float left = camera.position.x - camera.viewportWidth * 0.5f;
		float bottom = camera.position.y - camera.viewportHeight * 0.5f;
		// First tile edge at or left of / below the view, aligned to the offset.
		float startX = left - (((left - offset.x) % w) + w) % w;
		float startY = bottom - (((bottom - offset.y) % h) + h) % h;
		
		for (float y = startY; y < bottom + camera.viewportHeight; y += h)
		{
			for (float x = startX; x < left + camera.viewportWidth; x += w)
			{
				tile.setPosition(x, y);
				tile.draw(batch);
			}
		}
	}
}
