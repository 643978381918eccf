package com.norradex.support.social;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.support.ElasticScreen;

/**
 * Facebook login button. Once logged in it invites friends instead. Each of the two grants its
 * miles once, tracked by the "wasInFacebook" and "facebookInvitation" fields; the tip above the
 * button shows the reward still to win.
 */
public class FacebookMainButton {

	private final CrazyBelts crazyBelts;
	private final ElasticScreen screen;
	private final CustomTextButton button;
	private final Label tip;
	private boolean loggedIn;

	public FacebookMainButton(CrazyBelts crazyBelts, ElasticScreen screen, BitmapFont buttonFont, Color buttonColor,
			BitmapFont tipFont, Color tipColor) {
		this.crazyBelts = crazyBelts;
		this.screen = screen;

		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		button = new CustomTextButton(crazyBelts, common, "menu_facebook_button", buttonFont, buttonColor, "FacebookLogin",
				new Vector2(20, 5), new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						pressed();
					}
				});
		tip = new Label("", new Label.LabelStyle(tipFont, tipColor));
		updateState();
	}

	private void pressed() {
		crazyBelts.audioManager.playSound("button_click");
		if (!crazyBelts.platformSpecificFunctions.isInternetConnection()) {
			screen.notifyConnectionProblem();
		} else if (loggedIn) {
			crazyBelts.applicasaManager.inviteFacebookFriends();
			reward("facebookInvitation", CrazyBelts.milesPerFacebookInvitation);
			updateState();
		} else {
			// The platform layer calls CrazyBelts.updateStatesFacebookButtons once the login ends.
			crazyBelts.applicasaManager.facebookLogin();
		}
	}

	/**
	 * Adds the miles once, marking the flag field, to the saved state and the miles box alike.
	 */
	private void reward(String flag, int miles) {
		if ((Boolean) crazyBelts.gameStateManager.getField(flag))
			return;
		crazyBelts.gameStateManager.setField(flag, Boolean.TRUE);
		crazyBelts.gameStateManager.setField("miles", (Integer) crazyBelts.gameStateManager.getField("miles") + miles);
		crazyBelts.getMilesBox().addMiles(miles);
	}

	/**
	 * Reads the login state: shows login or invite, and the reward still to win.
	 */
	public void updateState() {
		loggedIn = crazyBelts.applicasaManager.isRegisteredInFacebook();
		CrazyBelts.inFacebook = loggedIn;
		if (loggedIn)
			reward("wasInFacebook", CrazyBelts.milesPerFacebookLogin);
		changeLanguage();
	}

	public void changeLanguage() {
		button.setButtonTextKey(loggedIn ? "FacebookInvite" : "FacebookLogin");
		boolean rewarded = (Boolean) crazyBelts.gameStateManager.getField(loggedIn ? "facebookInvitation" : "wasInFacebook");
		tip.setText(rewarded ? "" : "+" + (loggedIn ? CrazyBelts.milesPerFacebookInvitation : CrazyBelts.milesPerFacebookLogin)
				+ " " + crazyBelts.languageManager.getString("Miles"));
	}

	public void enable() {
		button.getGroup().setTouchable(Touchable.enabled);
		button.getGroup().getColor().a = 1f;
	}

	/**
	 * Used while a login is in progress.
	 */
	public void disable() {
		button.getGroup().setTouchable(Touchable.disabled);
		button.getGroup().getColor().a = 0.5f;
	}

	public Actor getButton() {
		return button.getGroup();
	}

	public Actor getTip() {
		return tip;
	}
}
