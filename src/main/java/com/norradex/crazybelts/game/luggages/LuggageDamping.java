/*
 * Holds a fixed name with linear and angular damping values; toString prints all three on one
 * line.
 */
package com.norradex.crazybelts.game.luggages;

public final class LuggageDamping {
	
	public final String name;
	public final float linear;
	public final float angular;
	
	public LuggageDamping(String name, float linear, float angular) {
		this.name = new String(name);
		this.linear = linear;
		this.angular = angular;
	}
	
	@Override
	public String toString() {
		return "Name : " + this.name + ", Linear : " + this.linear + ", Angular : " + this.angular;
	}
}
