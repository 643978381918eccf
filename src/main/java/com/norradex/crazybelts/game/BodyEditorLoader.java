package com.norradex.crazybelts.game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Reads a physics-shape file: named rigid bodies made of convex polygons and circles, with every
 * coordinate normalised to a body width of 1. The scale passed in is the body width in metres.
 */
public class BodyEditorLoader {

	private final ObjectMap<String, RigidBody> rigidBodies = new ObjectMap<String, RigidBody>();
	private final Vector2 origin = new Vector2();

	private static class RigidBody {
		final Vector2 origin = new Vector2();
		final Array<Vector2[]> polygons = new Array<Vector2[]>();
		final Array<Vector3> circles = new Array<Vector3>();	// x, y and radius
	}

	public BodyEditorLoader(FileHandle file) {
		for (JsonValue jsonBody : new JsonReader().parse(file).get("rigidBodies")) {
			RigidBody rigidBody = new RigidBody();
			rigidBody.origin.set(jsonBody.get("origin").getFloat("x"), jsonBody.get("origin").getFloat("y"));
			for (JsonValue jsonPolygon : jsonBody.get("polygons")) {
				Vector2[] vertices = new Vector2[jsonPolygon.size];
				for (int i = 0; i < vertices.length; i++)
					vertices[i] = new Vector2(jsonPolygon.get(i).getFloat("x"), jsonPolygon.get(i).getFloat("y"));
				rigidBody.polygons.add(vertices);
			}
			for (JsonValue jsonCircle : jsonBody.get("circles"))
				rigidBody.circles.add(new Vector3(jsonCircle.getFloat("cx"), jsonCircle.getFloat("cy"), jsonCircle.getFloat("r")));
			rigidBodies.put(jsonBody.getString("name"), rigidBody);
		}
	}

	/**
	 * Adds one fixture per polygon and per circle, all sharing fd, placed relative to the body's
	 * origin. fd.shape is left pointing to a disposed shape.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		RigidBody rigidBody = getRigidBody(name);
		Vector2 scaledOrigin = rigidBody.origin.cpy().scl(scale);
		PolygonShape polygonShape = new PolygonShape();
		CircleShape circleShape = new CircleShape();
		for (Vector2[] polygon : rigidBody.polygons) {
			Vector2[] vertices = new Vector2[polygon.length];
			for (int i = 0; i < polygon.length; i++) vertices[i] = polygon[i].cpy().scl(scale).sub(scaledOrigin);
			polygonShape.set(vertices);
			fd.shape = polygonShape;
			body.createFixture(fd);
		}
		for (Vector3 circle : rigidBody.circles) {
			circleShape.setPosition(new Vector2(circle.x, circle.y).scl(scale).sub(scaledOrigin));
			circleShape.setRadius(circle.z * scale);
			fd.shape = circleShape;
			body.createFixture(fd);
		}
		polygonShape.dispose();
		circleShape.dispose();
	}

	/**
	 * The origin in metres. The returned vector is reused by the next call, so callers copy it.
	 */
	public Vector2 getOrigin(String name, float scale) {
		return origin.set(getRigidBody(name).origin).scl(scale);
	}

	private RigidBody getRigidBody(String name) {
		RigidBody rigidBody = rigidBodies.get(name);
		if (rigidBody == null) throw new GdxRuntimeException("Body '" + name + "' not found");
		return rigidBody;
	}
}
