// A small stand-in written for this project for the outside RUBE scene loader library, not the real library.
// Reads the bodies of a R.U.B.E. editor JSON scene with their circle, polygon and chain fixtures (density,
// friction, restitution, sensor, filter bits) into an existing World. World settings, joints, images and
// custom properties are ignored. Malformed JSON surfaces as SerializationException from JsonReader.
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class RubeSceneLoader {

	private final World world;

	public RubeSceneLoader(World world) {
		this.world = world;
	}

	/** Adds every body of the scene to the world given to the constructor and returns that world. */
	public World loadScene(FileHandle file) {
		JsonValue scene = new JsonReader().parse(file);
		JsonValue bodies = scene.get("body");
		if(bodies != null)
			for(JsonValue jsonBody = bodies.child(); jsonBody != null; jsonBody = jsonBody.next())
				loadBody(jsonBody);
		return world;
	}

	private void loadBody(JsonValue json) {
		BodyDef def = new BodyDef();
		int type = json.getInt("type", 0);
		def.type = type == 2 ? BodyDef.BodyType.DynamicBody : type == 1 ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.StaticBody;
		def.position.set(vector(json.get("position")));
		def.angle = number(json.get("angle"), 0);
		def.linearVelocity.set(vector(json.get("linearVelocity")));
		def.angularVelocity = number(json.get("angularVelocity"), 0);
		def.linearDamping = number(json.get("linearDamping"), 0);
		def.angularDamping = number(json.get("angularDamping"), 0);
		def.gravityScale = number(json.get("gravityScale"), 1);
		def.awake = json.getBoolean("awake", true);
		def.active = json.getBoolean("active", true);
		def.bullet = json.getBoolean("bullet", false);
		def.fixedRotation = json.getBoolean("fixedRotation", false);
		Body body = world.createBody(def);

		JsonValue fixtures = json.get("fixture");
		if(fixtures == null) return;
		for(JsonValue fixture = fixtures.child(); fixture != null; fixture = fixture.next()) {
			Shape shape = shape(fixture);
			if(shape == null) continue;
			FixtureDef fd = new FixtureDef();
			fd.shape = shape;
			fd.density = number(fixture.get("density"), 0);
			fd.friction = number(fixture.get("friction"), 0);
			fd.restitution = number(fixture.get("restitution"), 0);
			fd.isSensor = fixture.getBoolean("sensor", false);
			fd.filter.categoryBits = (short) fixture.getInt("filter-categoryBits", 1);
			fd.filter.maskBits = (short) fixture.getInt("filter-maskBits", 65535);
			fd.filter.groupIndex = (short) fixture.getInt("filter-groupIndex", 0);
			body.createFixture(fd);
			shape.dispose();
		}
	}

	/** Builds the fixture's circle, polygon (an edge when it has two vertices) or chain, or null for none. */
	private Shape shape(JsonValue fixture) {
		JsonValue json;
		if((json = fixture.get("circle")) != null) {
			CircleShape circle = new CircleShape();
			circle.setPosition(vector(json.get("center")));
			circle.setRadius(number(json.get("radius"), 0));
			return circle;
		}
		if((json = fixture.get("polygon")) != null) {
			Vector2[] vertices = vertices(json.get("vertices"));
			if(vertices.length == 2) {
				EdgeShape edge = new EdgeShape();
				edge.set(vertices[0], vertices[1]);
				return edge;
			}
			PolygonShape polygon = new PolygonShape();
			polygon.set(vertices);
			return polygon;
		}
		if((json = fixture.get("chain")) != null) {
			ChainShape chain = new ChainShape();
			chain.createChain(vertices(json.get("vertices")));
			if(json.getBoolean("hasPrevVertex", false)) chain.setPrevVertex(vector(json.get("prevVertex")));
			if(json.getBoolean("hasNextVertex", false)) chain.setNextVertex(vector(json.get("nextVertex")));
			return chain;
		}
		return null;
	}

	private Vector2[] vertices(JsonValue json) {
		JsonValue x = json.get("x"), y = json.get("y");
		Vector2[] vertices = new Vector2[x.size];
		for(int i = 0; i < vertices.length; i++)
			vertices[i] = new Vector2(number(x.get(i), 0), number(y.get(i), 0));
		return vertices;
	}

	/** RUBE writes a zero vector as a bare 0. */
	private Vector2 vector(JsonValue json) {
		if(json == null || !json.isObject()) return new Vector2();
		return new Vector2(number(json.get("x"), 0), number(json.get("y"), 0));
	}

	/** A float written as a number, or as the 8 hex digits of its bits when the scene was saved without readable floats. */
	private float number(JsonValue json, float fallback) {
		if(json == null) return fallback;
		if(json.isString()) return Float.intBitsToFloat((int) Long.parseLong(json.asString(), 16));
		return json.asFloat();
	}
}
