/*
 * The success menu shown when a level is cleared. setLeftParameters saves the run's best results,
 * awards miles and unlocks the content linked to the level, and it sets the unlock flag when an
 * unlock screen should appear. setRandomPeople chooses the figure image that addMenu then puts in
 * the layout, so it has to run first. After that, draw reveals the stars one at a time and then
 * counts the miles up. The options, reload and next buttons each either act at once or send the
 * player through the unlock menu with an action to run afterwards, depending on the unlock flag.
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
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenInfinite;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.particles.BasicEmitter;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.gamestate.BoostersUsageRate;
import com.norradex.crazybelts.gamestate.DutyFreeCostume;
import com.norradex.crazybelts.gamestate.DutyFreeWallpaper;
import com.norradex.crazybelts.gamestate.LevelState;
import com.norradex.support.MiscUtils;

/**
 * Holds the menu state that setLeftParameters, draw and the button listeners share. milesBox and
 * the booster helpers come from MenuMilesAndBoosters.
 */
public class MenuSuccess extends MenuMilesAndBoosters
{
	// Miles
	private int	miles			= 0;
	/**
	 * Saved miles total from before this level's award. The count-up animation starts here.
	 */
	private int	initialMiles;
	/**
	 * End value of the count-up. It is written to saved state as soon as it is computed, before
	 * the animation plays.
	 */
	private int	totalMiles;
	private int	levelMiles;
	/**
	 * Seconds the miles count-up takes in draw, from initialMiles to totalMiles.
	 */
	private float milesDuration	= 2.1f;

	/**
	 * Shared timer that is reset to 0 on each star reveal. Because of that reset, the miles phase
	 * measures its time from the moment the last star appears.
	 */
	private float totalTime = 0;

	// Final UI
	protected Image			box;
	private Button			optionsButton;
	private Button			reloadButton;
	protected Button		returnButton;
	private Button			facebookButton;
	private Table			buttonsTable;
	private BasicEmitter	normalEmitter;
	
	// Stars variables
	private int				leftStars		= 0;
	/**
	 * Stars shown so far, from 0 up to leftStars. Slots below this index are drawn full and the
	 * rest empty.
	 */
	private int				currentStars	= 0;
	private float			leftTime		= 0;
	/**
	 * Seconds between star reveals. With 0.9 and three stars, the reveals happen after roughly
	 * 0.9, 1.8 and 2.7 seconds of accumulated delta.
	 */
	private float			starsDuration	= CrazyBelts.FREEMIUM ? 0.6f : 0.9f;
	private final SpritePlus	fullStar, emptyStar;
	/**
	 * Three bottom-left star positions. calculateStarPos refills them on every draw, and until the
	 * first draw they are null.
	 */
	private final Vector2[]	starPos;

	// Fonts
	private BitmapFont		fontSanchez72;
	private String			title;
	/**
	 * Title position relative to the box origin, multiplied by the box scale when drawn.
	 */
	private final Vector2	offsetTitle	= new Vector2(180.0f, 145.0f);
	private BitmapFont		fontJanda;

	private TextureAtlas	newAssets;
	private Image			people;
	/**
	 * Filled by setRandomPeople with 1.43 times the chosen region's size. addMenu uses it as the
	 * cell width and height.
	 */
	private Vector2			peopleSize = new Vector2();
	
	private Table			table;

	/**
	 * Set by setLeftParameters when this level unlocked something. While it is true, the buttons
	 * open menuUnlock with a follow-up action instead of acting directly.
	 */
	private boolean			unlock;

	public MenuSuccess(final CrazyBelts game, final GameScreen screen)
	{
		super(game, screen);

		// AssetManager.get throws if an atlas is not loaded yet, so both atlases must finish
		// loading before this menu is built.
		newAssets = crazyBelts.assetManager.get("data/newAssets.atlas", TextureAtlas.class);
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		this.fontSanchez72 = crazyBelts.sanchez72;
		this.fontJanda = crazyBelts.janda72;
		// janda72 is the font object held by crazyBelts, so this colour change applies wherever
		// that font is used.
		fontJanda.setColor(Color.ORANGE);
		box = new Image(newAssets.findRegion("success_box"));
		title = crazyBelts.languageManager.getString("Level Completed");
		
		// Options button
		final TextureRegion options_button = new TextureRegion(common.findRegion("config"));
		final TextureRegion options_button_pressed = new TextureRegion(common.findRegion("config_pressed"));
		optionsButton = new Button(new SpriteDrawable(new Sprite(options_button)), new SpriteDrawable(new Sprite(
				options_button_pressed)));
		// Stops the success and in-game music and both counting sounds, then leaves the level in a
		// way that depends on the game mode.
		optionsButton.addListener(new ChangeListener()
		{
			public void changed(final ChangeEvent event, final Actor actor)
			{
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.audioManager.stopMusic("success");
				crazyBelts.audioManager.stopMusic("in_game");
				crazyBelts.audioManager.stopSound("stars_counting");
				crazyBelts.audioManager.stopSound("miles_counting");
				// If the game screen is neither mode class, the listener only stops audio.
				if (MenuSuccess.this.gameScreen instanceof GameScreenNormal)
				{
					if (unlock)
					{
						// Back to the menus after the unlock screen
						((GameScreenNormal)MenuSuccess.this.gameScreen).menuUnlock.setNextAction(MenuUnlock.MENU);
						// With an unlock pending, the unlock menu is shown first and given MENU as
						// the action to take after it.
						MenuSuccess.this.gameScreen.menusStage.setMenu(((GameScreenNormal)MenuSuccess.this.gameScreen).menuUnlock);
					}
					else
					{
						// Resets and unpauses the game screen, starts looping menu music, and
						// shows the splash screen with level selection as the next screen. It then
						// unloads the normal-mode game, charges level selection and queues the
						// "menus" assets.
						MenuSuccess.this.gameScreen.loadLevel();
						MenuSuccess.this.gameScreen.setPause(false);
						crazyBelts.audioManager.setLoopingMusic("menu", true);
						crazyBelts.audioManager.playMusic("menu");
						crazyBelts.setScreen(crazyBelts.splashScreen);
						crazyBelts.setNextScreen(crazyBelts.levelSelectionScreen);
						crazyBelts.unloadGameNormal();
						// Load the menu assets
						crazyBelts.chargeLevelSelection();
						crazyBelts.assetLoader.loadAssets("menus", crazyBelts.assetManager);
					}
					// The story session analytics event is closed on both branches.
					crazyBelts.analyticsManager.endLogEvent("StorySession");
				}
				else if (MenuSuccess.this.gameScreen instanceof GameScreenInfinite)
				{
					// Same exit sequence as normal mode, but the leaderboard is the next screen
					// and infinite-mode assets are unloaded.
					MenuSuccess.this.gameScreen.loadLevel();
					MenuSuccess.this.gameScreen.setPause(false);
					crazyBelts.audioManager.setLoopingMusic("menu", true);
					crazyBelts.audioManager.playMusic("menu");
					crazyBelts.setScreen(crazyBelts.splashScreen);
					crazyBelts.setNextScreen(crazyBelts.leaderboardScreen);

					crazyBelts.unloadGameInfinite();
					crazyBelts.chargeLeaderboard();
					crazyBelts.analyticsManager.endLogEvent("InfiniteSession");
					crazyBelts.assetLoader.loadAssets("menus", crazyBelts.assetManager);
				}
			}
		});

		optionsButton.addListener(new ButtonHoverListener(optionsButton));

		// Reload button
		final TextureRegion reload_button = new TextureRegion(common.findRegion("reload"));
		final TextureRegion reload_button_pressed = new TextureRegion(common.findRegion("reload_pressed"));
		reloadButton = new Button(new SpriteDrawable(new Sprite(reload_button)), new SpriteDrawable(new Sprite(
				reload_button_pressed)));

		// Replays the level, or shows the unlock menu first with RESET as its follow-up action.
		reloadButton.addListener(new ChangeListener()
		{
			public void changed(final ChangeEvent event, final Actor actor)
			{
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.audioManager.stopMusic("success");
				crazyBelts.audioManager.stopSound("stars_counting");
				crazyBelts.audioManager.stopSound("miles_counting");
				if (unlock)
				{
					// Reload the level after the unlock screen
					((GameScreenNormal)MenuSuccess.this.gameScreen).menuUnlock.setNextAction(MenuUnlock.RESET);
					MenuSuccess.this.gameScreen.menusStage.setMenu(((GameScreenNormal)MenuSuccess.this.gameScreen).menuUnlock);
				}
				else
				{
					// Reload path: resets and unpauses the game screen, starts in-game music and
					// calls activateRays on the new level.
					MenuSuccess.this.gameScreen.loadLevel();
					MenuSuccess.this.gameScreen.setPause(false);

					// Play the background music of the level
					crazyBelts.audioManager.playMusic("in_game");
					MenuSuccess.this.gameScreen.level.activateRays();
				}
			}
		});

		reloadButton.addListener(new ButtonHoverListener(reloadButton));

		// Next button
		final TextureRegion return_button = new TextureRegion(common.findRegion("next"));
		final TextureRegion return_button_pressed = new TextureRegion(common.findRegion("next_pressed"));
		returnButton = new Button(
				new SpriteDrawable(new Sprite(return_button)),
				new SpriteDrawable(
				new Sprite(return_button_pressed)));
		// Stops the success audio. returnFunction runs only when showOnLevelCompleted returns
		// true, and otherwise this listener does not advance.
		returnButton.addListener(new ChangeListener()
		{

			@Override
			public void changed(final ChangeEvent event, final Actor actor)
			{
				crazyBelts.audioManager.stopMusic("success");
				crazyBelts.audioManager.stopSound("stars_counting");
				crazyBelts.audioManager.stopSound("miles_counting");
				if(crazyBelts.adsManager.showOnLevelCompleted()){
					returnFunction();
				}
			}

		});
		returnButton.addListener(new ButtonHoverListener(returnButton));

		final TextureRegion facebook_button = new TextureRegion(common.findRegion("menu_facebook_button"));
		facebookButton = new Button(new SpriteDrawable(new Sprite(facebook_button)));
		facebookButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(final ChangeEvent event, final Actor actor)
			{
				crazyBelts.audioManager.playSound("button_click");

			}
		});
		facebookButton.addListener(new ButtonHoverListener(facebookButton));

		// Buttons sit left to right as options, reload, next. Options gets 20 top padding and the
		// others 10.
		buttonsTable = new Table();
		buttonsTable.add(optionsButton).pad(20.0f, 0, 0, 10);
		buttonsTable.add(reloadButton).pad(10.0f, 0, 0, 10);
		buttonsTable.add(returnButton).pad(10.0f, 0, 0, 10);
		
		// Boosters and miles
		if(gameScreen instanceof GameScreenNormal) initializeBoostersAndMiles();

		// Stars
		emptyStar = new SpritePlus(common, "star_empty", null, null);
		// With the origin at 0,0, scaling grows from the bottom-left corner, which is the point
		// setPos places. The scale is twice the box scale as it stands at construction.
		emptyStar.sprite.setOrigin(0, 0);
		emptyStar.sprite.setScale(2 * box.getScaleX(), 2 * box.getScaleY());
		fullStar = new SpritePlus(common, "star_complete", null, null);
		fullStar.sprite.setOrigin(0, 0);
		fullStar.sprite.setScale(2* box.getScaleX(), 2 * box.getScaleY());
		// Slots stay null here. calculateStarPos fills them on each draw.
		starPos = new Vector2[3];
		// Emits a particle burst at each star as it is revealed.
		normalEmitter = new BasicEmitter(common, "star");
	}
	
	/** Activate result options */
	public void returnFunction(){
		// If the player has finished the last airport change to the splashScreen
		if ((crazyBelts.currentAirport == crazyBelts.airportPrefix.length - 1 && crazyBelts.currentLevel == 60) || (CrazyBelts.DEMO && crazyBelts.currentLevel == 12))
		{
			// Reached after level 60 of the last airport prefix, or level 12 in the demo. The game
			// is reset and the player goes back to menus through the splash screen: normal mode
			// goes to level selection, infinite mode to airport selection with leaderboard assets
			// charged.
			gameScreen.loadLevel();
			gameScreen.setPause(false);
			crazyBelts.audioManager.setLoopingMusic("menu", true);
			crazyBelts.audioManager.playMusic("menu");
			crazyBelts.setScreen(crazyBelts.splashScreen);
			if (gameScreen instanceof GameScreenNormal)
			{
				crazyBelts.setNextScreen(crazyBelts.levelSelectionScreen);
				crazyBelts.unloadGameNormal();
				// Load the menu assets
				crazyBelts.chargeLevelSelection();
			}
			else if (gameScreen instanceof GameScreenInfinite)
			{
				crazyBelts.setNextScreen(crazyBelts.airportSelectionScreen);
				crazyBelts.unloadGameInfinite();
				// Load the menu assets
				crazyBelts.chargeLeaderboard();
			}
			// The "menus" assets are queued for both modes.
			crazyBelts.assetLoader.loadAssets("menus", crazyBelts.assetManager);
		}
		else
		{
			// In every other case a click plays, then either the unlock menu opens with NEXT as
			// its follow-up or the game screen's endLevel runs.
			crazyBelts.audioManager.playSound("level_selection_click");
			if (unlock)
			{
				// Go to the next level after the unlock screen
				((GameScreenNormal)MenuSuccess.this.gameScreen).menuUnlock.setNextAction(MenuUnlock.NEXT);
				gameScreen.menusStage.setMenu(((GameScreenNormal)gameScreen).menuUnlock);
			}
			else gameScreen.endLevel();
		}
	}

	@Override
	public void changeLanguage()
	{
		// Only the title is refreshed here. Button images carry no text.
		title = crazyBelts.languageManager.getString("Level Completed");
	}

	/**
	 * Reads the saved total, adds the award and saves the new total right away. For example, 500
	 * saved plus 120 awarded gives 620, and draw counts from 500 to 620.
	 */
	private void calculateAnimationMiles(final int realMiles)
	{
		initialMiles = (Integer)crazyBelts.gameStateManager.getField("miles");
		totalMiles = initialMiles + realMiles;
		miles = initialMiles;
		crazyBelts.gameStateManager.setField("miles", totalMiles);

	}

	/**
	 * levelMiles is stars times milesPerStar plus the truncated seconds times milesPerSecond. With
	 * 100 per star and 10 per second, 2 stars and 12.5 seconds give 200 + 125 = 325.
	 */
	public void setLeftParameters(final int leftStars, final float leftTime)
	{
		this.leftStars = leftStars;
		this.leftTime = leftTime;
		levelMiles = this.leftStars * CrazyBelts.milesPerStar + (int)(this.leftTime * CrazyBelts.milesPerSecond);
		// Restarts the reveal from zero, so a reused menu animates again.
		currentStars = 0;
		totalTime = 0;

		// Removes bursts left over from a previous showing.
		normalEmitter.clearParticles();
		
		// Clear the booster usage of this level
		Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>)crazyBelts.gameStateManager.getField("boostersUsageRate");
		// The booster usage list is indexed by the level number itself.
		boosterUsageRate.get(crazyBelts.currentLevel).clear();
		crazyBelts.gameStateManager.setField("boostersUsageRate", boosterUsageRate);
		// saveAirport keeps this airport's index, because finishing the last level can increment
		// currentAirport before the final write-back.
		AirportState as = (AirportState) crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[crazyBelts.currentAirport]);
		int saveAirport = crazyBelts.currentAirport;
		// Levels are matched by nLevel. If none matches, nothing is saved or unlocked and unlock
		// keeps its previous value.
		for (int i = 0; i < as.levels.size; i++)
		{
			final LevelState ls = as.levels.get(i);
			if (ls.nLevel == crazyBelts.currentLevel)
			{
				if(!ls.unlocked) ls.unlocked = true;
				if(!ls.shownTutorials) ls.shownTutorials = true;
				// Only the gain over the best saved miles is awarded. With 300 saved, a 325 run
				// adds 25 and a 250 run adds 0. This must happen before the next lines raise
				// ls.miles, or the gain would always be 0.
				calculateAnimationMiles(ls.miles > levelMiles ? 0 : levelMiles - ls.miles);
				// Time, miles and stars each keep their own best, so saved bests can come from
				// different runs.
				if (ls.time < this.leftTime) ls.time = this.leftTime;
				if (ls.miles < levelMiles) ls.miles = levelMiles;
				if (ls.stars < this.leftStars) ls.stars = this.leftStars;
				// unlock is reset only once the level is found, then set again by any unlock
				// below.
				unlock = false;
				int nUnlocks = 0;
				// On any level but the last in the airport, the next level in this airport is
				// unlocked. The last level runs the airport-finished path, except in the demo.
				if (i < as.levels.size - 1)
				{
					if(!as.levels.get(i + 1).unlocked) as.levels.get(i + 1).unlocked = true;
				}
				else if(!CrazyBelts.DEMO)
				{
					// Disable share button
					((GameScreenNormal)gameScreen).menuUnlock.unableShareButton();
					// Airport achievement finished
					String code = crazyBelts.airportPrefix[crazyBelts.currentAirport];
					if(code.equals("lhr")) crazyBelts.storiesManager.postAchievement("London");
					else if(code.equals("jfk")) crazyBelts.storiesManager.postAchievement("New York");
					else if(code.equals("mad")) crazyBelts.storiesManager.postAchievement("Madrid");
					else if(code.equals("syd")) crazyBelts.storiesManager.postAchievement("Sidney");
					else if(code.equals("pek")) crazyBelts.storiesManager.postAchievement("Pekin");
					
					
					// Unlock next airport if there is one and it has not been reached
					if(crazyBelts.currentAirport < crazyBelts.airportPrefix.length-1){
						// currentAirport moves to the new airport before the state is stored, so
						// setField and the unlock images use the next prefix. The first image name
						// ends in _locked on desktop and _unlocked elsewhere.
						final AirportState nextAs = (AirportState) crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[crazyBelts.currentAirport + 1]);
						if(!nextAs.unlocked){
							nextAs.unlocked = true;
							nextAs.levels.get(0).unlocked = true;
							crazyBelts.currentAirport++;
							crazyBelts.gameStateManager.setField(crazyBelts.airportPrefix[crazyBelts.currentAirport], nextAs);
							unlock = true;
							nUnlocks++;
							String unlockText = crazyBelts.languageManager.getString("YouHaveUnlocked");
							unlockText += crazyBelts.languageManager.getString("UnlockItem1");
							((GameScreenNormal) gameScreen).menuUnlock.setImages(crazyBelts.assetManager.get("data/airportsStamps.atlas", TextureAtlas.class), crazyBelts.airportPrefix[crazyBelts.currentAirport] + ((Gdx.app.getType() == Application.ApplicationType.Desktop) ? "_locked" : "_unlocked"), crazyBelts.airportPrefix[crazyBelts.currentAirport] + "_unlocked", unlockText, -1.0f, -1.0f);
						}
					}
				}

				// Completing level 3 unlocks infinite mode if it is still locked
				if (ls.nLevel == 3 && !((AirportState) crazyBelts.gameStateManager.getField("infinite")).unlocked)
				{
					((AirportState) crazyBelts.gameStateManager.getField("infinite")).unlocked = true;
					// nUnlocks counts unlocks in this call, and at more than one the images are
					// replaced below.
					unlock = true;
					nUnlocks++;
					String unlockText = crazyBelts.languageManager.getString("YouHaveUnlocked");
					unlockText += crazyBelts.languageManager.getString("UnlockItemInfinite");
					((GameScreenNormal) gameScreen).menuUnlock.setImages(crazyBelts.assetManager.get("data/airportsStamps.atlas", TextureAtlas.class), (Gdx.app.getType() == Application.ApplicationType.Desktop) ? "infinite_locked" : "infinite_unlocked", "infinite_unlocked", unlockText, -1.0f, -1.0f);
					((GameScreenNormal) gameScreen).menuUnlock.unableShareButton();		//Unable share button
					crazyBelts.storiesManager.postAchievement("InfiniteUnlock");
				}
				
				// Unlock boosters
				if(CrazyBelts.FREEMIUM){
					// Freemium only. Level 6 turns boosters on with an unlock screen. Level 7 only
					// sets the intro flag, which addMenu checks to show the boosters panel.
					if (ls.nLevel == 6 && !(Boolean)crazyBelts.gameStateManager.getField("boostersActive"))
					{
						crazyBelts.gameStateManager.setField("boostersActive", new Boolean(true));
						unlock = true;
						nUnlocks++;
						String unlockText = crazyBelts.languageManager.getString("YouHaveUnlocked") + " ";
						unlockText += crazyBelts.languageManager.getString("BoostersText");
						((GameScreenNormal) gameScreen).menuUnlock.setImages(crazyBelts.assetManager.get("data/airportsStamps.atlas", TextureAtlas.class), (Gdx.app.getType() == Application.ApplicationType.Desktop) ? "boosters_locked" : "boosters_unlocked", "boosters_unlocked", unlockText, -1.0f, -1.0f);
						((GameScreenNormal) gameScreen).menuUnlock.unableShareButton();		//Unable share button
						crazyBelts.storiesManager.postAchievement("Boosters");
					}
					else if (ls.nLevel == 7 && !(Boolean)crazyBelts.gameStateManager.getField("boostersActiveIntro"))
					{
						crazyBelts.gameStateManager.setField("boostersActiveIntro", new Boolean(true));
					}
				}
				
				// Costume unlock
				final Array<DutyFreeCostume> costumes = crazyBelts.costumes;
				// Costumes and wallpapers are matched on the level number alone. Their carrot
				// object lists are read at the same index j. Several items can unlock in one call:
				// each one overwrites menuUnlock's images, so the last one wins unless the
				// multiple-unlock images replace them.
				final Array<DutyFreeWallpaper> wallpapers = crazyBelts.wallpapers;
				for (int j = 0; j < costumes.size; j++)
				{
					final DutyFreeCostume costume = costumes.get(j);
					if (!costume.unlocked && costume.unlockLevel == crazyBelts.currentLevel)
					{
						costume.unlocked = true;
						// The whole costume array is stored again on each unlock.
						crazyBelts.gameStateManager.setField("costumes", costumes);
						unlock = true;
						nUnlocks++;
						String unlockText = crazyBelts.languageManager.getString("YouHaveUnlocked") + " ";
						unlockText += crazyBelts.languageManager.getString("UnlockItem3");
						((GameScreenNormal) gameScreen).menuUnlock.setImages(crazyBelts.assetManager.get("data/costumes.atlas",
								TextureAtlas.class), costume.key, costume.key, unlockText, 1.5f,1.5f);
						((GameScreenNormal)gameScreen).menuUnlock.setStory("unlock", crazyBelts.costumesCarrotObjects.get(j));
						
						if(crazyBelts.costumesCarrotObjects.get(j).equals("group1")) crazyBelts.storiesManager.postAchievement("1staccesory");
						else if(crazyBelts.costumesCarrotObjects.get(j).equals("group8")) crazyBelts.storiesManager.postAchievement("Allaccesories");
					}
				}
				
				// Wallpaper unlock
				for (int j = 0; j < wallpapers.size; j++)
				{
					final DutyFreeWallpaper wallpaper = wallpapers.get(j);
					if (!wallpaper.unlocked && wallpaper.unlockLevel == crazyBelts.currentLevel)
					{
						wallpaper.unlocked = true;
						// As with costumes, the full wallpaper array is stored on each unlock.
						crazyBelts.gameStateManager.setField("wallpapers", wallpapers);
						unlock = true;
						nUnlocks++;
						String unlockText = crazyBelts.languageManager.getString("YouHaveUnlocked") + " ";
						unlockText += crazyBelts.languageManager.getString("UnlockItem2");
						((GameScreenNormal) gameScreen).menuUnlock.setImages(crazyBelts.assetManager.get("data/wallpapers.atlas",
								TextureAtlas.class), wallpaper.key
								+ ((Gdx.app.getType() == Application.ApplicationType.Desktop) ? "_locked" : "_unlocked"), wallpaper.key
								+ "_unlocked", unlockText, -1.0f, -1.0f);
						((GameScreenNormal)gameScreen).menuUnlock.setStory("unlock", crazyBelts.wallpapersCarrotObjects.get(j));
						
						if(crazyBelts.wallpapersCarrotObjects.get(j).equals("LondonWallpaper")) crazyBelts.storiesManager.postAchievement("1stwallpaper");
						else if(crazyBelts.wallpapersCarrotObjects.get(j).equals("InfiniteWallpaper")) crazyBelts.storiesManager.postAchievement("Allwallpapers");
					}
				}
				// Change menu image to "Some elements"
				if (nUnlocks > 1) ((GameScreenNormal) gameScreen).menuUnlock.setImages(crazyBelts.assetManager.get("data/wallpapers.atlas",
						TextureAtlas.class), (Gdx.app.getType() == Application.ApplicationType.Desktop) ? "customize_locked" : "customize_unlocked",
						"customize_unlocked", crazyBelts.languageManager.getString("YouHaveUnlocked")
								+ crazyBelts.languageManager.getString("UnlockSomeElements"), -1.0f, -1.0f);
				// Writes this airport back under its original index, then saveToFile is called
				// once after all updates.
				crazyBelts.gameStateManager.setField(crazyBelts.airportPrefix[saveAirport], as);
				crazyBelts.gameStateManager.saveToFile();
				// Return if succesfully found
				return;
			}
		}
	}
	
	/**
	 * MathUtils.random(int, int) includes both ends, so values 1 to luggageUpTo come up, and each
	 * value from 1 to 6 picks one region.
	 */
	public void setRandomPeople(int luggageUpTo){
		switch(MathUtils.random(1, luggageUpTo)){
			case 1: people = new Image(newAssets.findRegion("luggage")); break;
			case 2: people = new Image(newAssets.findRegion("oldWoman")); break;
			case 3: people = new Image(newAssets.findRegion("guitarPlayer")); break;
			case 4: people = new Image(newAssets.findRegion("surfer")); break;
			case 5: people = new Image(newAssets.findRegion("lady")); break;
			case 6: people = new Image(newAssets.findRegion("scientific")); break;
		}
		peopleSize.set(people.getWidth() * 1.43f, people.getHeight() * 1.43f);
	}

	@Override
	public void addMenu(final MenusStage menusStage)
	{
		// Rows are the figure, the 500 by 185 box, the buttons, and then an optional boosters
		// panel or miles box.
		table = menusStage.getTable();
		// Freemium puts the figure at the top with 80 top padding. Otherwise it is centred.
		if (CrazyBelts.FREEMIUM) table.top().add(people).pad(80.0f, 0,0,0).width(peopleSize.x).height(peopleSize.y);
		else table.center().add(people).width(peopleSize.x).height(peopleSize.y);
		table.row();
		table.add(box).width(500.0f).height(185.0f);
		table.row();
		table.add(buttonsTable).pad(20.0f, 0, 0, 0);
		
		
		// Add booster tutorial or miles box if necessary
		if(gameScreen instanceof GameScreenNormal && (Boolean)crazyBelts.gameStateManager.getField("boostersActiveIntro") && ((Boolean)crazyBelts.gameStateManager.getField("boostersActiveIntro") || crazyBelts.currentLevel > 6))
			addBoostersAndMiles(table);
		else if(CrazyBelts.FREEMIUM){
			// The miles box starts at initialMiles, the total before this award, and draw counts
			// it up.
			table.row();
			// Add miles box
			milesBox.label.setText(initialMiles + "");
			milesBox.updateMilesScene2D();
			table.add(milesBox.getGroup()).padTop(30.0f);
		}
		
		// Only a request: the JVM may ignore it.
		System.gc();
		
		// Asks for an interstitial to be cached while the menu shows, ahead of
		// showOnLevelCompleted in the next button.
		crazyBelts.adsManager.cacheInterstitial();
	}

	@Override
	public void draw(final SpriteBatch batch, final MenusStage menusStage)
	{
		// The emitter and timer advance by CrazyBelts.gameDelta every frame.
		normalEmitter.update(CrazyBelts.gameDelta);
		totalTime += CrazyBelts.gameDelta;
		// Phase one reveals the stars and phase two counts the miles. With zero stars, the miles
		// phase starts on the first frame.
		if (currentStars < leftStars)
		{
			// Strictly greater, so each reveal needs more than starsDuration of accumulated delta.
			if (totalTime > starsDuration)
			{
				currentStars++;
				totalTime = 0;
				crazyBelts.audioManager.playSound("stars_counting");
				// The burst is centred on the new star: its bottom-left corner plus half the
				// scaled width and height.
				normalEmitter.addParticle(20,new Vector2(starPos[currentStars - 1]).add(fullStar.getWidth() * 0.5f*fullStar.getScaleX(), fullStar.getHeight() * 0.5f*fullStar.getScaleY()),new Rectangle(-1000, 1000, -1000, 1000), new Vector2(40, 80), null, 0.8f, true, 1.5f);
				// In freemium, the miles sound starts together with the last star.
				if(CrazyBelts.FREEMIUM && currentStars == leftStars) crazyBelts.audioManager.playSound("miles_counting");
			}
		}
		else
		{
			// The fraction is clamped to 0 to 1. Halfway through, at 1.05 of 2.1 seconds, 500 to
			// 620 gives 560, and the int cast truncates.
			miles = (int) MiscUtils.lerp(initialMiles,totalMiles, MathUtils.clamp(totalTime / milesDuration, 0, 1));
			// While counting, the label text is set each frame. Once the time passes
			// milesDuration, only updateMiles is called.
			if(totalTime < milesDuration){
				milesBox.label.setText(miles + "");
				milesBox.updateMilesScene2D();
			}else milesBox.updateMiles();
		}
		// Recomputed every frame from the box's current position and scale, because layout can
		// move the box.
		calculateStarPos(menusStage);
		// Shifts the batch by minus half the virtual viewport so the box coordinates line up. The
		// line after drawing sets the opposite translation again.
		batch.getTransformMatrix().setTranslation(new Vector3(-menusStage.virtualViewport.getVirtualWidth() * 0.5f,-menusStage.virtualViewport.getVirtualHeight() * 0.5f, 0));
		batch.begin();
		for (int i = 0; i < currentStars; i++)
		{
			fullStar.setPos(starPos[i]);
			fullStar.draw(batch);
		}
		// The rest of the three slots are drawn as empty stars.
		for (int i = currentStars; i < 3; i++)
		{
			emptyStar.setPos(starPos[i]);
			emptyStar.draw(batch);
		}
		// Title is placed at the box position plus the scaled offset, with the last argument
		// passed to MiscUtils.drawMultiLine.
		MiscUtils.drawMultiLine(batch, fontSanchez72, title, box.getX() + offsetTitle.x * box.getScaleX(),box.getY() + offsetTitle.y * box.getScaleY(), 15);
		normalEmitter.draw(batch);
		batch.end();
		
		batch.getTransformMatrix().setTranslation(new Vector3(menusStage.virtualViewport.getVirtualWidth() * 0.5f,menusStage.virtualViewport.getVirtualHeight() * 0.5f, 0));
		
	}

	/**
	 * Star 0 sits left of the box by half a scaled star width plus 35 box units, at 182 units up.
	 * Star 1 is one scaled width to the right, less 20 units of overlap. Star 2 sits lower, half a
	 * width right of star 0, overlapping by 40 units vertically.
	 */
	private void calculateStarPos(final MenusStage menusStage)
	{
		starPos[0] = new Vector2(box.getX() - fullStar.getWidth() / 2.0f*fullStar.getScaleX() - 35.0f * box.getScaleX(), box.getY() + 182.0f * box.getScaleY() - fullStar.getHeight() / 2.0f*fullStar.getScaleY());
		starPos[1] = new Vector2(starPos[0].x + fullStar.getWidth()*fullStar.getScaleX() - 20.0f * box.getScaleX(), starPos[0].y);
		starPos[2] = new Vector2(starPos[0].x + fullStar.getWidth()/2.0f*fullStar.getScaleX() - 10.0f * box.getScaleX(), starPos[0].y - fullStar.getHeight()*fullStar.getScaleY() + 40.0f * box.getScaleY());
	}
}
