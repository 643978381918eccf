/*
 * Johnny booster button: passes the atlas image name "johnny" and a fixed image offset to Booster,
 * which builds the button, image and count label. updateBooster refreshes the count from the fixed
 * field "boosterJohnny", while the initial count reads the boosterKey argument.
 */
package com.norradex.crazybelts.game.boosters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;

public class BoosterJohnny extends Booster {
	/**
	 * Places the count label below the button; the offset (9,7) is scaled by boosterSize/53, e.g.
	 * size 106 gives (18,14).
	 */
	public BoosterJohnny(CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
							Label.LabelStyle boosterLabelStyle,
							String boosterKey) {
		super(crazyBelts, boosterSize, changeListener, boosterLabelStyle,
				boosterKey, "johnny", new Vector2(9,7), true);
	}
	public BoosterJohnny(CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
							Label.LabelStyle boosterLabelStyle,
							String boosterKey, boolean placeLabel) {
		super(crazyBelts, boosterSize, changeListener, boosterLabelStyle,
				boosterKey, "johnny", new Vector2(9,7), placeLabel);
	}

	@Override
	public void updateBooster() {
		label.setText("x"+(int)crazyBelts.gameStateManager.getField("boosterJohnny"));
	}
}
