package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.boosters.Booster;
import com.norradex.crazybelts.game.boosters.BoosterBullet;
import com.norradex.crazybelts.game.boosters.BoosterColor;
import com.norradex.crazybelts.game.boosters.BoosterJohnny;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.MilesBox;
import com.norradex.crazybelts.gamestate.BoostersUsageRate;

/**
 * Base for menus that show the three booster buttons and the shared miles box. Subclasses must
 * call initializeBoostersAndMiles before updateBoosters or addBoostersAndMiles, because those use
 * fields that are only set there.
 */
public abstract class MenuMilesAndBoosters implements Menu {
	protected CrazyBelts crazyBelts;
	protected GameScreen gameScreen;
	protected BoosterJohnny boosterJohnny;
	protected BoosterColor boosterColor;
	protected BoosterBullet boosterBullet;
	private Table boostersTable;
	private BitmapFont fontJanda;
	protected MilesBox milesBox;

	public MenuMilesAndBoosters(CrazyBelts game, GameScreen screen) {
		crazyBelts = game;
		gameScreen = screen;
	}

	protected void initializeBoostersAndMiles() {
		Vector2 boosterButtonsSize = new Vector2(100, 100);

		fontJanda = crazyBelts.timerAndLuggages;
		Label.LabelStyle boosterLabelStyle = new Label.LabelStyle(fontJanda, new Color(Color.ORANGE));

		boosterJohnny = new BoosterJohnny(crazyBelts, boosterButtonsSize, new ChangeListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The usage rate is read at click time and indexed by crazyBelts.currentLevel. The
				// stored array needs an entry for that level, or Array.get throws.
				Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>) crazyBelts.gameStateManager
						.getField("boostersUsageRate");
				buyBooster(boosterJohnny, "boosterJohnny", CrazyBelts.milesPerJohnny,
						boosterUsageRate.get(crazyBelts.currentLevel).johnnyUsageRate);
			}
		}, boosterLabelStyle, "boosterJohnny");
		// Alpha is forced to fully opaque so the buttons show at full strength in this menu.
		boosterJohnny.group.getColor().a = 1.0F;

		boosterColor = new BoosterColor(crazyBelts, boosterButtonsSize, new ChangeListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>) crazyBelts.gameStateManager
						.getField("boostersUsageRate");
				buyBooster(boosterColor, "boosterColor", CrazyBelts.milesPerColor,
						boosterUsageRate.get(crazyBelts.currentLevel).colorUsageRate);
			}
		}, boosterLabelStyle, "boosterColor");
		boosterColor.group.getColor().a = 1.0F;

		boosterBullet = new BoosterBullet(crazyBelts, boosterButtonsSize, new ChangeListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>) crazyBelts.gameStateManager
						.getField("boostersUsageRate");
				buyBooster(boosterBullet, "boosterBullet", CrazyBelts.milesPerBullet,
						boosterUsageRate.get(crazyBelts.currentLevel).bulletUsageRate);
			}
		}, boosterLabelStyle, "boosterBullet");
		boosterBullet.group.getColor().a = 1.0F;

		boosterJohnny.group.setPosition(60, 100);
		boosterColor.group.setPosition(boosterJohnny.group.getX() + boosterJohnny.group.getWidth() + 20,
				boosterJohnny.group.getY());
		boosterBullet.group.setPosition(boosterColor.group.getX() + boosterColor.group.getWidth() + 20,
				boosterJohnny.group.getY());

		// Each count label is raised 38 units within its button group.
		boosterJohnny.label.setY(boosterJohnny.label.getY() + 38);
		boosterColor.label.setY(boosterColor.label.getY() + 38);
		boosterBullet.label.setY(boosterBullet.label.getY() + 38);

		// All three groups sit in one row with 10 units between them. This table is the one
		// addBoostersAndMiles appends.
		boostersTable = new Table();
		boostersTable.add(boosterJohnny.group);
		boostersTable.add(boosterColor.group).padLeft(10);
		boostersTable.add(boosterBullet.group).padLeft(10);

		milesBox = crazyBelts.getMilesBox();
	}

	/**
	 * Function for the three boosters buttons ( in the first calculate if there
	 * is enough miles to buy the booster(check if the current miles are more o
	 * equals to the booster miles). If more miles needed to buy the booster
	 * show the menuNeedMoreMiles, if not subtract the booster miles to player
	 * miles, set the new booster number, update the miles and the boosters)
	 * 
	 * @param booster
	 *            button of the specific booster
	 * @param gameStateKey
	 *            key of the specific booster (for the gameState)
	 * @param boosterMiles
	 *            base miles of the booster
	 * @param usageRate
	 *            usage rate of the booster, each point raises the price by 10%
	 */
	private void buyBooster(Booster booster, String gameStateKey, int boosterMiles, int usageRate) {
		// Get the miles of the gameState in this moment
		int miles = crazyBelts.getMilesBox().getCurrentMiles();
		// Each usage point adds 10% to the base price, and the cast drops any fraction. For
		// example, a base of 100 with a rate of 2 costs 120.
		int finalBoosterMiles = (int) (boosterMiles * (1 + (0.1f * usageRate)));

		// If there are no enough miles
		if (miles < finalBoosterMiles)
			needMoreMiles(finalBoosterMiles);

		// If there are enough miles
		else {
			// Subtract the cost of the booster to the current miles
			crazyBelts.gameStateManager.setField("miles", new Integer(miles - finalBoosterMiles));
			// Set the new booster number in the gameState
			int currentValue = (Integer) crazyBelts.gameStateManager.getField(gameStateKey);
			crazyBelts.gameStateManager.setField(gameStateKey, new Integer(currentValue + 1));
			// Update the number of boosters
			booster.label.setText("x" + (currentValue + 1));
			((GameScreenNormal) gameScreen).updateBoosters();
			// Update the number of miles in the miles box
			milesBox.addMiles(-finalBoosterMiles);
			milesBox.updateMiles();
		}
	}

	/**
	 * Function that is used in differents functions when the player needs more
	 * miles to buy something. Sets the parameters (last menu and target miles)
	 * of the need more miles menu and shows it
	 * 
	 * @param targetMiles
	 *            the number of miles to buy the good
	 */
	protected void needMoreMiles(int targetMiles) {
		// Set the target miles in the needMoreMiles menu
		((GameScreenNormal) gameScreen).menuNeedMoreMiles.setTargetMiles(targetMiles);
		// Save this menu to return later
		((GameScreenNormal) gameScreen).menuNeedMoreMiles.setLastMenu(this);
		// Show the need more miles menu
		gameScreen.menusStage.setMenu(((GameScreenNormal) gameScreen).menuNeedMoreMiles);
	}

	/**
	 * Function to update the table of boosters (simple call to update the
	 * label(number))
	 */
	public void updateBoosters() {
		// This refreshes every booster count and the miles display, for example after a purchase
		// made elsewhere.
		boosterJohnny.updateBooster();
		boosterColor.updateBooster();
		boosterBullet.updateBooster();

		milesBox.updateMiles();
	}

	public void addBoostersAndMiles(Table table) {
		// Counts are refreshed before the widgets are attached, so the menu never opens showing
		// stale numbers.
		updateBoosters();

		table.row();
		table.add(boostersTable).pad(40, 0, 0, 0);
		table.row();
		table.add(milesBox.getGroup()).padTop(30);
	}
}
