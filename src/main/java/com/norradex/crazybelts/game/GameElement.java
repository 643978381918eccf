/*
 * Holds an angle, a length and a position, and prints them comma-separated.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.math.Vector2;

public class GameElement {
	
	public float angle;
	public float length;
	public Vector2 position;
	
	@Override
	public String toString()
	{
		return "" + this.angle + "," + this.length + "," + this.position;
	}
}
