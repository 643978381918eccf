/*
 * Draws a physics-driven cube as layered detail sprites that spin at different rates around the
 * body's Box2D position, then lets the parent class draw its own layer on top. The constructor
 * hands the shared physics setup to GameObjectPhysicGeneric and loads three detail regions from
 * the level atlas, which the asset manager must already hold. It also converts fractions of the
 * body size to world units once, so each frame only reads them.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;

public class GameCube extends GameObjectPhysicGeneric  {
	
	private TextureRegion			detail1;
	private TextureRegion			detail2;
	private TextureRegion			detail3;
	
	/**
	 * Each size field is gameObjectPhysicSize divided by the factor in its name, then scaled to
	 * world units; if the size maps to 60 units, these are 60, 40, 30, 20, 12 and 6.
	 */
	private final float				physicBody;
	private final float				physicBody1_5; 
	private final float				physicBody2;  // radius
	private final float				physicBody3;
	private final float				physicBody5;
	private final float				physicBody10;
	
	private float 					angle;
		
	public GameCube(float xCenter, float yCenter, Vector2 toPosition, Float velocity, float size, World world, 
			int ObjectPhysicID, AssetManager assetManager) {
		super(xCenter, yCenter, toPosition, velocity, size, world, ObjectPhysicID, CrazyBelts.globalRestitution, 0.25f, 0.15f * CrazyBelts.objectsVelocityMultiplier, "cube", "cube", assetManager);
		
		TextureAtlas gameTextureAtlas = assetManager.get("data/game_level.atlas", TextureAtlas.class);
		detail1 = new TextureRegion(gameTextureAtlas.findRegion("detail", 4));
		detail2 = new TextureRegion(gameTextureAtlas.findRegion("detail", 3));
		detail3 = new TextureRegion(gameTextureAtlas.findRegion("detail", 2));
		
		this.physicBody = gameObjectPhysicSize * CrazyBelts.BOX_TO_WORLD;
		this.physicBody1_5 = (gameObjectPhysicSize / 1.5f) * CrazyBelts.BOX_TO_WORLD;
		this.physicBody2 = (gameObjectPhysicSize / 2) * CrazyBelts.BOX_TO_WORLD; 
		this.physicBody3 = (gameObjectPhysicSize / 3) * CrazyBelts.BOX_TO_WORLD;
		this.physicBody5 = (gameObjectPhysicSize / 5) * CrazyBelts.BOX_TO_WORLD;
		this.physicBody10 = (gameObjectPhysicSize / 10) * CrazyBelts.BOX_TO_WORLD;
	}
	
	@Override
	public void internalDraw(SpriteBatch batch, float scaling) 
	{
		// Box2D reports radians while SpriteBatch.draw takes degrees; this converted angle drives
		// every layer.
		angle = MathUtils.radiansToDegrees * gameObjectPhysicBody.getAngle();

        // The full-size layer is centred on the body, pivots at half its size and turns against
        // the body angle.
        batch.draw(detail3, gameObjectPhysicBody.getPosition().x * CrazyBelts.BOX_TO_WORLD - physicBody2, gameObjectPhysicBody.getPosition().y * CrazyBelts.BOX_TO_WORLD - physicBody2, physicBody2, physicBody2, physicBody, physicBody, scaling, scaling, -angle);
        // A layer two thirds the size is centred by offsetting a third of the size; it spins three
        // times as fast and in the opposite sense to the layer below.
        batch.draw(detail1, gameObjectPhysicBody.getPosition().x * CrazyBelts.BOX_TO_WORLD - physicBody3, gameObjectPhysicBody.getPosition().y * CrazyBelts.BOX_TO_WORLD - physicBody3, physicBody3, physicBody3, physicBody1_5, physicBody1_5, scaling, scaling, angle * 3);
        // Four studs, each a fifth of the size and pivoting on their own centre, sit at the
        // middles of the left, right, top and bottom edges and spin at five times the body rate;
        // at 60 units the left one starts at x−30 and the right one at x+30−12.
        batch.draw(detail2, gameObjectPhysicBody.getPosition().x * CrazyBelts.BOX_TO_WORLD - physicBody2, gameObjectPhysicBody.getPosition().y * CrazyBelts.BOX_TO_WORLD - physicBody10, physicBody10, physicBody10, physicBody5, physicBody5, scaling, scaling, -angle * 5);
        batch.draw(detail2, gameObjectPhysicBody.getPosition().x * CrazyBelts.BOX_TO_WORLD + physicBody2 - physicBody5, gameObjectPhysicBody.getPosition().y * CrazyBelts.BOX_TO_WORLD - physicBody10, physicBody10, physicBody10, physicBody5, physicBody5, scaling, scaling, -angle * 5);
        batch.draw(detail2, gameObjectPhysicBody.getPosition().x * CrazyBelts.BOX_TO_WORLD - physicBody10, gameObjectPhysicBody.getPosition().y * CrazyBelts.BOX_TO_WORLD + physicBody2 - physicBody5, physicBody10, physicBody10, physicBody5, physicBody5, scaling, scaling, -angle * 5);
        batch.draw(detail2, gameObjectPhysicBody.getPosition().x * CrazyBelts.BOX_TO_WORLD - physicBody10, gameObjectPhysicBody.getPosition().y * CrazyBelts.BOX_TO_WORLD - physicBody2, physicBody10, physicBody10, physicBody5, physicBody5, scaling, scaling, -angle * 5);
		
		// This call comes last so the parent's drawing lands above these layers.
		super.internalDraw(batch, scaling);
	}
}
