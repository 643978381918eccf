/*
 * Implements the AdsManager interface with methods that do nothing, so every ad request on this
 * build has no visible effect; showOnLevelCompleted, the one method returning a value, always
 * returns true.
 */
package com.norradex.crazybelts;

import com.norradex.support.AdsManager;

public class AdsManagerPC implements AdsManager {

	@Override
	public void initialize() {
	}

	@Override
	public void showOnStart() {

	}

	@Override
	public void showOnReturnFromPause() {

	}

	@Override
	public void showOnResume() {

	}

	@Override
	public void showOnReturntoMainMenu() {

	}

	@Override
	public boolean showOnLevelCompleted() {
		// Returns true unconditionally, with no ad shown or checked before returning.
		return true;
	}

	@Override
	public void showPauseBanner() {

	}

	@Override
	public void hidePauseBanner() {

	}

	@Override
	public void showMarioMomentBanner() {

	}

	@Override
	public void hideMarioMomentBanner() {

	}

	@Override
	public void showInterstitial() {

	}

	@Override
	public void showMoreApps() {

	}

	@Override
	public void setActive(boolean active) {

	}

	@Override
	public void cacheInterstitial() {

	}

	@Override
	public void cacheMoreApps() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void checkWStoreLicense() {

	}

}
