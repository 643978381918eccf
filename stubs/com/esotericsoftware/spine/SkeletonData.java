// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// The setup pose read by SkeletonJson: bones (parents first), slots in draw order, and the animations.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class SkeletonData
{
	final Array<Bone> bones = new Array<Bone>();
	final Array<Slot> slots = new Array<Slot>();
	final Array<Animation> animations = new Array<Animation>();

	/** Returns null if there is no animation with that name. */
	public Animation findAnimation(String name)
	{
		for(Animation animation : animations)
			if(animation.name.equals(name))
				return animation;
		return null;
	}

	Bone findBone(String name)
	{
		for(Bone bone : bones)
			if(bone.name.equals(name))
				return bone;
		return null;
	}
}
