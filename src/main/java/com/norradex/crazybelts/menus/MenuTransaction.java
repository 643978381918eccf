/*
 * Shows a transaction status message, with an OK button that leaves it once a result is known.
 * When the menu is added, addMenu shows an orange "performing" label and keeps the stage table.
 * transactionCompleted or transactionFailed then recolours the label and adds the OK button in a
 * new row, so one of them must run only after addMenu. Pressing OK returns to lastMenu or toggles
 * the duty-free menus, depending on the screen's runtime type.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.AirportSelectionScreen;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.support.ElasticScreen;

public class MenuTransaction extends MenuJustTip {

	private ElasticScreen screen;
	private Table table;
	private Menu lastMenu;

	public MenuTransaction(CrazyBelts crazyBelts, ElasticScreen screen) {
		// A null listener goes to the parent because setButton builds its own click handler and
		// ignores the okListener argument.
		super(crazyBelts, "transactionPerforming", new Color(Color.ORANGE),
				null);
		this.screen = screen;

	}

	@Override
	protected void setButton(ChangeListener okListener) {
		TextureAtlas common = crazyBelts.assetManager.get(
				"data/common.atlas", TextureAtlas.class);
		TextureRegion ok_button = new TextureRegion(
				common.findRegion("next"));
		TextureRegion ok_button_pressed = new TextureRegion(
				common.findRegion("next_pressed"));
		okButton = new Button(new SpriteDrawable(new Sprite(ok_button)),
				new SpriteDrawable(new Sprite(ok_button_pressed)));

		okButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The screen's runtime type chooses the action: game and airport screens put
				// lastMenu back on their menus stage, and any other screen type makes the click do
				// nothing.
				if(screen instanceof GameScreenNormal){
					
					((GameScreenNormal) screen).menusStage
							.setMenu(lastMenu);
				}
				else if(screen instanceof AirportSelectionScreen){
					
					((AirportSelectionScreen) screen).menusStage
							.setMenu(lastMenu);
				}

				else if (screen instanceof DutyFreeScreen) {
					((DutyFreeScreen) screen).changeMenusActive();
				}
			}

		});

	}

	public void setLastMenu(Menu lastMenu) {
		this.lastMenu = lastMenu;
	}

	public Menu getLastMenu() {
		return lastMenu;
	}

	/**
	 * Uses the table kept by addMenu, so calling this before addMenu fails on a null table;
	 * changeLanguage reloads the label text from the new tipKey.
	 */
	public void transactionCompleted() {
		tipKey = "transactionCorrect";
		changeLanguage();
		label.setColor(new Color(Color.GREEN));
		table.row();
		table.add(okButton).center().padTop(30);
	}

	public void transactionFailed() {
		tipKey = "transactionFail";
		changeLanguage();
		label.setColor(new Color(Color.RED));
		table.row();
		table.add(okButton).center().padTop(30);
	}

	/**
	 * Tip shown at beginning only
	 */
	@Override
	public void addMenu(MenusStage menusStage) {
		this.tipKey = "transactionPerforming";
		changeLanguage();
		label.setColor(new Color(Color.ORANGE));
		// The table is kept so that the result methods can later add the OK button under the
		// label.
		table = menusStage.getTable();
		table.center().add(label).center();
	}

}
