/*
 * Builds the in-game pause menu: a titled box above a row of buttons, plus the boosters and miles
 * panel in story mode. The constructor makes each button and its listener once, and addMenu lays
 * them into the stage table every time the menu opens. The return button swaps that layout for an
 * orange three-two-one countdown. draw advances the countdown from CrazyBelts.gameDelta and
 * unpauses the game screen when it runs out. Subclasses can change the box, the title position and
 * the return behaviour through setBox, setReturnListener and drawTexts.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenInfinite;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.support.MiscUtils;

public class MenuPause extends MenuMilesAndBoosters {
	protected Image box;
	protected BitmapFont fontSanchez72;
	protected String title;
	/**
	 * percentage is where the title sits, as a fraction of the box size. originalBoxSize is the
	 * fixed cell size the box gets in addMenu.
	 */
	protected Vector2 percentage, originalBoxSize;
	protected Table buttonsTable;
	protected Button returnButton;
	private Button exitButton, optionsButton, reloadButton;
	private Table mainTable;
	private Group countdown;
	private Image one, two, three;
	/**
	 * While returnToGame is true, draw counts totalTime up towards returnLimit seconds and does
	 * not draw the title.
	 */
	private boolean returnToGame;
	private float returnLimit = 3, totalTime;
	
	public MenuPause(CrazyBelts game, GameScreen screen) { 
		super(game, screen);
		originalBoxSize = new Vector2(500, 508);
		
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		fontSanchez72 = crazyBelts.sanchez72;

		// setBox runs from the constructor and can be overridden; by Java rules an override runs
		// before its own class's field initialisers have been applied.
		setBox();

		TextureRegion exit_button = new TextureRegion(common.findRegion("menu_cancel_button"));
		TextureRegion exit_button_pressed = new TextureRegion(common.findRegion("menu_cancel_button_pressed"));
		
		exitButton = new Button(
				new SpriteDrawable(new Sprite(exit_button)), 
				new SpriteDrawable(new Sprite(exit_button_pressed)));

		exitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				
				// Hands the menus stage to the quit dialog; choosing no there goes back to the
				// level or to the fail or success menu.
				gameScreen.menusStage.setMenu(gameScreen.menuQuit);
			}
		});
		
		exitButton.addListener(new ButtonHoverListener(exitButton));
		
		//OPTIONS

		TextureRegion options_button = new TextureRegion(common.findRegion("config"));
		TextureRegion options_button_pressed = new TextureRegion(common.findRegion("config_pressed"));

		optionsButton = new Button(
				new SpriteDrawable(new Sprite(options_button)), 
				new SpriteDrawable(new Sprite(options_button_pressed)));

		// This listener leaves the level for a menu screen. It stops the level music, reloads and
		// unpauses the level, and starts looping menu music. It then shows the splash screen while
		// the next screen's assets are set up.
		optionsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.audioManager.stopMusic("failure");
				crazyBelts.audioManager.stopMusic("in_game");
				gameScreen.loadLevel();
				gameScreen.setPause(false);
				crazyBelts.audioManager.setLoopingMusic("menu", true);
				crazyBelts.audioManager.playMusic("menu");
				crazyBelts.setScreen(crazyBelts.splashScreen);
				
				// Story mode goes on to level selection and infinite mode to the leaderboard; each
				// unloads its own game assets and ends its analytics session. Any other screen
				// type only gets the menu assets loaded.
				if(gameScreen instanceof GameScreenNormal) {
					crazyBelts.setNextScreen(crazyBelts.levelSelectionScreen);
					crazyBelts.unloadGameNormal();
					crazyBelts.chargeLevelSelection();
					crazyBelts.analyticsManager.endLogEvent("StorySession");
				} else if(gameScreen instanceof GameScreenInfinite) {
					crazyBelts.setNextScreen(crazyBelts.leaderboardScreen);
					crazyBelts.unloadGameInfinite();
					crazyBelts.chargeLeaderboard();
					crazyBelts.analyticsManager.endLogEvent("InfiniteSession");
				}
				crazyBelts.assetLoader.loadAssets("menus", crazyBelts.assetManager);
				crazyBelts.splashScreen.dontDraw();
				crazyBelts.adsManager.hidePauseBanner();
			}
		});

		optionsButton.addListener(new ButtonHoverListener(optionsButton));
		
		//RELOAD

		TextureRegion reload_button = new TextureRegion(common.findRegion("reload"));
		TextureRegion reload_button_pressed = new TextureRegion(common.findRegion("reload_pressed"));

		reloadButton = new Button(
				new SpriteDrawable(new Sprite(reload_button)), 
				new SpriteDrawable(new Sprite(reload_button_pressed)));

		// Restarts the current level in place: it reloads the level, unpauses at once without a
		// countdown and reactivates the level's rays.
		reloadButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.audioManager.playMusic("in_game");
				gameScreen.loadLevel();
				gameScreen.setPause(false);
				gameScreen.level.activateRays();
				crazyBelts.adsManager.hidePauseBanner();
			}
		});
		
		reloadButton.addListener(new ButtonHoverListener(reloadButton));
		
		//RETURN
		
		TextureRegion return_button = new TextureRegion(common.findRegion("next"));
		TextureRegion return_button_pressed = new TextureRegion(common.findRegion("next_pressed"));

		returnButton = new Button(
				new SpriteDrawable(new Sprite(return_button)), 
				new SpriteDrawable(new Sprite(return_button_pressed)));

		// This has to run after returnButton is created because it attaches the listener to it;
		// subclasses override it to give return a different action.
		setReturnListener();
		
		returnButton.addListener(new ButtonHoverListener(returnButton));

		//TABLE DEFINITION
		
		buttonsTable = new Table();
		
		// The exit button is left out of the row on iOS, so there the row starts with the options
		// button.
		if(Gdx.app.getType() != Application.ApplicationType.iOS) {
			buttonsTable.add(exitButton).pad(30, 0, 0, 10);
		}
		buttonsTable.add(optionsButton).pad(20, 0, 0, 10);
		buttonsTable.add(reloadButton).pad(10, 0, 0, 10);
		buttonsTable.add(returnButton);

		//BOOSTERS TABLE
		
		if(gameScreen instanceof GameScreenNormal) {
			initializeBoostersAndMiles();
		}
		
		countdown = new Group();

		Sprite oneSprite = common.createSprite("one");
		Sprite twoSprite = common.createSprite("two");
		Sprite threeSprite = common.createSprite("three");
		
		oneSprite.setColor(new Color(Color.ORANGE));
		twoSprite.setColor(new Color(Color.ORANGE));
		threeSprite.setColor(new Color(Color.ORANGE));
		
		one = new Image(new SpriteDrawable(oneSprite));
		// Only three starts visible; draw reveals two and then one as each second of the countdown
		// passes.
		one.setVisible(false);
		two = new Image(new SpriteDrawable(twoSprite));
		two.setVisible(false);
		three = new Image(new SpriteDrawable(threeSprite));
		
		countdown.setSize(92, 136);
		
		// Each digit is centred in the 92 by 136 group: its offset is half the group size minus
		// half its own size.
		one.setPosition(countdown.getWidth() * 0.5f - one.getWidth() * 0.5f,
				countdown.getHeight() * 0.5f - one.getHeight() * 0.5f); 
		countdown.addActor(one);
		two.setPosition(countdown.getWidth() * 0.5f - two.getWidth() * 0.5f,
				countdown.getHeight() * 0.5f - two.getHeight() * 0.5f); 
		countdown.addActor(two);
		three.setPosition(countdown.getWidth() * 0.5f - three.getWidth() * 0.5f,
				countdown.getHeight() * 0.5f - three.getHeight() * 0.5f); 
		countdown.addActor(three);
		
		countdown.setColor(new Color(Color.ORANGE));
	}

	@Override
	public void changeLanguage() {
		title = crazyBelts.languageManager.getString("Level Pause");
	}

	protected void setBox() {
		TextureAtlas newAssets = crazyBelts.assetManager.get("data/newAssets.atlas", TextureAtlas.class);
		box = new Image(newAssets.findRegion("pause_box"));

		title = crazyBelts.languageManager.getString("Level Pause");
		percentage = new Vector2(0.6f, 0.28f);
	}

	protected void setReturnListener() {
		returnButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.audioManager.playMusic("in_game");
				crazyBelts.adsManager.showOnReturnFromPause();
				crazyBelts.adsManager.hidePauseBanner();
				
				returnToGame = true;
				// The box and buttons are removed so only the countdown shows; the game stays
				// paused until draw finishes counting.
				mainTable.clear();
				mainTable.center().add(countdown).center();
			}
		});
	}

	@Override
	public void addMenu(MenusStage menusStage) {
		// A countdown cut off by back (MenuQuit) must not carry on and unpause the next pause.
		returnToGame = false;
		totalTime = 0;
		one.setVisible(false);
		two.setVisible(false);
		three.setVisible(true);
		mainTable = menusStage.getTable();
		mainTable.top();
		// The box gets a fixed 500 by 508 cell, padded 250 units from the top, and the button row
		// sits 20 units below it.
		mainTable.add(box).pad(250, 0, 0, 0).width(originalBoxSize.x).height(originalBoxSize.y);
		mainTable.row();
		mainTable.add(buttonsTable).pad(20, 0, 0, 0);
		if(gameScreen instanceof GameScreenNormal) {
			// Boosters are added only when they are active and either their intro flag is set or
			// the current level is above 6. With the flag unset, level 6 shows no boosters and
			// level 7 shows them.
			if((boolean)crazyBelts.gameStateManager.getField("boostersActive") &&
					((boolean)crazyBelts.gameStateManager.getField("boostersActiveIntro") || 
							crazyBelts.currentLevel > 6)) {
				addBoostersAndMiles(mainTable);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {
		// Sets the batch translation to minus half the virtual viewport for this menu's drawing;
		// after end, the translation is set to plus half the viewport.
		batch.getTransformMatrix().setTranslation(
				new Vector3(-menusStage.virtualViewport.getVirtualWidth() * 0.5f,
				-menusStage.virtualViewport.getVirtualHeight() * 0.5f, 0));
		batch.begin();
		
		if(returnToGame) {
			totalTime += CrazyBelts.gameDelta;
			
			// ceil(3 - totalTime) is 3 during the first second, which has no case, so three stays
			// visible. It is 2 up to two seconds and 1 up to three. For example, totalTime 1.4
			// gives ceil(1.6) = 2, which hides three and shows two.
			switch(MathUtils.ceil(returnLimit - totalTime)) {
			case 1:
				two.setVisible(false);
				one.setVisible(true);
				break;
				
			case 2:
				three.setVisible(false);
				two.setVisible(true);
				break;
			}
			
			// Past three seconds the digits go back to their starting state for the next pause,
			// and the level resumes.
			if(totalTime > returnLimit) {
				totalTime = 0;
				returnToGame = false;
				one.setVisible(false);
				two.setVisible(false);
				three.setVisible(true);
				gameScreen.setPause(false);
			}
		} else {
			drawTexts(batch, menusStage);
		}
		
		batch.end();
		batch.getTransformMatrix().setTranslation(
				new Vector3(menusStage.virtualViewport.getVirtualWidth() * 0.5f,
						menusStage.virtualViewport.getVirtualHeight() * 0.5f, 0));
	}

	protected void drawTexts(SpriteBatch batch, MenusStage menusStage) {
		// The title is centred at a point a fraction of the box size in from the box's corner; a
		// box 500 wide and 508 high puts it 300 across and about 142 up.
		MiscUtils.drawMultiLineCentered(batch, fontSanchez72, title, 
				box.getX() + box.getWidth() * percentage.x,
				box.getY() + box.getHeight() * percentage.y, 5);
	}
}
