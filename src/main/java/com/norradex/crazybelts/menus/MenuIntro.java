package com.norradex.crazybelts.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Scaling;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.CustomTextButton;

/**
 * Card shown on a black background before each level (GameScreen.endLevel): the level title, its
 * delivery target, the luggage types it drops and, in normal mode with boosters, the boosters and
 * the miles. Its play button is the only way into the level (GameScreen.beginLevel).
 * 
 * GameScreen's black background is a toggle without a getter, so this menu keeps its own copy of
 * the state. The back buttons of MenuNeedMoreMiles and MenuBuyMiles toggle it on when they return
 * here, so needMoreMiles toggles it off before leaving.
 */
public class MenuIntro extends MenuMilesAndBoosters {

	/** People art of MenuSuccess standing for the luggage types 1 to 6. */
	private static final String[] LUGGAGE_REGIONS = {"luggage", "oldWoman", "guitarPlayer", "surfer", "lady", "scientific"};

	private final TextureAtlas newAssets;
	private final Label titleLabel, targetLabel;
	private final Table luggageTable = new Table();
	private final CustomTextButton playButton;
	/** Title given by setLevelIntro; null in normal mode, which shows "Level n" and the target. */
	private String title;
	private int successTarget;
	private boolean black;
	/** Set while the miles menus opened from this card are showing. */
	private boolean awayForMiles;
	/** Alpha of the black drawn over the card; initInBlack sets it to 1 and it fades in a second. */
	private float fade;

	public MenuIntro(CrazyBelts game, GameScreen screen) {
		super(game, screen);
		newAssets = crazyBelts.assetManager.get("data/newAssets.atlas", TextureAtlas.class);
		titleLabel = new Label("", new Label.LabelStyle(crazyBelts.sanchez72, new Color(Color.WHITE)));
		targetLabel = new Label("", new Label.LabelStyle(crazyBelts.marioMoment, new Color(Color.ORANGE)));

		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		playButton = new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green",
				crazyBelts.janda72, new Color(Color.ORANGE), "Play!", new Vector2(20, 0.5f), new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						crazyBelts.audioManager.playSound("button_click");
						setBlack(false);
						gameScreen.setStopDrawing(false);
						crazyBelts.adsManager.hideMarioMomentBanner();
						crazyBelts.audioManager.setLoopingMusic("in_game", true);
						crazyBelts.audioManager.playMusic("in_game");
						gameScreen.beginLevel();
					}
				}, true);

		if(gameScreen instanceof GameScreenNormal)
			initializeBoostersAndMiles();
	}

	/** Normal mode: "Level n" (n within the airport), the luggage to deliver and the types 1..luggageUpTo. */
	public void setLevelIntro(int successTarget, int luggageUpTo) {
		this.title = null;
		this.successTarget = successTarget;
		setLuggage(luggageUpTo);
	}

	/** Infinite mode: an already translated title and the types 1..luggageUpTo, with no target. */
	public void setLevelIntro(String title, int luggageUpTo) {
		this.title = title;
		setLuggage(luggageUpTo);
	}

	private void setLuggage(int luggageUpTo) {
		changeLanguage();
		luggageTable.clear();
		float side = Math.min(120, 600f / luggageUpTo);
		for(int i = 0; i < luggageUpTo; i++) {
			Image image = new Image(newAssets.findRegion(LUGGAGE_REGIONS[i]));
			image.setScaling(Scaling.fit);
			luggageTable.add(image).size(side).pad(5);
		}
	}

	/** First card after loading a game mode: it starts fully black and fades in. */
	public void initInBlack() {
		setBlack(true);
		fade = 1;
	}

	/** Shows the card again for the level GameScreen.endLevel has just loaded. */
	public void reboot() {
		setBlack(true);
		gameScreen.menusStage.setMenu(this);
		crazyBelts.adsManager.showMarioMomentBanner();
	}

	private void setBlack(boolean on) {
		if(black != on) {
			gameScreen.turnDrawBlackBackground();
			black = on;
		}
	}

	/** The miles menus are shown over the level and its overlay instead of the black card. */
	@Override
	protected void needMoreMiles(int targetMiles) {
		setBlack(false);
		awayForMiles = true;
		gameScreen.setStopDrawing(false);
		gameScreen.setDrawOverlay(true);
		super.needMoreMiles(targetMiles);
	}

	/**
	 * Back from the miles menus. Their back buttons toggle the black background on right after
	 * setting this menu again; the OK button after a purchase returns here without it, so then the
	 * toggle is made here.
	 */
	private void backFromMiles() {
		awayForMiles = false;
		gameScreen.setStopDrawing(true);
		gameScreen.setDrawOverlay(false);
		MenuTransaction transaction = ((GameScreenNormal) gameScreen).menuTransaction;
		if(transaction.getLastMenu() == this) {
			transaction.setLastMenu(null);
			gameScreen.turnDrawBlackBackground();
		}
		black = true;
	}

	@Override
	public void changeLanguage() {
		if(title != null) {
			titleLabel.setText(title);
		} else {
			titleLabel.setText(crazyBelts.languageManager.getString("Level") + " "
					+ ((crazyBelts.currentLevel - 1) % CrazyBelts.LEVELS_PER_AIRPORT + 1));
			targetLabel.setText(crazyBelts.languageManager.getString("Target") + " " + successTarget);
		}
		playButton.changeLanguage();
	}

	@Override
	public void addMenu(MenusStage menusStage) {
		if(awayForMiles)
			backFromMiles();
		Table table = menusStage.getTable();
		table.center();
		table.add(titleLabel);
		if(title == null) {
			table.row();
			table.add(targetLabel).padTop(20);
		}
		table.row();
		table.add(luggageTable).padTop(40);
		table.row();
		table.add(playButton.getGroup()).padTop(60);
		// Same rule as MenuPause.
		if(gameScreen instanceof GameScreenNormal && (boolean) crazyBelts.gameStateManager.getField("boostersActive")
				&& ((boolean) crazyBelts.gameStateManager.getField("boostersActiveIntro") || crazyBelts.currentLevel > 6)) {
			addBoostersAndMiles(table);
		}
	}

	/** Runs before the stage is drawn; only the fade advances here. */
	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {
		fade = Math.max(0, fade - Gdx.graphics.getDeltaTime());
	}

	/** Drawn over the stage: the black that fades out after initInBlack. */
	public void drawForeground() {
		if(fade > 0)
			crazyBelts.drawOverlay(0, 0, 0, fade);
	}
}
