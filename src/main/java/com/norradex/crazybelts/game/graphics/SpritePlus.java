package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Thin wrapper around a Sprite taken from an atlas. The sprite stays public for anything not
 * covered here. Width and height are unscaled; the collision tests use the scaled, rotated bounds.
 */
public class SpritePlus {
	public Sprite sprite;
	/** When false, draw skips the sprite. */
	public boolean visible = true;

	/**
	 * @param pos Bottom-left corner; null means (0,0).
	 * @param tint Sprite colour; null keeps it white.
	 */
	public SpritePlus(TextureAtlas atlas, String region, Vector2 pos, Color tint) {
		sprite = new Sprite(atlas.findRegion(region));
		if(pos != null) sprite.setPosition(pos.x, pos.y);
		if(tint != null) sprite.setColor(tint);
	}

	public void draw(SpriteBatch batch) {
		if(visible) sprite.draw(batch);
	}

	public float getX() { return sprite.getX(); }
	public float getY() { return sprite.getY(); }
	public float getWidth() { return sprite.getWidth(); }
	public float getHeight() { return sprite.getHeight(); }
	public float getScaleX() { return sprite.getScaleX(); }
	public float getScaleY() { return sprite.getScaleY(); }
	public Vector2 getScale() { return new Vector2(sprite.getScaleX(), sprite.getScaleY()); }

	/** A new vector each call, so callers may change it freely. */
	public Vector2 getPos() { return new Vector2(sprite.getX(), sprite.getY()); }

	public void setPos(Vector2 pos) { sprite.setPosition(pos.x, pos.y); }
	public void setPos(float x, float y) { sprite.setPosition(x, y); }
	public void setX(float x) { sprite.setX(x); }
	public void setY(float y) { sprite.setY(y); }
	public void addY(float dy) { sprite.translateY(dy); }

	public float getRot() { return sprite.getRotation(); }
	public void setRot(float degrees) { sprite.setRotation(degrees); }
	public void setOrigin(float x, float y) { sprite.setOrigin(x, y); }

	public SpritePlus setScale(float scale) {
		sprite.setScale(scale);
		return this;
	}

	public SpritePlus setScale(float scaleX, float scaleY) {
		sprite.setScale(scaleX, scaleY);
		return this;
	}

	public Color getColor() { return sprite.getColor(); }
	/** Replaces the whole colour, alpha included. */
	public void setColor(Color color) { sprite.setColor(color); }
	/** Each part is clamped to 0..1, as Color does, so a negative alpha draws nothing. */
	public void setColor(float r, float g, float b, float a) { sprite.setColor(new Color(r, g, b, a)); }

	/** Grey level: r = g = b = v, alpha kept. 1 draws the region at full colour. */
	public void setColor(float v) {
		setColor(v, v, v, sprite.getColor().a);
	}

	public void setColorAlpha(float a) {
		Color c = sprite.getColor();
		setColor(c.r, c.g, c.b, a);
	}

	public void flipX() { sprite.flip(true, false); }
	public void flipY() { sprite.flip(false, true); }
	public boolean isFlipX() { return sprite.isFlipX(); }

	/** True when the point lies inside the scaled bounding rectangle. */
	public boolean getCollision(Vector2 point) {
		return sprite.getBoundingRectangle().contains(point.x, point.y);
	}

	public boolean getCollision(Rectangle rectangle) {
		return sprite.getBoundingRectangle().overlaps(rectangle);
	}
}
