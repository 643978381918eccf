/*
 * Builds and animates a layered main-menu backdrop from atlases that must already be loaded in the
 * given AssetManager. The backdrop is two halves of one background image, with the lower half
 * flipped, then a world image, a set of flying planes and a cities layer on top. update runs an
 * optional color fade on both background halves and replaces planes whose flight has ended. draw
 * renders in pixel coordinates through its own camera and then restores the batch's previous
 * projection. resize lays out every layer again and is also run by the constructor.
 */
package com.norradex.crazybelts.game.graphics.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.game.graphics.SpritePlus;

public class MenuBackground
{
	/**
	 * The two background halves share one atlas region, and the lower one is flipped on Y.
	 */
	private SpritePlus background_top, background_bottom, cities, world;
	
	private Camera camera;
	
	/**
	 * origin is a copy of the top half's color when a fade starts, and destination is the
	 * requested target color.
	 */
	private Color origin, destination;
	private boolean interpolate;
	/**
	 * Seconds elapsed in the current fade, compared against interpolationTime.
	 */
	private float totalTime;
	private float interpolationTime;
	
	/**
	 * Kept so that update can build replacement planes from the same atlas.
	 */
	private TextureAtlas main_menu;
	
	private Array<Plane> planes;
		
	public MenuBackground(AssetManager manager)
	{
		main_menu = manager.get("data/main_menu.atlas", TextureAtlas.class);
		
		TextureAtlas main_menu_565 = manager.get("data/main_menu_565.atlas", TextureAtlas.class);
		TextureAtlas main_menu_dithering = manager.get("data/main_menu_dithering.atlas", TextureAtlas.class);
		
		background_top = new SpritePlus(main_menu_565, "menu_background", null, null);
		background_top.sprite.setOrigin(0, 0);
		
		background_bottom = new SpritePlus(main_menu_565, "menu_background", null, null);
		background_bottom.sprite.setOrigin(0, 0);
		background_bottom.flipY();
		
		cities = new SpritePlus(main_menu_dithering, "menu_cities", null, null);
		cities.sprite.setOrigin(0, 0);
		
		world = new SpritePlus(main_menu_dithering, "menu_world", null, null);
		
		camera = new OrthographicCamera();
				
		// Runs the layout now so that the layers are placed before the first draw.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		planes = new Array<Plane>();
		
		for (int i = 0; i < 4; i++)
			planes.add(new Plane(main_menu));
	}
	
	/**
	 * Starts a fade from the current top color to destination that lasts time seconds. The Color
	 * passed in is kept by reference, not copied, so changing it during the fade changes the
	 * target.
	 */
	public void interpolateColor(Color destination, float time)
	{
		interpolate = true;
		origin = new Color(background_top.getColor());
		this.destination = destination;
		interpolationTime = time;
		totalTime = 0.0f;
	}
	
	public void update(float delta)
	{
		if (interpolate)
		{
			totalTime += delta;
			
			Color newColor = new Color(origin);
			// The fraction is elapsed over total time. With a 2 s fade, 0.5 s in gives 0.25.
			newColor.lerp(destination, Math.min(totalTime / interpolationTime, 1f));
			
			background_top.setColor(newColor);
			background_bottom.setColor(newColor);
			
			// Stops only once the elapsed time passes the limit; the fraction is capped at one, so
			// the last blended frame is the destination.
			if (totalTime > interpolationTime)
			{
				interpolate = false;
			}
		}
		
		// If any plane finishes, exactly one plane is added this frame, however many were removed.
		boolean addPlane = false;
		
		for (int i = 0; i < planes.size; i++)
		{
			if (!planes.get(i).update(delta))
			{
				planes.removeIndex(i);
				// Steps back so that the plane shifted into slot i is checked too and not skipped.
				i--;
				addPlane = true;
			}
		}
		
		if (addPlane)
			planes.add(new Plane(main_menu));
	}
	
	public void draw(SpriteBatch batch)
	{
		// The batch's matrix is copied so that it can be restored after drawing with this camera.
		Matrix4 lastMatrix = new Matrix4(batch.getProjectionMatrix());
		batch.setProjectionMatrix(camera.combined);
				
		background_top.draw(batch);
		background_bottom.draw(batch);
		
		// Order is back to front: the background, then the world, then the planes, with cities
		// drawn last over the planes.
		world.draw(batch);
		
		for (int i = 0; i < planes.size; i++)
			planes.get(i).draw(batch);
		
		cities.draw(batch);
		
		batch.setProjectionMatrix(lastMatrix);
	}
	
	public void resize(float width, float height)
	{
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		
		// Centering the camera on half the viewport puts world (0,0) at the bottom-left corner, so
		// that one unit equals one pixel.
		camera.position.set(camera.viewportWidth * 0.5f, camera.viewportHeight * 0.5f, 0);
		camera.update();
		
		// Layout method: layer per layer, scale horizontally, then posicionate in a logic way
		if (width > height)
		{
			background_top.setScale(width / background_top.getWidth());
			background_top.setX(0);
			background_top.setY(height * 0.5f);
			
			background_bottom.setScale(width / background_bottom.getWidth());
			background_bottom.setX(0);
			background_bottom.setY(height * 0.5f - background_bottom.sprite.getBoundingRectangle().height);
			
			cities.setScale(width / cities.getWidth());
			// If the cities layer is taller than 60% of the screen, it is pushed down so that its
			// top sits at 60%. For a 480-high screen the limit is 288, so a 400-high layer gets y
			// = -112.
			if (cities.sprite.getBoundingRectangle().height > height * 0.6f)
				cities.setPos(0, height * 0.6f - cities.sprite.getBoundingRectangle().height);
			else
				cities.setPos(0, 0);
		}
		else
		{
			// In portrait each half is scaled to half the screen height and centered horizontally,
			// and the cities are scaled to 30% of the height.
			background_top.setScale((height * 0.5f) / background_top.getHeight());
			background_top.setX(width * 0.5f - background_top.sprite.getBoundingRectangle().width * 0.5f);
			background_top.setY(Gdx.graphics.getHeight() * 0.5f);
			
			background_bottom.setScale((height * 0.5f) / background_bottom.getHeight());
			background_bottom.setX(width * 0.5f - background_bottom.sprite.getBoundingRectangle().width * 0.5f);
			background_bottom.setY(0);
			
			cities.setScale((height * 0.3f) / cities.getHeight());
			cities.setPos(width * 0.5f - cities.sprite.getBoundingRectangle().width * 0.5f, 0);
		}
		
		// Try to adjust to new width x (more centered)
		if (cities.getWidth() * cities.getScaleX() < width)
		{
			cities.setScale(width / cities.getWidth());
			cities.setX(width * 0.5f - cities.sprite.getBoundingRectangle().width * 0.5f);
			background_bottom.setScale(width / background_bottom.getWidth());
			background_bottom.setX(width * 0.5f - background_bottom.sprite.getBoundingRectangle().width * 0.5f);
			background_top.setScale(background_bottom.getScaleX());
			background_top.setY(background_bottom.getHeight() * background_bottom.getScaleY());
			background_top.setX(background_bottom.getX());
		}
		
		// If the top half still ends below mid-screen, both halves are rescaled to half the height
		// and centered, with the top placed at mid-screen.
		if (background_top.getHeight() * background_top.getScaleY() < height * 0.5f)
		{
			background_bottom.setScale((height * 0.5f) / background_bottom.getHeight());
			background_bottom.setX(width * 0.5f - background_bottom.sprite.getBoundingRectangle().width * 0.5f);
			background_top.setScale(background_bottom.getScaleX());
			background_top.setY(height * 0.5f);
			background_top.setX(background_bottom.getX());
		}
		
		// This offset is applied after all the layout branches, so it holds for both orientations.
		background_bottom.addY(7.0f);
		
		// The world image follows the background's horizontal scale at half size and is then
		// centered on the screen.
		world.setScale(background_bottom.getScaleX() * 0.5f);
		
		world.setPos(width * 0.5f - world.getWidth() * 0.5f, height * 0.5f - world.getHeight() * 0.5f);
	}
}
