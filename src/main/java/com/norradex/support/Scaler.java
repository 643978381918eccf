package com.norradex.support;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Maps the window to a fixed base resolution. The game is laid out in base units and drawn in the
 * largest rectangle of the base aspect that fits centred in the window (the fixed viewport).
 */
public final class Scaler {

	private static final Vector2 base_res = new Vector2(450, 800);
	private static final Vector2 current_res = new Vector2(450, 800);
	private static final Rectangle fixedViewport = new Rectangle(0, 0, 450, 800);

	private Scaler() {
	}

	public static void setBase_res(Vector2 res) {
		base_res.set(res);
		updateFixedViewport();
	}

	public static Vector2 getBase_res() {
		return base_res;
	}

	public static void setCurrent_res(Vector2 res) {
		current_res.set(res);
		updateFixedViewport();
	}

	/**
	 * Base width, the right edge of the game area.
	 */
	public static float getWidth() {
		return base_res.x;
	}

	public static float getHeight() {
		return base_res.y;
	}

	/**
	 * In window pixels. For example, a 1280x800 window gives (415, 0, 450, 800): bars on both sides.
	 */
	public static Rectangle getFixedViewport() {
		return fixedViewport;
	}

	/**
	 * Window coordinates (y down) to base coordinates (y up), through the fixed viewport.
	 */
	public static Vector2 scale(int screenX, int screenY) {
		float x = (screenX - fixedViewport.x) * base_res.x / fixedViewport.width;
		float y = (current_res.y - screenY - fixedViewport.y) * base_res.y / fixedViewport.height;
		return new Vector2(x, y);
	}

	private static void updateFixedViewport() {
		float scale = Math.min(current_res.x / base_res.x, current_res.y / base_res.y);
		float width = base_res.x * scale;
		float height = base_res.y * scale;
		fixedViewport.set((current_res.x - width) * 0.5f, (current_res.y - height) * 0.5f, width, height);
	}
}
