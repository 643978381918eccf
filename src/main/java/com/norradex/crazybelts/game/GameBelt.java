package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.Scaler;

/**
 * Conveyor of nbElements kinematic rollers in a row, starting at (x, y): the left end and the
 * roller axis height, in metres. The rollers spin together and carry luggage by friction. A tap on
 * the belt reverses it and its mirror, the wrapped half of the same belt at the other screen edge.
 * An even groupID starts rolling to the right, an odd one to the left.
 */
public class GameBelt extends GameObjectAura {

	private static final float RADIUS = 1.2f;
	private static final float SURFACE_SPEED = 3f;	// m/s, times the global speed

	private final Body[] rollers;
	private Vector2[] fromPositions, toPositions;
	private final TextureRegion rollerRegion;
	private final float angularVelocity;
	private int direction;
	private GameBelt mirrorGameBelt;

	public GameBelt(float x, float y, Vector2 toPosition, Float velocity, int nbElements, int beltIndex, int groupID, World world, AssetManager manager) {
		super(new Color(1f, 0.8f, 0.3f, 1f), false);
		auraShader.auraMinScale = 1f;
		auraShader.auraAmplitude = 0.05f;

		rollerRegion = manager.get("data/game_level.atlas", TextureAtlas.class).findRegion("belt");
		angularVelocity = SURFACE_SPEED * CrazyBelts.objectsVelocityMultiplier / RADIUS;

		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.KinematicBody;
		CircleShape shape = new CircleShape();
		shape.setRadius(RADIUS);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.friction = 1f;
		fd.density = 10f;
		fd.restitution = CrazyBelts.globalRestitution;
		fd.filter.categoryBits = 4;
		fd.filter.maskBits = 2;

		rollers = new Body[nbElements];
		if (toPosition != null) {
			fromPositions = new Vector2[nbElements];
			toPositions = new Vector2[nbElements];
		}
		for (int i = 0; i < nbElements; i++) {
			// Rollers touch each other, so the belt is nbElements × 2 × RADIUS long.
			bd.position.set(x + RADIUS * (2 * i + 1), y);
			rollers[i] = world.createBody(bd);
			rollers[i].createFixture(fd);
			if (toPosition != null) {
				fromPositions[i] = bd.position.cpy();
				toPositions[i] = toPosition.cpy().add(RADIUS * (2 * i + 1), 0);
				if (velocity != null) rollers[i].setLinearVelocity(toPosition.cpy().sub(x, y).nor().scl(velocity));
			}
		}
		shape.dispose();

		setGameObjectID(beltIndex);
		setGameGroupID(groupID);
		setDirection(groupID % 2 == 0 ? 1 : -1);
	}

	/**
	 * Links the wrapped half. It takes the mirror's direction so both halves roll together.
	 */
	public void setMirrorGameBelt(GameBelt mirrorGameBelt) {
		this.mirrorGameBelt = mirrorGameBelt;
		setDirection(mirrorGameBelt.direction);
	}

	// 1 carries luggage to the right: the top of each roller moves right, so it spins clockwise.
	private void setDirection(int direction) {
		this.direction = direction;
		for (Body roller : rollers) roller.setAngularVelocity(-direction * angularVelocity);
	}

	private void reverse() {
		setDirection(-direction);
		activateAura();
	}

	@Override
	public void update(float deltaTime) {
		if (toPositions != null) {
			for (int i = 0; i < rollers.length; i++) moveObject(rollers[i], fromPositions[i], toPositions[i]);
		}
		if (Gdx.input.justTouched()) {
			Vector2 touch = Scaler.scale(Gdx.input.getX(), Gdx.input.getY()).scl(CrazyBelts.WORLD_TO_BOX);
			Vector2 first = rollers[0].getPosition(), last = rollers[rollers.length - 1].getPosition();
			if (touch.x > first.x - 2 * RADIUS && touch.x < last.x + 2 * RADIUS && Math.abs(touch.y - first.y) < 3 * RADIUS) {
				reverse();
				if (mirrorGameBelt != null) mirrorGameBelt.reverse();
			}
		}
	}

	@Override
	public void render(SpriteBatch batch) {
		super.render(batch);
		internalDraw(batch, 1f);
	}

	@Override
	protected void internalDraw(SpriteBatch batch, float scale) {
		for (Body roller : rollers) {
			batch.draw(rollerRegion, (roller.getPosition().x - RADIUS) * CrazyBelts.BOX_TO_WORLD, (roller.getPosition().y - RADIUS) * CrazyBelts.BOX_TO_WORLD, RADIUS * CrazyBelts.BOX_TO_WORLD, RADIUS * CrazyBelts.BOX_TO_WORLD,
					2 * RADIUS * CrazyBelts.BOX_TO_WORLD, 2 * RADIUS * CrazyBelts.BOX_TO_WORLD, scale, scale, MathUtils.radDeg * roller.getAngle());
		}
	}

	@Override
	public void dispose(World world) {
		super.dispose(world);
		for (Body roller : rollers) world.destroyBody(roller);
	}
}
