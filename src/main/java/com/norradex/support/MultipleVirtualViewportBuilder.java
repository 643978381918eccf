package com.norradex.support;

/**
 * Picks a virtual viewport of the screen's aspect between a minimum and a maximum size, falling back
 * to the minimum size when no such viewport fits.
 */
public class MultipleVirtualViewportBuilder {

	private final float minWidth, minHeight, maxWidth, maxHeight;

	public MultipleVirtualViewportBuilder(float minWidth, float minHeight, float maxWidth, float maxHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * For example, 450x800 with the bounds 720x1024 to 768x1280 gives 720x1280.
	 */
	public VirtualViewport getVirtualViewport(float width, float height) {
		float scale = maxWidth / width;
		if (insideBounds(width * scale, height * scale)) {
			return new VirtualViewport(width * scale, height * scale);
		}
		scale = minWidth / width;
		if (insideBounds(width * scale, height * scale)) {
			return new VirtualViewport(width * scale, height * scale);
		}
		return new VirtualViewport(minWidth, minHeight);
	}

	private boolean insideBounds(float width, float height) {
		return width >= minWidth && width <= maxWidth && height >= minHeight && height <= maxHeight;
	}
}
