/*
 * Wraps a Facebook share button and its tip label for an ElasticScreen. setStory stores an action
 * and an object, and a press plays the click sound. Without a connection the screen is told of the
 * problem; otherwise the pair goes to the stories manager, and a GameScreen gets
 * notifyCompletedShare only when that post returns true. setVisible and changeLanguage keep the
 * button and the tip in step, and getButton and getTip hand both actors to the caller's layout.
 */
package com.norradex.support.social;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.support.ElasticScreen;

/**
 * Button that posts the current story (an action on an object, e.g. an unlock) to Facebook.
 */
public class FacebookShareButton {

	private final CrazyBelts crazyBelts;
	private final ElasticScreen screen;
	private final CustomTextButton button;
	private final Label tip;
	/**
	 * Both stay null until setStory is called, and share reads them at press time, so the last
	 * setStory before a press is the one posted.
	 */
	private String action, object;

	public FacebookShareButton(CrazyBelts crazyBelts, ElasticScreen screen) {
		this.crazyBelts = crazyBelts;
		this.screen = screen;

		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		button = new CustomTextButton(crazyBelts, common, "menu_facebook_button", crazyBelts.janda72, new Color(Color.WHITE),
				"FacebookShare", new Vector2(20, 5), new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						share();
					}
				});
		tip = new Label(crazyBelts.languageManager.getString("FacebookShareTip"),
				new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE)));
	}

	private void share() {
		crazyBelts.audioManager.playSound("button_click");
		// No post is tried without a connection.
		if (!crazyBelts.platformSpecificFunctions.isInternetConnection())
			screen.notifyConnectionProblem();
		else if (crazyBelts.storiesManager.postAction(action, object) && screen instanceof GameScreen)
			((GameScreen) screen).notifyCompletedShare();
	}

	public void setStory(String action, String object) {
		this.action = action;
		this.object = object;
	}

	public void setVisible(boolean visible) {
		button.setVisible(visible);
		tip.setVisible(visible);
	}

	public void changeLanguage() {
		button.changeLanguage();
		// The tip text is looked up again by key, while the button relabels itself.
		tip.setText(crazyBelts.languageManager.getString("FacebookShareTip"));
	}

	public Actor getButton() {
		// The button's group is returned, so callers lay out the whole drawn button.
		return button.getGroup();
	}

	public Actor getTip() {
		return tip;
	}
}
