// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// A bone: local x, y, rotation (degrees, counter-clockwise) and scale relative to its parent, plus the world transform.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.MathUtils;

public class Bone
{
	final String name;
	final Bone parent;
	float x, y, rotation, scaleX = 1, scaleY = 1;
	float worldX, worldY, m00, m01, m10, m11;

	Bone(String name, Bone parent)
	{
		this.name = name;
		this.parent = parent;
	}

	/** Copies the setup pose of a bone from SkeletonData into a skeleton's own bone. */
	Bone(Bone setup, Bone parent)
	{
		this(setup.name, parent);
		x = setup.x;
		y = setup.y;
		rotation = setup.rotation;
		scaleX = setup.scaleX;
		scaleY = setup.scaleY;
	}

	/** The parent must be updated first. A root bone sits at its x, y, and the flips mirror the skeleton around it. */
	void updateWorldTransform(boolean flipX, boolean flipY)
	{
		float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
		float a = cos * scaleX, b = -sin * scaleY, c = sin * scaleX, d = cos * scaleY;
		if(parent == null)
		{
			worldX = x;
			worldY = y;
			float fx = flipX ? -1 : 1, fy = flipY ? -1 : 1;
			m00 = a * fx; m01 = b * fx;
			m10 = c * fy; m11 = d * fy;
		}
		else
		{
			worldX = parent.m00 * x + parent.m01 * y + parent.worldX;
			worldY = parent.m10 * x + parent.m11 * y + parent.worldY;
			m00 = parent.m00 * a + parent.m01 * c; m01 = parent.m00 * b + parent.m01 * d;
			m10 = parent.m10 * a + parent.m11 * c; m11 = parent.m10 * b + parent.m11 * d;
		}
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getRotation() { return rotation; }
	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public void setRotation(float rotation) { this.rotation = rotation; }
	public void setScaleX(float scaleX) { this.scaleX = scaleX; }
	public void setScaleY(float scaleY) { this.scaleY = scaleY; }
}
