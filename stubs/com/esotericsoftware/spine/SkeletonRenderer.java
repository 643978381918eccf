// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// Draws each slot's region attachment, in slot order, transformed by its bone's world transform, in the batch colour.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SkeletonRenderer
{
	final float[] vertices = new float[20];

	public void draw(SpriteBatch batch, Skeleton skeleton)
	{
		float color = batch.getColor().toFloatBits();
		for(Slot slot : skeleton.data.slots)
		{
			Bone bone = skeleton.bones.get(slot.bone);
			TextureRegion r = slot.region;
			float[] uv = {r.getU(), r.getV2(), r.getU(), r.getV(), r.getU2(), r.getV(), r.getU2(), r.getV2()};
			for(int i = 0, v = 0; i < 8; i += 2, v += 5)
			{
				float x = slot.corners[i], y = slot.corners[i + 1];
				vertices[v] = bone.m00 * x + bone.m01 * y + bone.worldX;
				vertices[v + 1] = bone.m10 * x + bone.m11 * y + bone.worldY;
				vertices[v + 2] = color;
				vertices[v + 3] = uv[i];
				vertices[v + 4] = uv[i + 1];
			}
			batch.draw(r.getTexture(), vertices, 0, 20);
		}
	}
}
