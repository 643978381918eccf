package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.VirtualViewport;

/**
 * Title sign of a menu screen: the "screen_navigation" art with the translated title on it, at
 * the top of a table on its own stage. Screens draw it after their stage, and may add rows to
 * the table below the sign.
 */
public class Scene2DStageSign {
	public Table table;
	public Label titleLabel;
	private final CrazyBelts crazyBelts;
	private VirtualViewport virtualViewport;
	private final Stage stage;
	private final Group sign;
	private final String titleKey;
	private final Vector2 labelPosPercentage;

	/**
	 * @param labelPosPercentage Centre of the title as fractions of the sign size.
	 * @param titleScale Font scale of the title.
	 */
	public Scene2DStageSign(CrazyBelts crazyBelts, VirtualViewport virtualViewport, float borderPadding, String titleKey,
			Vector2 labelPosPercentage, float titleScale) {
		this.crazyBelts = crazyBelts;
		this.virtualViewport = virtualViewport;
		this.titleKey = titleKey;
		this.labelPosPercentage = labelPosPercentage;

		TextureAtlas main_menu_dithering = crazyBelts.assetManager.get("data/main_menu_dithering.atlas", TextureAtlas.class);
		Image signImage = new Image(main_menu_dithering.findRegion("screen_navigation"));
		titleLabel = new Label(crazyBelts.languageManager.getString(titleKey), new Label.LabelStyle(crazyBelts.lavos72, new Color(Color.WHITE)));
		titleLabel.setFontScale(titleScale);
		sign = new Group();
		sign.setSize(signImage.getWidth(), signImage.getHeight());
		sign.setTouchable(Touchable.disabled);
		sign.addActor(signImage);
		sign.addActor(titleLabel);
		placeTitle();

		stage = new Stage();
		table = new Table();
		table.setFillParent(true);
		table.setWidth(virtualViewport.getVirtualWidth());
		table.setHeight(virtualViewport.getVirtualHeight());
		table.setPosition(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f);
		table.pad(0, borderPadding, borderPadding, borderPadding);
		stage.addActor(table);
		resetTable();
	}

	/** Centres the title on its spot of the sign; its size follows the text and the font scale. */
	private void placeTitle() {
		titleLabel.setSize(titleLabel.getPrefWidth(), titleLabel.getPrefHeight());
		titleLabel.setPosition(sign.getWidth() * labelPosPercentage.x - titleLabel.getWidth() * 0.5f,
				sign.getHeight() * labelPosPercentage.y - titleLabel.getHeight() * 0.5f);
	}

	/** Leaves only the sign in the table, so callers can add fresh rows under it. */
	public void resetTable() {
		table.clear();
		table.top().add(sign).width(sign.getWidth()).height(sign.getHeight()).padTop(10);
	}

	public void changeLanguage() {
		setText(crazyBelts.languageManager.getString(titleKey));
	}

	/** Sets already translated text. */
	public void setText(String text) {
		titleLabel.setText(text);
		placeTitle();
	}

	/** Left edge of the sign, with the origin at the bottom-left of the virtual screen. */
	public float getX() {
		return sign.localToStageCoordinates(new Vector2()).x + virtualViewport.getVirtualWidth() * 0.5f;
	}

	/** Bottom edge of the sign, with the origin at the bottom-left of the virtual screen. */
	public float getY() {
		return sign.localToStageCoordinates(new Vector2()).y + virtualViewport.getVirtualHeight() * 0.5f;
	}

	public float getWidth() {
		return sign.getWidth();
	}

	public void resize(VirtualViewport virtualViewport) {
		this.virtualViewport = virtualViewport;
		stage.setViewport(virtualViewport.getVirtualWidth(), virtualViewport.getVirtualHeight(), true);
		stage.getCamera().translate(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f, 0);
		table.setWidth(virtualViewport.getVirtualWidth());
		table.setHeight(virtualViewport.getVirtualHeight());
		table.setPosition(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f);
		table.layout();
	}

	public void draw() {
		// Callers may change the title font scale directly, so the title is placed again first.
		placeTitle();
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	public void dispose() {
		stage.dispose();
	}
}
