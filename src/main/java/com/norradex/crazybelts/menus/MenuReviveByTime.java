/*
 * Offers to revive a GameScreenNormal level for miles, and uses up a stored Johnny booster when
 * one is in stock. The yes button either pays and revives the level, or opens the need-more-miles
 * menu with the price as its target; no goes to the fail menu. Paying updates both the stored
 * miles and the booster count. addMenu refreshes the miles box, the booster and the labels before
 * laying them out, and reset brings back the half-price state.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.boosters.BoosterJohnny;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.MilesBox;
import com.norradex.support.ElasticScreen;

public class MenuReviveByTime implements Menu {
	
	private CrazyBelts crazyBelts;
	private ElasticScreen screen;
	private Button yesButton, noButton;
	private Label label, plusMilesLabel;
	private Table buttonsTable;
	private BoosterJohnny boosterJohnny;
	private MilesBox milesBox;
	/**
	 * False means the next revive costs half price. It starts false, becomes true after the first
	 * paid revive, and reset() sets it back to false.
	 */
	private boolean secondTouch;

	public MenuReviveByTime(CrazyBelts crazyBelts, ElasticScreen screen) {
		this.crazyBelts = crazyBelts;
		this.screen = screen;

		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);

		Label.LabelStyle labelStyle = new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE));
		label = new Label(crazyBelts.languageManager.getString("WantToRevive"), labelStyle);
		label.setAlignment(Align.center);
		
		plusMilesLabel = new Label("+ " + CrazyBelts.milesPerJohnny + " " + crazyBelts.languageManager.getString("Miles"), labelStyle);
		plusMilesLabel.setAlignment(Align.center);

		TextureRegion no_button = new TextureRegion(common.findRegion("menu_cancel_button"));
		TextureRegion no_button_pressed = new TextureRegion(common.findRegion("menu_cancel_button_pressed"));

		noButton = new Button(
				new SpriteDrawable(new Sprite(no_button)), 
				new SpriteDrawable(new Sprite(no_button_pressed)));

		noButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				noFunction();
			}
		});

		TextureRegion yes_button = new TextureRegion(common.findRegion("menu_ok_button"));
		TextureRegion yes_button_pressed = new TextureRegion(common.findRegion("menu_ok_button_pressed"));

		yesButton = new Button(
				new SpriteDrawable(new Sprite(yes_button)), 
				new SpriteDrawable(new Sprite(yes_button_pressed)));

		yesButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				yesFunction();
			}
		});
		
		buttonsTable = new Table();
		buttonsTable.add(noButton).pad(10, 0, 0, 10);
		buttonsTable.add(yesButton);
		
		// The booster is shown only for its count; its change listener does nothing.
		boosterJohnny = new BoosterJohnny(crazyBelts, new Vector2(200, 200), new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {}
		}, labelStyle, "boosterJohnny", false);
		
		// milesBox is the box shared through CrazyBelts; addMenu places its group under the
		// dialog.
		milesBox = crazyBelts.getMilesBox();
	}
	
	public void reset() {
		secondTouch = false;
	}

	private void yesFunction() {
		int johnnies = (int) crazyBelts.gameStateManager.getField("boosterJohnny");
		int milesBoxMiles = crazyBelts.getMilesBox().getCurrentMiles();
		// The price is half of milesPerJohnny, truncated to int, on the first paid revive and the
		// full amount afterwards. A full milesPerJohnny is added when no Johnny is in stock. With
		// milesPerJohnny at 100, a first revive with none stored costs 50 + 100 = 150.
		int johnniesPrice = (int) (CrazyBelts.milesPerJohnny * (secondTouch ? 1 : 0.5f));
		if(johnnies <= 0)
			johnniesPrice += CrazyBelts.milesPerJohnny;
		
		// Only when the miles cover the price are the stored miles field and the displayed box
		// both reduced by the same amount. Otherwise the need-more-miles menu gets this menu as
		// the one to return to and the price as its target.
		if(milesBoxMiles >= johnniesPrice) {
			if(!secondTouch)
				secondTouch = true;
			
			crazyBelts.gameStateManager.setField("miles", new Integer(milesBoxMiles - johnniesPrice));
			milesBox.addMiles(-johnniesPrice);
			milesBox.updateMiles();

			// A stored Johnny is spent only when the count is positive, so the count never goes
			// below zero; with none stored, the extra miles are paid in its place.
			if(johnnies > 0) {
				johnnies--;
				crazyBelts.gameStateManager.setField("boosterJohnny", new Integer(johnnies));
			}

			boosterJohnny.updateBooster();

			((GameScreenNormal)screen).reviveLevelForTime();
		} else {
			((GameScreenNormal)screen).menuNeedMoreMiles.setLastMenu(this);
			((GameScreenNormal)screen).menuNeedMoreMiles.setTargetMiles(johnniesPrice);
			((GameScreenNormal)screen).menusStage.setMenu(((GameScreenNormal)screen).menuNeedMoreMiles);
		}
	}

	private void noFunction() {
		((GameScreenNormal)screen).menusStage.setMenu(((GameScreenNormal)screen).menuFail);
	}

	@Override
	public void changeLanguage() {
		label.setText(crazyBelts.languageManager.getString("WantToRevive"));
		
		// The label shows the base price, without the extra charge for an empty booster stock.
		int johnniesPrice = (int) (CrazyBelts.milesPerJohnny * (secondTouch ? 1 : 0.5f));
		plusMilesLabel.setText("+ " + johnniesPrice + " " + 
				crazyBelts.languageManager.getString("Miles"));
	}
	
	@Override
	public void addMenu(MenusStage menusStage) {
		milesBox.updateMiles();
		boosterJohnny.updateBooster();
		// changeLanguage runs each time the menu opens, so the price label follows secondTouch,
		// which changes after the first paid revive.
		changeLanguage();
		
		Table mainTable = new Table();

		mainTable.center().add(label).center();
		mainTable.row();
		mainTable.add(boosterJohnny.group).center().padTop(30);
		mainTable.row();
		mainTable.add(plusMilesLabel).center();
		mainTable.row();
		mainTable.add(buttonsTable).pad(40, 0, 0, 0);

		Table stageTable = menusStage.getTable();

		// The dialog fills the expanded top row, and the miles box sits at the bottom of the row
		// below it.
		stageTable.center().add(mainTable).center().expandY();
		stageTable.row();
		stageTable.add(milesBox.getGroup()).center().bottom();
	}

	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {
		
	}
}
