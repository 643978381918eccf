package com.norradex.support;

import com.badlogic.gdx.Gdx;

/**
 * Logical size of a screen. The visible width and height grow past the virtual ones to keep the
 * window's aspect ratio, so the virtual area always fits.
 */
public class VirtualViewport {

	private final float virtualWidth;
	private final float virtualHeight;

	public VirtualViewport(float virtualWidth, float virtualHeight) {
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
	}

	public float getVirtualWidth() {
		return virtualWidth;
	}

	public float getVirtualHeight() {
		return virtualHeight;
	}

	/**
	 * For example, 720x1280 in a 1280x800 window gives 2048 by 1280.
	 */
	public float getWidth() {
		float aspect = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		return aspect > virtualWidth / virtualHeight ? virtualHeight * aspect : virtualWidth;
	}

	public float getHeight() {
		float aspect = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		return aspect > virtualWidth / virtualHeight ? virtualHeight : virtualWidth / aspect;
	}
}
