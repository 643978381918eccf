package com.norradex.crazybelts.game.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.MiscUtils;

/**
 * A translated text, possibly of several lines, that fades in and out over its duration. (x, y)
 * is the top-left of the first line in Scaler space.
 */
public class Text extends TutorialElement {

	private final CrazyBelts crazyBelts;
	private final BitmapFont font;
	private final String key;
	private final float x, y, lineSeparation, fontScale;
	private final Color color;
	private final Color lastFontColor = new Color();

	public Text(CrazyBelts crazyBelts, BitmapFont font, String key, float x, float y, float lineSeparation,
			float duration, Color color, float fontScale) {
		super(duration);
		this.crazyBelts = crazyBelts;
		this.font = font;
		this.key = key;
		this.x = x;
		this.y = y;
		this.lineSeparation = lineSeparation;
		this.color = color;
		this.fontScale = fontScale;
	}

	@Override
	public void draw(SpriteBatch batch, float time) {
		// The font is shared, so its colour and scale are restored after drawing.
		lastFontColor.set(font.getColor());
		float lastFontScale = font.getScaleX();
		font.setColor(color.r, color.g, color.b, color.a * getAlpha(time));
		font.setScale(fontScale);
		// Translated on every draw, so a language change shows at once.
		MiscUtils.drawMultiLine(batch, font, crazyBelts.languageManager.getString(key), x, y, lineSeparation);
		font.setColor(lastFontColor);
		font.setScale(lastFontScale);
	}
}
