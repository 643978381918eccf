/*
 * Static helpers for linear interpolation, drawing text split on newlines, and making random
 * nicks. The two static fields are shared scratch values that every draw call overwrites.
 */
package com.norradex.support;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

public final class MiscUtils {
	private static float lineHeight;
	private static float lineCenter;
	
	/**
	 * For example, lerp(0, 1, 0.25) gives 0.25; an alpha outside 0..1 extrapolates past the ends.
	 */
	public static final float lerp(float value, float target, float alpha) {
		return (value * (1.0f - alpha)) + (target * alpha);
	}
	
	public static final void drawMultiLine(SpriteBatch batch, BitmapFont font, String string, float x, float y, float lineSeparation) {
		String[] string_array = string.split("\n");

		if (string_array != null && string_array.length > 0) {
			// The step between lines is the height measured on the whole string plus
			// lineSeparation.
			lineHeight = font.getBounds(string).height;
			// Later lines are centred on the first line's centre. With a 100-wide first line at x
			// = 20, the centre is 70, so a 40-wide line starts at 50.
			lineCenter = x + (font.getBounds(string_array[0]).width * 0.5f);
			
			for (int i = 0; i < string_array.length; i++) {
				if (i == 0) {
					font.draw(batch, string_array[i], x, y - (lineHeight + lineSeparation) * i);
				}
				else {
					font.draw(batch, string_array[i], lineCenter - font.getBounds(string_array[i]).width * 0.5f, y - (lineHeight + lineSeparation) * i);
				}
			}
		}
	}

	public static final void drawMultiLineCentered(SpriteBatch batch,
			BitmapFont font, String string, float centerX, float y,
			float lineSeparation) {
		String[] string_array = string.split("\n");

		if (string_array != null && string_array.length > 0) {
			lineHeight = font.getBounds(string).height;
			
			for (int i = 0; i < string_array.length; i++) {
				// Every line, the first included, is centred on centerX.
				font.draw(batch, string_array[i], centerX- font.getBounds(string_array[i]).width * 0.5f, y - (lineHeight + lineSeparation) * i);
			}
		}
	}

	public static final String generateRandomNick() {
		// Each MathUtils.random(9) gives 0 to 9 inclusive, so the result is "CB" followed by four
		// digits, such as "CB0427".
		return "CB" + MathUtils.random(9) + MathUtils.random(9) + MathUtils.random(9) + MathUtils.random(9);
	}
}
