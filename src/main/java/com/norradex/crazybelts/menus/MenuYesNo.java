/*
 * Provides an abstract confirmation dialog built on the parent box menu. The constructor makes a
 * cancel button and an OK button. Each one sends its change event to noFunction or yesFunction,
 * which subclasses implement, and also gets a hover listener. addMenu lets the parent lay out its
 * content first and then adds the two buttons as a final row.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.support.ElasticScreen;

public abstract class MenuYesNo extends MenuBasicBox {

	private Button noButton;
	private Button yesButton;
	protected Table buttonsTable;

	public MenuYesNo(CrazyBelts game, ElasticScreen s) {
		super(game, s);

		// common is read from the parent, so the parent constructor must have set it before this
		// line.
		TextureRegion no_button = new TextureRegion(
				common.findRegion("menu_cancel_button"));
		TextureRegion no_button_pressed = new TextureRegion(
				common.findRegion("menu_cancel_button_pressed"));
		noButton = new Button(new SpriteDrawable(new Sprite(no_button)),
				new SpriteDrawable(new Sprite(no_button_pressed)));
		noButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				noFunction();
			}
		});
		noButton.addListener(new ButtonHoverListener(noButton));

		TextureRegion yes_button = new TextureRegion(
				common.findRegion("menu_ok_button"));
		TextureRegion yes_button_pressed = new TextureRegion(
				common.findRegion("menu_ok_button_pressed"));
		yesButton = new Button(new SpriteDrawable(new Sprite(yes_button)),
				new SpriteDrawable(new Sprite(yes_button_pressed)));
		yesButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				yesFunction();
			}

		});
		yesButton.addListener(new ButtonHoverListener(yesButton));

		buttonsTable = new Table();

		// Cell padding order is top, left, bottom, right, so the cancel button gets 10 above it
		// and a 10 gap before the OK button to its right.
		buttonsTable.add(noButton).pad(10, 0, 0, 10);
		buttonsTable.add(yesButton);

	}

	protected abstract void noFunction();

	protected abstract void yesFunction();

	@Override
	public void addMenu(MenusStage menusStage) {
		// The parent fills the same shared table first, so the buttons row sits below the box
		// content.
		super.addMenu(menusStage);

		Table table = menusStage.getTable();
		table.row();
		table.add(buttonsTable).pad(40, 0, 0, 0);

	}

}
