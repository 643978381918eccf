package com.norradex.crazybelts.game.graphics.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Simple particles drawn with one atlas region. Each particle flies in a straight line from its
 * origin and dies after its lifetime, optionally fading out. The atlas belongs to the caller.
 */
public class BasicEmitter
{
	private static class Particle
	{
		final Vector2 pos = new Vector2();
		final Vector2 vel = new Vector2();
		final Color color = new Color();
		float size, age, lifetime;
		boolean fadeOut;
	}
	
	private final TextureRegion region;
	private final Array<Particle> particles = new Array<Particle>();
	private final Pool<Particle> pool = new Pool<Particle>()
	{
		@Override
		protected Particle newObject()
		{
			return new Particle();
		}
	};
	private final Color batchColor = new Color();
	
	public BasicEmitter(TextureAtlas atlas, String regionName)
	{
		region = atlas.findRegion(regionName);
	}
	
	/**
	 * Emits count particles at origin. velRange holds (minX, maxX, minY, maxY) in units per second,
	 * sizeRange the (min, max) drawn width before scale; a null tint means white.
	 */
	public void addParticle(int count, Vector2 origin, Rectangle velRange, Vector2 sizeRange, Color tint, float scale, boolean fadeOut, float lifetime)
	{
		for (int i = 0; i < count; i++)
		{
			Particle p = pool.obtain();
			p.pos.set(origin);
			p.vel.set(MathUtils.random(velRange.x, velRange.y), MathUtils.random(velRange.width, velRange.height));
			p.color.set(tint == null ? Color.WHITE : tint);
			p.size = MathUtils.random(sizeRange.x, sizeRange.y) * scale;
			p.age = 0;
			p.lifetime = lifetime;
			p.fadeOut = fadeOut;
			particles.add(p);
		}
	}
	
	public void update(float delta)
	{
		for (int i = particles.size - 1; i >= 0; i--)
		{
			Particle p = particles.get(i);
			p.age += delta;
			if (p.age >= p.lifetime)
				pool.free(particles.removeIndex(i));
			else
				p.pos.add(p.vel.x * delta, p.vel.y * delta);
		}
	}
	
	/** Draws inside an open batch and leaves the batch colour as it found it. */
	public void draw(SpriteBatch batch)
	{
		batchColor.set(batch.getColor());
		float aspect = (float) region.getRegionHeight() / region.getRegionWidth();
		for (int i = 0; i < particles.size; i++)
		{
			Particle p = particles.get(i);
			float h = p.size * aspect;
			batch.setColor(p.color.r, p.color.g, p.color.b, p.color.a * (p.fadeOut ? 1 - p.age / p.lifetime : 1));
			batch.draw(region, p.pos.x - p.size * 0.5f, p.pos.y - h * 0.5f, p.size, h);
		}
		batch.setColor(batchColor);
	}
	
	public void clearParticles()
	{
		pool.freeAll(particles);
		particles.clear();
	}
	
	public void dispose()
	{
		clearParticles();
		pool.clear();
	}
}
