// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// Internal holder: a slot's bone index and its region attachment, as the four corners in the bone's space.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

class Slot
{
	final int bone;
	final TextureRegion region;
	/** Corners bottom-left, top-left, top-right, bottom-right as x, y pairs. */
	final float[] corners = new float[8];

	/** x, y is the attachment's centre; rotation in degrees; width and height are scaled by scaleX, scaleY. */
	Slot(int bone, TextureRegion region, float x, float y, float rotation, float scaleX, float scaleY, float width, float height)
	{
		this.bone = bone;
		this.region = region;
		float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
		float hw = width * scaleX / 2, hh = height * scaleY / 2;
		float[] local = {-hw, -hh, -hw, hh, hw, hh, hw, -hh};
		for(int i = 0; i < 8; i += 2)
		{
			corners[i] = x + cos * local[i] - sin * local[i + 1];
			corners[i + 1] = y + sin * local[i] + cos * local[i + 1];
		}
	}
}
