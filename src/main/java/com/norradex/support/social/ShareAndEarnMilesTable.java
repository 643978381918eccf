package com.norradex.support.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.crazybelts.game.graphics.CustomTextButton;

/**
 * Duty free "share and win" section (FREEMIUM). Each row opens a social page and, the first
 * time, credits milesPerLike, marked by the row's game-state flag.
 */
public class ShareAndEarnMilesTable {

	/**
	 * Game-state flags, one per row. Each is also the language key of the row's button, and the
	 * key plus "URL" gives the page it opens.
	 */
	private static final String[] FLAGS = {"facebookLikeCrazyBelts", "facebookLikeJemchicomac", "twitterLikeCrazyBelts",
			"twitterLikeJemchicomac"};

	private final CrazyBelts crazyBelts;
	private final Table table;
	private final Label[] rewardLabels = new Label[FLAGS.length];

	public ShareAndEarnMilesTable(CrazyBelts crazyBelts, DutyFreeScreen screen) {
		this.crazyBelts = crazyBelts;
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);

		table = new Table();
		table.center();
		for (int i = 0; i < FLAGS.length; i++) {
			final String flag = FLAGS[i];
			CustomTextButton button = new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green",
					crazyBelts.sanchez48, new Color(Color.ORANGE), flag, new Vector2(25, 5), new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							pressed(flag);
						}
					}, true);
			rewardLabels[i] = new Label("", new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE)));
			rewardLabels[i].setFontScale(0.8f);
			table.add(button.getGroup()).right().padTop(25);
			table.add(rewardLabels[i]).left().padLeft(20).padTop(25);
			table.row();
		}
		reset();
	}

	private void pressed(String flag) {
		crazyBelts.audioManager.playSound("button_click");
		if (!(Boolean) crazyBelts.gameStateManager.getField(flag)) {
			// Saved state and miles box both get the miles, as every miles change does.
			crazyBelts.gameStateManager.setField(flag, Boolean.TRUE);
			crazyBelts.gameStateManager.setField("miles", (Integer) crazyBelts.gameStateManager.getField("miles") + CrazyBelts.milesPerLike);
			crazyBelts.getMilesBox().addMiles(CrazyBelts.milesPerLike);
			reset();
		}
		Gdx.net.openURI(crazyBelts.languageManager.getString(flag + "URL"));
	}

	/**
	 * Shows the reward next to each row whose miles are still to win, e.g. after a game reset.
	 */
	public void reset() {
		for (int i = 0; i < FLAGS.length; i++)
			rewardLabels[i].setText((Boolean) crazyBelts.gameStateManager.getField(FLAGS[i]) ? "" : "+" + CrazyBelts.milesPerLike);
	}

	public Table getTable() {
		return table;
	}

	public void setVisible(boolean visible) {
		table.setVisible(visible);
	}

	public boolean isVisible() {
		return table.isVisible();
	}

	public void turnVisible() {
		table.setVisible(!table.isVisible());
	}
}
