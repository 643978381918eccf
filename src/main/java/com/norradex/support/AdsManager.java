/*
 * Declares the ad calls the game makes at start, resume, pause return, main menu and level
 * completion, plus banner, interstitial and more-apps controls.
 */
package com.norradex.support;

public interface AdsManager {

	void showOnStart();

	void showOnReturnFromPause();

	void showOnResume();
	
	void showOnReturntoMainMenu();

	boolean showOnLevelCompleted();

	void showPauseBanner();
	void hidePauseBanner();
	void showMarioMomentBanner();
	void hideMarioMomentBanner();
	void cacheInterstitial();
	void showInterstitial();
	void cacheMoreApps();
	void showMoreApps();
	void setActive(boolean active);
	void initialize();
	void dispose();
	void checkWStoreLicense();
}
