// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// An instance of a SkeletonData: its own bones (the first is the root), the flips and the time passed to update.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class Skeleton
{
	final SkeletonData data;
	final Array<Bone> bones = new Array<Bone>();
	boolean flipX, flipY;
	float time;

	public Skeleton(SkeletonData data)
	{
		this.data = data;
		for(Bone bone : data.bones)
			bones.add(new Bone(bone, bone.parent == null ? null : bones.get(data.bones.indexOf(bone.parent, true))));
	}

	/** Bones are stored parents first, so each parent is updated before its children. */
	public void updateWorldTransform()
	{
		for(Bone bone : bones)
			bone.updateWorldTransform(flipX, flipY);
	}

	public void update(float delta)
	{
		time += delta;
	}

	public Bone getRootBone()
	{
		return bones.first();
	}

	public boolean getFlipX() { return flipX; }
	public boolean getFlipY() { return flipY; }
	public void setFlipX(boolean flipX) { this.flipX = flipX; }
	public void setFlipY(boolean flipY) { this.flipY = flipY; }
}
