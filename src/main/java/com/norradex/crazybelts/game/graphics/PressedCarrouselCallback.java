package com.norradex.crazybelts.game.graphics;

/**
 * Called by a carrousel when its selected element is pressed.
 */
public interface PressedCarrouselCallback {
	public void pressed(int index);
}
