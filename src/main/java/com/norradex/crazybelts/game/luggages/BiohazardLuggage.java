package com.norradex.crazybelts.game.luggages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.BodyEditorLoader;
import com.norradex.crazybelts.game.GameLauncher;

/**
 * Colourless art tinted with the tube colour of its luggageColor. Once dropped, the colour steps
 * to the next tube's every few seconds, so the bag has to be delivered while it matches.
 */
public class BiohazardLuggage extends Luggage {

	private static final float COLOR_CHANGE_TIME = 4f;
	private final int nTubes;
	private float colorTime = 0;

	public BiohazardLuggage(CrazyBelts crazyBelts, AssetManager assetManager, World world, GameLauncher gLauncher, BodyEditorLoader loader, int color,
			boolean VIP, int nTubes, float linearDamping, float angularDamping) {
		// The literal matters: Luggage compares the type with "biohazard" by reference.
		super(crazyBelts, assetManager, world, gLauncher, loader, color, "biohazard", 0.0277f, "data/luggage_biohazard.atlas", 1, 1, 1, VIP, linearDamping, angularDamping);
		this.nTubes = nTubes;
		setTint();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		colorTime += deltaTime;
		if (colorTime > COLOR_CHANGE_TIME) {
			colorTime = 0;
			luggageColor = luggageColor % nTubes + 1;
			setTint();
		}
	}

	// Same colours as GameTube
	private void setTint() {
		switch (luggageColor) {
			case 1: tintColor.set(.83f, .89f, .22f, 1f); break;
			case 2: tintColor.set(.15f, .89f, .92f, 1f); break;
			case 3: tintColor.set(.95f, .25f, .05f, 1f); break;
		}
	}
}
