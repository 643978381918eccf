package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.support.ElasticScreen;

/**
 * Shared widget showing the player's miles: a box button with the amount and the translated
 * "Miles" word. On the duty free screen, a click on the box outside a menu opens the buy-miles
 * menu.
 */
public class MilesBox {
	private static final float PADDING = 20;
	private final CrazyBelts crazyBelts;
	public Label label;
	private final Label milesLabel;
	private final Button button;
	private final Group group;
	private int currentMiles;
	private ElasticScreen screen;

	public MilesBox(CrazyBelts crazyBelts) {
		this.crazyBelts = crazyBelts;
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		button = new Button(new SpriteDrawable(new Sprite(common.findRegion("menu_box_brown"))),
				new SpriteDrawable(new Sprite(common.findRegion("menu_box_green"))));
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				openBuyMiles();
			}
		});
		button.addListener(new ButtonHoverListener(button));

		Label.LabelStyle labelStyle = new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE));
		label = new Label("", labelStyle);
		milesLabel = new Label(crazyBelts.languageManager.getString("Miles"), labelStyle);
		// Touches on the text reach the button below.
		label.setTouchable(Touchable.disabled);
		milesLabel.setTouchable(Touchable.disabled);

		group = new Group();
		group.addActor(button);
		group.addActor(label);
		group.addActor(milesLabel);
		updateMiles();
	}

	public Group getGroup() {
		return group;
	}

	public int getCurrentMiles() {
		return currentMiles;
	}

	/** Changes only the box's own count; the caller has already stored the new total. */
	public void addMiles(int miles) {
		currentMiles += miles;
		label.setText(currentMiles + "");
		updateMilesScene2D();
	}

	/** Reads the count again from the saved "miles" field and shows it. */
	public void updateMiles() {
		currentMiles = (Integer) crazyBelts.gameStateManager.getField("miles");
		label.setText(currentMiles + "");
		updateMilesScene2D();
	}

	/**
	 * Lays the box out again around the current label text, which callers may have set
	 * themselves (e.g. while counting up). The box grows when the text is wider than its art.
	 */
	public void updateMilesScene2D() {
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		milesLabel.setSize(milesLabel.getPrefWidth(), milesLabel.getPrefHeight());
		float textWidth = label.getWidth() + PADDING * 0.5f + milesLabel.getWidth();
		button.setSize(Math.max(button.getPrefWidth(), textWidth + PADDING * 2), button.getPrefHeight());
		group.setSize(button.getWidth(), button.getHeight());
		label.setPosition((group.getWidth() - textWidth) * 0.5f, (group.getHeight() - label.getHeight()) * 0.5f);
		milesLabel.setPosition(label.getX() + label.getWidth() + PADDING * 0.5f, label.getY());
		// A table holding the group keeps its old cell size until told to lay out again.
		if(group.getParent() instanceof Layout) ((Layout) group.getParent()).invalidateHierarchy();
	}

	/** The screen the box is shown on, used to open the buy-miles menu. */
	public void setScreen(ElasticScreen screen) {
		this.screen = screen;
	}

	private void openBuyMiles() {
		// Only when shown on the duty free screen itself: inside a menu, buying is already offered.
		if(!(screen instanceof DutyFreeScreen) || crazyBelts.getScreen() != screen) return;
		DutyFreeScreen dutyFree = (DutyFreeScreen) screen;
		if(group.isDescendantOf(dutyFree.menusStage.getTable())) return;
		crazyBelts.audioManager.playSound("button_click");
		dutyFree.menusStage.setMenu(dutyFree.menuBuyMiles);
		dutyFree.changeMenusActive();
	}
}
