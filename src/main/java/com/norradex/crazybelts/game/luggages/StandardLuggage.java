/*
 * Standard bag, a Luggage with fixed settings: the "standard" type, frames from
 * data/luggage_standard.atlas, the 0.0277 ratio and three arguments of 1. The colour, VIP flag and
 * the linear and angular damping given by the caller reach Luggage unchanged.
 */
package com.norradex.crazybelts.game.luggages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.BodyEditorLoader;
import com.norradex.crazybelts.game.GameLauncher;

public class StandardLuggage extends Luggage {

	public StandardLuggage(CrazyBelts crazyBelts, AssetManager assetManager, World world, GameLauncher gLauncher, BodyEditorLoader loader, int color,
			boolean VIP, float linearDamping, float angularDamping) {
		// The ratio draws the frames at their atlas size (ratio × 1.2 × 1.67 × 18 = 1).
		super(crazyBelts, assetManager, world, gLauncher, loader, color, "standard", 0.0277f, "data/luggage_standard.atlas", 1, 1, 1, VIP, linearDamping, angularDamping);
	}
}
