/*
 * Declares the online back-end operations: user creation, nick and email, leaderboards and
 * infinite record, Facebook login and invites, logout and session end, miles packs, purchases and
 * balance, and uploading or fetching the game state. setCrazyBelts hands the implementation the
 * game object.
 */
package com.norradex.support;

import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.carrousel.MilesCarrousel;
import com.norradex.crazybelts.menus.MenuTransaction;

public interface ApplicasaManager {
	void setCrazyBelts(CrazyBelts crazyBelts);
	void createUser();
	void setNick(String nick);
	void changeNickFromLeaderboard(int leaderboardId, int score, String nick);
	void setEmail(String email);
	void fillLeaderboard(final int leaderboardId, final int page);
	void setInfiniteRecord(int record);
	void facebookLogin();
	boolean isRegisteredInFacebook();
	void inviteFacebookFriends();
	void logout();
	void endSession();
	void isUserLoginInDatabase(String name, ElasticScreen screen);
	void updateMilesPacks(MilesCarrousel milesCarrousel);
	/**
	 * The miles object is untyped, which matches the Object that MilesPack stores.
	 */
	void buyMiles(Object milesObject, int amount, MenuTransaction difMenuTransaction);
	void addMiles(int amount, final boolean shouldUpdateImmediately);
	void getMiles(final int currentMiles, final boolean callback);
	void updateMiles();
    void uploadGamestate(String raw);
	String getOnlineGamestate();
}
