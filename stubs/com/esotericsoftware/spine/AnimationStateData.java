// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// Holds the skeleton data the state looks animations up in, and the crossfade times set between named animations.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.ObjectMap;

public class AnimationStateData
{
	final SkeletonData skeletonData;
	final ObjectMap<String, Float> mixes = new ObjectMap<String, Float>();

	public AnimationStateData(SkeletonData skeletonData)
	{
		this.skeletonData = skeletonData;
	}

	public void setMix(String from, String to, float duration)
	{
		mixes.put(from + "\n" + to, duration);
	}
}
