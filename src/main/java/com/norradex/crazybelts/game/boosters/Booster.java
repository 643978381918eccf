package com.norradex.crazybelts.game.boosters;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;

/**
 * Base booster widget: a button, an icon image and a count label in one group. Subclasses refresh
 * the label.
 */
public abstract class Booster {
	protected CrazyBelts crazyBelts;
	protected TextureAtlas game_level;
	public Label label;
	public Group group;

	/**
	 * Generates a booster UI manager for a certain booster consisting of
	 * the booster button, a booster image and a label representing the
	 * booster quantity.
	 *
	 * @param crazyBelts The crazy belts that this UI is attached to.
	 * @param boosterSize Size of the booster button
	 * @param changeListener Listener attached to the booster button
	 * @param boosterLabelStyle Style for label in scene
	 * @param boosterKey The key of the booster in the game state file.
	 * @param boosterName The name of the booster for the booster image {@code booster_boosterName} in {@code game_level}
	 * @param imagePosition The booster image position related to the booster button.
	 * @param placeLabel Whether the label is positioned below the button
	 */
	public Booster (CrazyBelts crazyBelts, Vector2 boosterSize, ChangeListener changeListener,
					Label.LabelStyle boosterLabelStyle,
					String boosterKey, String boosterName, Vector2 imagePosition, boolean placeLabel)
	{
		this.crazyBelts = crazyBelts;
		game_level = crazyBelts.assetManager.get("data/game_level.atlas", TextureAtlas.class);

		Button button = new Button(new SpriteDrawable(game_level.createSprite("booster_button")));
		// Taken before setSize so it compares the requested size with the region's own size. The
		// image then keeps its proportion to the button.
		Vector2 buttonScale = new Vector2(boosterSize.x / button.getWidth(), boosterSize.y / button.getHeight());
		button.setSize(boosterSize.x, boosterSize.y);
		button.addListener(changeListener);

		Image image = new Image(game_level.findRegion("booster_" + boosterName));
		image.setSize(image.getWidth() * buttonScale.x, image.getHeight() * buttonScale.y);
		// imagePosition is given for a 53-unit button. For example, size 106 turns (8,2) into
		// (16,4).
		image.setPosition(imagePosition.x * (boosterSize.x/53f), imagePosition.y * (boosterSize.y/53f));
		// Touches pass through to the button.
		image.setTouchable(Touchable.disabled);

		// The stored count is cast to int for display.
		label = new Label("x"+(int)crazyBelts.gameStateManager.getField(boosterKey), boosterLabelStyle);
		label.setFontScale(boosterSize.x / 132.5f);
		label.setTouchable(Touchable.disabled);
		// The button sits at the group origin, so the label goes just below it.
		if(placeLabel) label.setPosition(button.getX(), button.getY()-button.getHeight()+(boosterSize.y / 3.12f));

		group = new Group();
		group.setSize(button.getWidth(), button.getHeight());
		group.addActor(button);
		group.addActor(image);
		group.addActor(label);
		// Dimmed to half alpha when the count is zero or less.
		if((int)crazyBelts.gameStateManager.getField(boosterKey) <= 0) group.getColor().a = 0.5f;
	}

	public abstract void updateBooster();
}
