/*
 * Shows a "not enough miles" box that tells the player how many more miles a purchase needs. It
 * offers a button that switches to the hosting screen's buy-miles menu and a back button that
 * returns to the menu stored by setLastMenu. The shortfall text in setTexts reads targetMiles, so
 * callers set the target and last menu before showing this menu. The runtime type of the host
 * screen decides which menus stage is used: GameScreenNormal, AirportSelectionScreen or
 * DutyFreeScreen.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.AirportSelectionScreen;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.crazybelts.game.graphics.MilesBox;
import com.norradex.support.ElasticScreen;

public class MenuNeedMoreMiles extends MenuBasicBox {
	/**
	 * Full price of the wanted item, not the shortfall; setTexts subtracts the current miles from
	 * it.
	 */
	private int targetMiles;
	/**
	 * Restored by backFunction on GameScreenNormal and AirportSelectionScreen; the DutyFreeScreen
	 * branch does not use it.
	 */
	public Menu lastMenu;
	private MilesBox milesBox;
	private Button backButton;
	private CustomTextButton buyMilesButton;
	private float titleScaleES, titleScaleRest;

	public MenuNeedMoreMiles(CrazyBelts game, ElasticScreen s) {
		super(game, s);

		titlePercentage.y += 0.035f; // +3.5% porque el titulo solo ocupa una fila
									// y levantarlo
		titleScaleES = 0.7f;
		titleScaleRest = 0.8f;
		setTitleScale();

		TextureRegion backRegion = new TextureRegion(common.findRegion("menu_back_button"));
		TextureRegion backRegionPressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));
		backButton = new Button(new SpriteDrawable(new Sprite(backRegion)),
				new SpriteDrawable(new Sprite(backRegionPressed)));

		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				backFunction();
			}
		});

		buyMilesButton = new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green",
				crazyBelts.janda72, new Color(Color.ORANGE), "BuyMiles", new Vector2(20, 0.5f), new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						crazyBelts.audioManager.playSound("button_click");
						// If the screen is none of the three checked types, the click only plays
						// the sound.
						if (screen instanceof GameScreenNormal)
							((GameScreenNormal) screen).menusStage.setMenu(((GameScreenNormal) screen).menuBuyMiles);
						else if (screen instanceof AirportSelectionScreen)
							((AirportSelectionScreen) screen).menusStage
									.setMenu(((AirportSelectionScreen) screen).menuBuyMiles);
						else if (screen instanceof DutyFreeScreen)
							((DutyFreeScreen) screen).menusStage.setMenu(((DutyFreeScreen) screen).menuBuyMiles);
					}
				}, true);

		milesBox = crazyBelts.getMilesBox();
	}

	/**
	 * Picks 0.7 for es_ES and 0.8 for any other language; setTexts calls it again so a language
	 * change also updates the scale.
	 */
	private void setTitleScale() {
		if (crazyBelts.languageManager.getCurrentLanguageCode().equals("es_ES"))
			titleScale = titleScaleES;
		else
			titleScale = titleScaleRest;
	}

	@Override
	protected void customDraw(SpriteBatch batch) {
	}

	@Override
	protected void setTexts() {
		title = crazyBelts.languageManager.getString("NotEnoughMiles");
		// Shortfall is target minus the "miles" game-state value, e.g. target 330 with 200 miles
		// shows 130.
		text = crazyBelts.languageManager.getString("YouNeedMiles1") + (targetMiles
				- (Integer) crazyBelts.gameStateManager.getField("miles")) + "\n"
				+ crazyBelts.languageManager.getString("YouNeedMiles2");
		setTitleScale();
	}

	@Override
	public void addMenu(final MenusStage stage) {
		Table table = stage.getTable();

		// Rows from top: back button at the left, the text box, the buy button, then the miles box
		// pushed to the bottom by expandY.
		table.top().add(backButton).top().left().expandX();
		table.row();
		table.add(box).padTop(150.0f);
		table.row();
		table.add(buyMilesButton.getGroup()).padTop(30);
		table.row();
		// Refreshes the shared miles box before it is added, so it shows the current total.
		milesBox.updateMiles();
		table.add(milesBox.getGroup()).center().bottom().expandY();
	}

	/**
	 * Return to the previous menu
	 */
	public void backFunction() {
		crazyBelts.audioManager.playSound("button_click");

		if (screen instanceof GameScreenNormal) {
			((GameScreenNormal) screen).menusStage.setMenu(lastMenu);
			// Returning to MenuIntro on the normal game screen also turns the black background on
			// again.
			if (lastMenu instanceof MenuIntro)
				((GameScreenNormal) screen).turnDrawBlackBackground();
		} else if (screen instanceof AirportSelectionScreen)
			((AirportSelectionScreen) screen).menusStage.setMenu(lastMenu);
		else if (screen instanceof DutyFreeScreen) {
			((DutyFreeScreen) screen).changeMenusActive();
		}
	}

	/**
	 * Set the last menu
	 * 
	 * @param lastMenu
	 *            menu to set
	 */
	public void setLastMenu(Menu lastMenu) {
		this.lastMenu = lastMenu;
	}

	/**
	 * Set the miles to buy
	 * 
	 * @param targetMiles
	 *            miles to buy
	 */
	public void setTargetMiles(int targetMiles) {
		this.targetMiles = targetMiles;
	}

	@Override
	public void changeLanguage() {
		// Rebuilds title, text and title scale in the new language, then relabels the buy button.
		setTexts();
		buyMilesButton.changeLanguage();
	}
}
