package com.norradex.crazybelts.game.tutorial;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.SpritePlus;

/**
 * An arrow that points in a direction ("right", "left", "up" or "down") and bobs back and forth
 * along it. (x, y) is the bottom-left corner of the unrotated arrow in Scaler space. The mode
 * picks the art: "normal" is the common "menu_arrow" region, any other mode m is "menu_arrow_m".
 */
public class Arrow extends TutorialElement {

	/** How far the arrow travels along its direction, and the length of one back-and-forth. */
	private static final float BOB_DISTANCE = 15f, BOB_PERIOD = 0.7f;

	private final SpritePlus arrow;
	private final Vector2 position;
	private final Vector2 direction;

	public Arrow(CrazyBelts crazyBelts, String mode, String direction, float x, float y, float duration) {
		super(duration);
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		arrow = new SpritePlus(common, mode.equals("normal") ? "menu_arrow" : "menu_arrow_" + mode, null, null);
		// The art points right; it turns about its centre.
		float angle = direction.equals("left") ? 180 : direction.equals("up") ? 90 : direction.equals("down") ? 270 : 0;
		arrow.setRot(angle);
		this.direction = new Vector2(1, 0).rotate(angle);
		position = new Vector2(x, y);
	}

	@Override
	public void draw(SpriteBatch batch, float time) {
		float offset = BOB_DISTANCE * (0.5f - 0.5f * MathUtils.cos(time * MathUtils.PI2 / BOB_PERIOD));
		arrow.setPos(position.x + direction.x * offset, position.y + direction.y * offset);
		arrow.setColorAlpha(getAlpha(time));
		arrow.draw(batch);
	}
}
