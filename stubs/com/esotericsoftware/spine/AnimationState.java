// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// Keeps the current animation, whether it loops, and its time. No timelines are read, so apply poses nothing.
package com.esotericsoftware.spine;

public class AnimationState
{
	final AnimationStateData data;
	Animation current;
	boolean loop;
	float time;

	public AnimationState(AnimationStateData data)
	{
		this.data = data;
	}

	/** Starts the named animation from time 0 (null if the skeleton has no such animation). */
	public void setAnimation(String name, boolean loop)
	{
		current = data.skeletonData.findAnimation(name);
		this.loop = loop;
		time = 0;
	}

	public void setTime(float time)
	{
		this.time = time;
	}

	public void update(float delta)
	{
		time += delta;
	}

	/** The placeholder animations have no timelines, so the skeleton keeps its setup pose. */
	public void apply(Skeleton skeleton)
	{
	}
}
