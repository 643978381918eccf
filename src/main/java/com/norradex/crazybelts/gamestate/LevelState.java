/*
 * Holds one level's saved progress as plain public fields: stars, miles, time, and unlock and
 * tutorial flags. Each constructor sets all six fields, and any field not passed in starts at zero
 * or false.
 */
package com.norradex.crazybelts.gamestate;

public class LevelState {
    public int nLevel;
    public int stars;
    public int miles;
    public float time;
    public boolean unlocked;
    public boolean shownTutorials;

    public LevelState()
    {
        this.nLevel = 0;
        this.stars = 0;
        this.miles = 0;
        this.time = 0f;
        this.unlocked = false;
        this.shownTutorials = false;
    }

    /**
     * Starts a level with no score, choosing only whether it begins unlocked.
     */
    public LevelState(int nLevel, boolean unlocked)
    {
        this.nLevel = nLevel;
        this.stars = 0;
        this.miles = 0;
        this.time = 0f;
        this.unlocked = unlocked;
        this.shownTutorials = false;
    }

    public LevelState(int nLevel, int stars, int miles, float time, boolean unlocked, boolean shownTutorials)
    {
        this.nLevel = nLevel;
        this.stars = stars;
        this.miles = miles;
        this.time = time;
        this.unlocked = unlocked;
        this.shownTutorials = shownTutorials;
    }
}
