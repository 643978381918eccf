package com.norradex.support;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Orthographic camera whose viewport follows a virtual viewport's visible size.
 */
public class OrthographicCameraWithVirtualViewport extends OrthographicCamera {

	private VirtualViewport virtualViewport;

	public OrthographicCameraWithVirtualViewport(VirtualViewport virtualViewport) {
		super(virtualViewport.getWidth(), virtualViewport.getHeight());
		this.virtualViewport = virtualViewport;
	}

	public void setVirtualViewport(VirtualViewport virtualViewport) {
		this.virtualViewport = virtualViewport;
	}

	/**
	 * Recentres the camera on the new viewport and updates it.
	 */
	public void updateViewport() {
		setToOrtho(false, virtualViewport.getWidth(), virtualViewport.getHeight());
	}
}
