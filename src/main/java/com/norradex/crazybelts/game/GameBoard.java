/*
 * Builds one static Box2D body for a ramp, with fixtures placed in world coordinates. Callers add
 * nodes in path order with addNode after construction. Each node gets a circle fixture, and from
 * the second node on a box fixture joins it to the previous node. render draws a stretched segment
 * tile between each pair of consecutive nodes, then the caps over the joints.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;

/**
 * Static ramp: a thick polyline through its nodes (metres) with a round cap on every node, drawn
 * with the same board art that GameMovingBoard uses.
 */
public class GameBoard extends GameObject {

	private static final float RADIUS = 1.2f;	// half the thickness
	private final Body body;
	private final Array<Vector2> nodes = new Array<Vector2>();
	private final TextureRegion segment, circle;
	private final FixtureDef fd = new FixtureDef();

	public GameBoard(World world, int boardIndex, AssetManager assetManager) {
		TextureAtlas atlas = assetManager.get("data/newAssets.atlas", TextureAtlas.class);
		TextureRegion board = atlas.findRegion("board"), board2 = atlas.findRegion("board2");
		// circle is the top-left square of board, half its width on a side; segment is the second
		// square of board2, a quarter of its width on a side.
		int size1 = board.getRegionWidth() / 2, size2 = board2.getRegionWidth() / 4;
		circle = new TextureRegion(board, 0, 0, size1, size1);
		segment = new TextureRegion(board2, size2, 0, size2, size2);

		body = world.createBody(new BodyDef());		// static, at the origin
		fd.friction = 0.1f;
		fd.density = 10f;
		fd.restitution = CrazyBelts.globalRestitution;
		// These fixtures use the same filter as the belt rollers, so they collide only with
		// fixtures in category 2.
		fd.filter.categoryBits = 4;
		fd.filter.maskBits = 2;
		setGameElementID(boardIndex);
	}

	public void addNode(float x, float y) {
		Vector2 node = new Vector2(x, y);
		CircleShape cap = new CircleShape();
		cap.setRadius(RADIUS);
		cap.setPosition(node);
		createFixture(cap);
		if (nodes.size > 0) {
			Vector2 last = nodes.peek();
			PolygonShape box = new PolygonShape();
			// The box is centred on the midpoint and turned to the segment's direction. For
			// example, last (0,0) and node (4,3) give half-length 2.5, centre (2,1.5) and about
			// 36.87° converted to radians.
			box.setAsBox(last.dst(node) / 2f, RADIUS, last.cpy().add(node).scl(0.5f), node.cpy().sub(last).angle() * MathUtils.degRad);
			createFixture(box);
		}
		nodes.add(node);
	}

	private void createFixture(Shape shape) {
		fd.shape = shape;
		body.createFixture(fd);
		// Box2D copies the shape into the fixture, so disposing it here leaves the fixture intact;
		// fd.shape is set again before every use.
		shape.dispose();
	}

	@Override
	public void render(SpriteBatch batch) {
		// Segments are drawn before the caps so the caps hide the seams. The rotation origin (0,
		// RADIUS) is node a on the centre line, and angle() is in degrees, as batch.draw expects.
		for (int i = 1; i < nodes.size; i++) {
			Vector2 a = nodes.get(i - 1), b = nodes.get(i);
			batch.draw(segment, a.x * CrazyBelts.BOX_TO_WORLD, (a.y - RADIUS) * CrazyBelts.BOX_TO_WORLD, 0, RADIUS * CrazyBelts.BOX_TO_WORLD, a.dst(b) * CrazyBelts.BOX_TO_WORLD, 2 * RADIUS * CrazyBelts.BOX_TO_WORLD, 1f, 1f, b.cpy().sub(a).angle());
		}
		for (Vector2 node : nodes) batch.draw(circle, (node.x - RADIUS) * CrazyBelts.BOX_TO_WORLD, (node.y - RADIUS) * CrazyBelts.BOX_TO_WORLD, 2 * RADIUS * CrazyBelts.BOX_TO_WORLD, 2 * RADIUS * CrazyBelts.BOX_TO_WORLD);
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void dispose(World world) {
		// Destroying the body also removes every fixture added by addNode.
		world.destroyBody(body);
	}
}
