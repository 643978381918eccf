package com.norradex.crazybelts;

import com.badlogic.gdx.Screen;
import com.norradex.support.ElasticScreenFadeOff;

/**
 * Menu screen that starts a game mode. Once its fade to black ends, the menus are unloaded, the
 * game assets are queued and the game screen is requested.
 */
public abstract class SelectionScreen extends ElasticScreenFadeOff {

	public SelectionScreen(CrazyBelts crazyBelts, float minWidth, float minHeight, float maxWidth, float maxHeight) {
		super(crazyBelts, minWidth, minHeight, maxWidth, maxHeight);
	}

	/**
	 * Screen to switch to once the assets are loaded. It may still be null here: CrazyBelts.render
	 * builds the game screen and requests it again in its charge branch.
	 */
	protected abstract Screen getNextScreen();

	/**
	 * Queues the asset groups of the game mode.
	 */
	protected abstract void nextLoad();

	@Override
	protected void actionPostFade() {
		// The splash must be current before unloadMenus disposes this very screen.
		crazyBelts.setScreen(crazyBelts.splashScreen);
		crazyBelts.splashScreen.dontDraw();
		crazyBelts.unloadMenus();
		nextLoad();
		crazyBelts.setNextScreen(getNextScreen());
	}
}
