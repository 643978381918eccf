package com.norradex.crazybelts;

import com.norradex.support.ElasticScreen;

/**
 * Menu screen drawn over the shared animated background. Each subclass draws
 * crazyBelts.menuBackground itself; this class keeps it moving and laid out for the window.
 */
public abstract class MenuBackgroundScreen extends ElasticScreen {

	@Override
	public void render(float delta) {
		// Back key handling first, then the planes and colour fade of the shared background.
		super.render(delta);
		crazyBelts.menuBackground.update(delta);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		crazyBelts.menuBackground.resize(width, height);
	}
}
