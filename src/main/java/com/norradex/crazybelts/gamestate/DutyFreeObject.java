/*
 * Common state of a duty-free item: key, unlock level, miles value, and purchased and unlocked
 * flags; both numbers start at -1.
 */
package com.norradex.crazybelts.gamestate;

public class DutyFreeObject {

	public int unlockLevel;
	public boolean purchased;
	public int milesValue;
	
	public String key;

	public boolean unlocked;

	public DutyFreeObject() {
		milesValue = -1;
		unlockLevel = -1;
		key="";
	}

	public DutyFreeObject(String key) {
		this();
		this.key = key;
	}
}
