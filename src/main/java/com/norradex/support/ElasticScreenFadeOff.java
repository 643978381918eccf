/*
 * Adds a fade-to-black ending to a menu screen. After endScreen, each drawEnding call raises the
 * alpha of a full-screen black sprite over fadeDuration seconds. When the time passes
 * fadeDuration, it runs actionPostFade and clears the fade. drawEnding opens and closes the batch
 * itself, so it must be called outside any other begin/end pair. show resets the fade and sends
 * input to the stage.
 */
package com.norradex.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.MenuBackgroundScreen;
import com.norradex.crazybelts.game.graphics.SpritePlus;

/**
 * MenuBackgroundScreen variation that fades out when the screen ends
 *
 */
public abstract class ElasticScreenFadeOff extends MenuBackgroundScreen {

    protected boolean ending = false;
	private final SpritePlus background;
	private float totalTime = 0;
	private float fadeDuration = 1.3f;
	
	public ElasticScreenFadeOff(CrazyBelts crazyBelts, float scaleDifWidth, float scaleDifHeight, float maxScaleDifWidth, float maxScaleDifHeight){
		// The constructor runs initialize itself, so the stage and viewport exist before the
		// sprite is built.
		super.initialize(crazyBelts, scaleDifWidth, scaleDifHeight, maxScaleDifWidth, maxScaleDifHeight);
		TextureAtlas atlas = crazyBelts.assetManager.get("data/splash.atlas", TextureAtlas.class);
		background = new SpritePlus(atlas, "whiteBox", null, new Color(0.0f,0.0f,0.0f,0.0f));
		background.setScale(Scaler.getWidth()/background.getScaleX(), Scaler.getHeight()/background.getScaleY());
	}
	
	public void endScreen(){
		ending = true;
	}
	
	public void resetFadeOff(){
		totalTime = 0f;
		background.setColorAlpha(0f);
		ending = false;
	}
	
	protected void drawEnding(float delta, SpriteBatch spriteBatch){
		if(ending){
			totalTime += delta;
			// Alpha is elapsed time over duration: after 0.65 s of a 1.3 s fade it is 0.5, and the
			// clamp holds it at 1 on the frame that overshoots.
			background.setColorAlpha(MathUtils.clamp(MiscUtils.lerp(0f, 1f, totalTime/fadeDuration), 0f, 1f));
		
			spriteBatch.begin();
			background.draw(spriteBatch);
			spriteBatch.end();
		
			// The reset comes after actionPostFade, so an endScreen call made inside
			// actionPostFade is cleared again.
			if(totalTime > fadeDuration){
				actionPostFade();
				resetFadeOff();
			}
		}
	}
	
	protected abstract void actionPostFade();
	
	@Override
	public void show(){
		super.show();
		resetFadeOff();
		Gdx.input.setInputProcessor(stage);
	}
	
}
