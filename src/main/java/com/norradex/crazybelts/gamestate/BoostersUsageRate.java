/*
 * Counts uses of each of three booster types; clear() sets all three counters back to zero.
 */
package com.norradex.crazybelts.gamestate;

public class BoostersUsageRate {
	// usage counters for each booster type
	public int johnnyUsageRate;
	public int colorUsageRate;
	public int bulletUsageRate;

	public BoostersUsageRate() {

	}

	public void clear() {
		bulletUsageRate = 0;
		colorUsageRate = 0;
		johnnyUsageRate = 0;
	}
}
