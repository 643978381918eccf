/*
 * Bullet booster button: passes the atlas image name "bullet" and a fixed image offset to Booster,
 * which builds the button, image and count label. updateBooster refreshes the count from the fixed
 * field "boosterBullet", while the initial count reads the boosterKey argument.
 */
package com.norradex.crazybelts.game.boosters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;

public class BoosterBullet extends Booster {
	/**
	 * Places the count label below the button; the offset (8,2) is scaled by boosterSize/53, e.g.
	 * size 106 gives (16,4).
	 */
	public BoosterBullet(CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
						 Label.LabelStyle boosterLabelStyle,
						 String boosterKey) {
		super(crazyBelts, boosterSize, changeListener, boosterLabelStyle,
				boosterKey, "bullet", new Vector2(8,2), true);
	}
	public BoosterBullet(CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
						 Label.LabelStyle boosterLabelStyle,
						 String boosterKey, boolean placeLabel) {
		super(crazyBelts, boosterSize, changeListener, boosterLabelStyle,
				boosterKey, "bullet", new Vector2(8,2), placeLabel);
	}

	@Override
	public void updateBooster() {
		label.setText("x"+(int)crazyBelts.gameStateManager.getField("boosterBullet"));
	}
}
