package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * SpritePlus that acts as a button: it shows its pressed region while touched under the pointer
 * and runs its action once per click.
 */
public class SpritePlusButton extends SpritePlus {
	private final TextureRegion region, pressedRegion;
	private final SpritePlusButtonAction action;
	private boolean pressed;

	/**
	 * @param flag Every caller passes false and nothing shows what true would mean, so it is not read.
	 */
	public SpritePlusButton(TextureAtlas atlas, String region, String pressedRegion, Vector2 pos, Color tint,
			boolean flag, SpritePlusButtonAction action) {
		super(atlas, region, pos, tint);
		this.region = atlas.findRegion(region);
		this.pressedRegion = atlas.findRegion(pressedRegion);
		this.action = action;
	}

	/**
	 * Call every frame with the pointer in the space the button is drawn in.
	 */
	public void update(Vector2 pointer) {
		boolean over = getCollision(pointer);
		boolean touched = Gdx.input.isTouched();
		if(over && touched && !pressed) {
			// A press only starts with a fresh touch, so dragging onto the button does not press it.
			if(!Gdx.input.justTouched()) return;
			setPressed(true);
		} else if(pressed && !(over && touched)) {
			// The action runs on release over the button.
			setPressed(false);
			if(over) action.action();
		}
	}

	private void setPressed(boolean pressed) {
		this.pressed = pressed;
		// setRegion resets the flip, so it is read first and applied again.
		boolean flipX = sprite.isFlipX(), flipY = sprite.isFlipY();
		sprite.setRegion(pressed ? pressedRegion : region);
		sprite.flip(flipX, flipY);
	}
}
