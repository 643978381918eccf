package com.norradex.crazybelts.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;

/**
 * A spinning disc of diameter size, centred on (xCenter, yCenter), that carries luggage round by
 * friction. A tap reverses it, as with the cube.
 */
public class GameCircle extends GameObjectPhysicGeneric {

	public GameCircle(float xCenter, float yCenter, Vector2 toPosition, Float velocity, float size, World world,
			int ObjectPhysicID, AssetManager assetManager) {
		super(xCenter, yCenter, toPosition, velocity, size, world, ObjectPhysicID, CrazyBelts.globalRestitution, 0.25f, 0.15f * CrazyBelts.objectsVelocityMultiplier, "circle", "circle", assetManager);
	}
}
