/*
 * A StoriesManager whose three post methods ignore their arguments and always return false.
 */
package com.norradex.crazybelts;

import com.norradex.support.StoriesManager;

public class StoriesManagerPC implements StoriesManager {

	@Override
	public boolean postAchievement(String achievement) {
		return false;
	}

	@Override
	public boolean postHighScore(int score) {
		return false;
	}

	@Override
	public boolean postAction(String action, String object) {

		return false;
	}

}
