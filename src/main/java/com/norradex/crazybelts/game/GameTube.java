/*
 * Builds one coloured tube standing on the level floor: a static Box2D body whose outline comes
 * from the "tube" shape in data/tubes.json, and a tinted sprite centred on the same x. update
 * swings the sprite's top edge and, while the colour booster runs, steps its tint through random
 * colours and back to its own colour. render draws an aura pass before the normal sprite, and
 * dispose removes the body and the shader.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameLevel;
import com.norradex.crazybelts.game.graphics.AuraShader;
import com.norradex.crazybelts.game.graphics.SpritePlus;

public class GameTube extends GameObject {
	private SpritePlus tubeSprite;
	private float [] tubeSpriteVertices;
	private float tubeTime = 0;
	private float tubeVelocity, tubeAmplitude;
	private Vector2 gameTubePosition;
	protected Body gameTubeBody;
	public int tubeColor;
	private float xOrigin;
	private BodyEditorLoader loader;

	// Color booster state
	public boolean colorBooster;
	private float boosterTotalTime, boosterTotalLimit;
	private float boosterColorTime, boosterColorLimit;
	private Color selectedColor = new Color(), initialColor = new Color(), currentColor = new Color(), finalColor = new Color();
	private int currentColorIteration, colorIterations;
	private final AuraShader auraShader;

	/**
	 * xOrigin is in Box2D units and is converted to world units for the sprite; the body sits 60
	 * world units above the floor, converted back to Box2D units.
	 */
	public GameTube (GameLevel gameLevel, float xOrigin, int color, AssetManager manager) {
		loader = new BodyEditorLoader(Gdx.files.internal("data/tubes.json"));
		BodyDef bd = new BodyDef();
		this.xOrigin = xOrigin;
		gameTubePosition = new Vector2(xOrigin * CrazyBelts.BOX_TO_WORLD, gameLevel.getFloorHeight());
		bd.position.set(gameTubePosition.cpy().add(0, 60).scl(CrazyBelts.WORLD_TO_BOX));
		bd.type = BodyDef.BodyType.StaticBody;
		FixtureDef fd = new FixtureDef();
		fd.friction = 0;
		fd.density = 100f;
		fd.restitution = CrazyBelts.globalRestitution;
		fd.isSensor = false;
		// Category 4 with mask 2: this fixture only touches fixtures whose category has bit 2 set
		// and whose own mask includes bit 4.
		fd.filter.categoryBits = 4;
		fd.filter.maskBits = 2;

		gameTubeBody = gameLevel.world.createBody(bd);

		TextureAtlas atlas = manager.get("data/game_level.atlas", TextureAtlas.class);
		this.tubeColor = color;
		// Only colours 1 to 3 create a sprite; the same number is also kept as tubeColor and as
		// the element ID.
		switch (color)
		{
			case 1: tubeSprite = new SpritePlus(atlas, "tube", null, new Color(.83f, .89f, .22f, 1f)); break;
			case 2: tubeSprite = new SpritePlus(atlas, "tube", null, new Color(.15f, .89f, .92f, 1f)); break;
			case 3: tubeSprite = new SpritePlus(atlas, "tube", null, new Color(.95f, .25f, .05f, 1f)); break;
			default: break;
		}
		tubeSprite.sprite.setOrigin(0, 0);
		// Shifting left by half the width centres the sprite on the tube x, e.g. centre 100 and
		// width 40 give a left edge at 80, with the bottom on the floor.
		tubeSprite.setPos(gameTubePosition.x - (tubeSprite.getWidth()/2f), gameTubePosition.y);
		selectedColor.set(tubeSprite.getColor());

		// Kept as a reference to the sprite's vertex array so update can move the top corners in
		// place.
		tubeSpriteVertices = tubeSprite.sprite.getVertices();

		// A random phase, speed and amplitude per tube keep neighbouring tubes from swinging in
		// step.
		this.tubeTime = MathUtils.random(0,MathUtils.PI2);
		tubeVelocity = MathUtils.random(4f,8f);
		tubeAmplitude = MathUtils.random(0.2f,0.4f);

		// The fixture is scaled to the sprite width in Box2D units so the physical outline matches
		// the drawn tube.
		loader.attachFixture(gameTubeBody, "tube", fd, (tubeSprite.getWidth() * CrazyBelts.WORLD_TO_BOX));

		setGameElementID(color);
		auraShader = new AuraShader(new Color(Color.WHITE), false);
		auraShader.auraVelocity *= 0.2f;
		auraShader.auraMinScale *= 0.8f;
	}
	public boolean isXInside(float x) {
		// x is in Box2D units and the test is strict, so with centre 100 and width 40 in world
		// units only world x strictly between 80 and 120 counts as inside.
		if(x * CrazyBelts.BOX_TO_WORLD > gameTubePosition.x-tubeSprite.getWidth() * 0.5f && x * CrazyBelts.BOX_TO_WORLD < gameTubePosition.x+tubeSprite.getWidth() * 0.5f )
			return true;
		return false;
	}
	public float getMinX() {
		return gameTubePosition.x-tubeSprite.getWidth() * 0.5f;
	}
	public float getMaxX() {
		return gameTubePosition.x+tubeSprite.getWidth() * 0.5f;
	}
	public float getY() {
		return gameTubePosition.y;
	}
	public float getXOrigin() {
		return xOrigin;
	}
	/**
	 * @return Remaining color booster time
	 */
	public float getBoosterRestTime() {
		return boosterTotalLimit - boosterTotalTime;
	}

	/**
	 * Activates this tube's color booster
	 */
	public void activateColorBooster(float duration, int colorIterations) {
		// A call while the booster is already running is ignored. Each step lasts duration /
		// colorIterations, e.g. 6 seconds over 3 iterations gives 2-second steps, and the first
		// step fades from the tube's own colour to a random one.
		if(!colorBooster) {
			colorBooster = true;
			boosterTotalTime = 0;
			boosterTotalLimit = duration;
			boosterColorTime = 0;
			boosterColorLimit = duration / colorIterations;
			this.colorIterations = colorIterations;
			currentColorIteration = 0;
			initialColor.set(selectedColor);
			finalColor.set(MathUtils.random(), MathUtils.random(), MathUtils.random(), 1);
		}
	}

	@Override
	public void update(float deltaTime) {
		// Only while slow motion is not active
		if(CrazyBelts.gameDeltaMultiplier == 1) {
			// Swing tubes
			tubeTime += deltaTime * tubeVelocity;
			float tubeAngle = MathUtils.sin(tubeTime) * tubeAmplitude;
			// Y2 and Y3 are the top vertices; the offset is added each frame rather than assigned,
			// so the top edge bobs while the bottom stays on the floor.
			tubeSpriteVertices[SpriteBatch.Y2] += tubeAngle;
			tubeSpriteVertices[SpriteBatch.Y3] += tubeAngle;
		}

		// Color animate tube
		if(colorBooster) {
			boosterColorTime += deltaTime;
			currentColor.set(initialColor);
			// The fraction runs from 0 to just past 1 over one step.
			currentColor.lerp(finalColor, boosterColorTime/boosterColorLimit);
			tubeSprite.setColor(currentColor);
			if(boosterColorTime > boosterColorLimit) {
				boosterColorTime = 0;
				currentColorIteration++;
				initialColor.set(finalColor);
				// Each finished step starts from the colour just reached; the step beginning at
				// iteration colorIterations-1 targets the tube's own colour, so with 3 iterations
				// the tint goes own, random, random, own.
				if(currentColorIteration == colorIterations-1) {
					finalColor.set(selectedColor);
				} else {
					finalColor.set(MathUtils.random(), MathUtils.random(), MathUtils.random(), 1);
				}
			}
			auraShader.update(deltaTime);
			boosterTotalTime += deltaTime; // Add for limit
			// Deactivate if limit reached
			if(boosterTotalTime > boosterTotalLimit) {
				colorBooster = false;
				// The tube gets its own colour back, whichever step the time ran out on.
				tubeSprite.setColor(selectedColor);
			}
		}
	}

	@Override
	public void render(SpriteBatch spriteBatch) {
		// Draw color tube aura if needed
		if(colorBooster) {
			// Temporarily scale the sprite around its center for the aura pass
			Vector2 lastOrigin = new Vector2(tubeSprite.sprite.getOriginX(), tubeSprite.sprite.getOriginY());
			float lastScale = tubeSprite.getScaleX();
			// The sprite is scaled around its centre for the aura pass, and its previous scale and
			// origin are restored before the plain draw on top.
			tubeSprite.setScale(auraShader.getAuraScale());
			tubeSprite.setOrigin(tubeSprite.getWidth()*0.5f, tubeSprite.getHeight()*0.5f);
			// The batch is ended here, so the caller must have begun it before render.
			spriteBatch.end(); // First end to configure shader
			auraShader.begin(spriteBatch);
			tubeSprite.draw(spriteBatch);
			auraShader.end(spriteBatch); // And configure the normal rendering after ending
			spriteBatch.begin();
			tubeSprite.setScale(lastScale);
			tubeSprite.setOrigin(lastOrigin.x, lastOrigin.y);
		}
		tubeSprite.draw(spriteBatch);
	}

	@Override
	public void dispose(World world) {
		// The world passed in must be the one the body was created in.
		world.destroyBody(gameTubeBody);
		auraShader.dispose();
	}
}
