// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// An animation is kept only as its name and duration; its timelines are not applied.
package com.esotericsoftware.spine;

public class Animation
{
	final String name;
	final float duration;

	Animation(String name, float duration)
	{
		this.name = name;
		this.duration = duration;
	}

	public float getDuration()
	{
		return duration;
	}
}
