package com.norradex.support;

/**
 * Posts the player's stories (achievements, high scores and actions) to the platform's social layer.
 * Each method returns whether the post was made.
 */
public interface StoriesManager {

	public boolean postAchievement(String achievement);

	public boolean postHighScore(int score);

	public boolean postAction(String action, String object);
}
