/*
 * Colour booster button: passes the atlas image name "color" and a fixed image offset to Booster,
 * which builds the button, image and count label. updateBooster refreshes the count from the fixed
 * field "boosterColor", while the initial count reads the boosterKey argument.
 */
package com.norradex.crazybelts.game.boosters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;

public class BoosterColor extends Booster {
	/**
	 * Places the count label below the button; the offset (7,11) is scaled by boosterSize/53, e.g.
	 * size 106 gives (14,22).
	 */
	public BoosterColor(CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
						 Label.LabelStyle boosterLabelStyle,
						 String boosterKey) {
		super(crazyBelts, boosterSize, changeListener, boosterLabelStyle,
				boosterKey, "color", new Vector2(7,11), true);
	}
	public BoosterColor(CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
						 Label.LabelStyle boosterLabelStyle,
						 String boosterKey, boolean placeLabel) {
		super(crazyBelts, boosterSize, changeListener, boosterLabelStyle,
				boosterKey, "color", new Vector2(7,11), placeLabel);
	}

	@Override
	public void updateBooster() {
		label.setText("x"+(int)crazyBelts.gameStateManager.getField("boosterColor"));
	}
}
