/*
 * Each region is wrapped in its own new Sprite and SpriteDrawable for the up and down looks, and
 * callers place the TextButton itself, taken from getTextButton.
 */
package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

/**
 * Builds a scene2d TextButton from an up and a down region, with already translated text.
 */
public class SpriteButton {
	private final TextButton textButton;

	public SpriteButton(TextureRegion up, TextureRegion down, String text, BitmapFont font, Color fontColor) {
		// The checked drawable is null, so the button has no toggled look after a click.
		TextButtonStyle style = new TextButtonStyle(new SpriteDrawable(new Sprite(up)), new SpriteDrawable(new Sprite(down)), null, font);
		style.fontColor = fontColor;
		textButton = new TextButton(text, style);
	}

	public TextButton getTextButton() {
		return textButton;
	}
}
