/*
 * Runs the game's top-level lifecycle on libGDX: it holds global edition flags and tuning
 * constants, builds shared services and fonts, and swaps between menu, game-mode and splash
 * screens. create() loads saved state and preferences, loads the "initial" asset group
 * synchronously, and queues "common" and "menus" for background loading. Each render() frame
 * advances the AssetManager. While loading is unfinished the splash screen is kept; once it
 * finishes, a pending screen change requested through setNextScreen or the charge* flags is
 * carried out, and firstLoad() runs once before the first switch. Screens call back here to reload
 * menus or game modes, draw a full-screen tinted overlay and test the back key, all through state
 * kept in this object.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.audio.AudioManager;
import com.norradex.crazybelts.game.GameLevelFactory;
import com.norradex.crazybelts.game.gameModes.GameScreenInfinite;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.MilesBox;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.WorkingArrow;
import com.norradex.crazybelts.game.graphics.background.MenuBackground;
import com.norradex.crazybelts.gamestate.DutyFreeCostume;
import com.norradex.crazybelts.gamestate.DutyFreeWallpaper;
import com.norradex.crazybelts.gamestate.GameStateEncryptor;
import com.norradex.crazybelts.gamestate.GameStateManagerLocal;
import com.norradex.crazybelts.leaderboard.LeaderboardScreen;
import com.norradex.support.AdsManager;
import com.norradex.support.AnalyticsManager;
import com.norradex.support.ApplicasaManager;
import com.norradex.support.AssetLoader;
import com.norradex.support.LanguageManager;
import com.norradex.support.PlatformSpecificFunctions;
import com.norradex.support.Scaler;
import com.norradex.support.StoriesManager;

import java.io.File;

/**
 * Game forwards render, resize, pause and resume to the current Screen through the super calls
 * below. The constructor only stores the platform service objects; all real setup waits for
 * create(), when the libGDX context exists.
 */
public class CrazyBelts extends Game {
	
	public static final String version = "1.3";
	
	/**
	 * Holds the user id string read from preferences on desktop, iOS and WebGL; on other platforms
	 * create() does not assign it.
	 */
	public static Object CurrentUser;
	/**
	 * paused guards pause() and resume() so each runs its body once per transition; setEmail is
	 * restored from desktop preferences in create().
	 */
	public static boolean paused, setEmail;
	/**
	 * carrouselShowArrows is recomputed in create() and is true only on desktop and WebGL.
	 */
	public static boolean carrouselShowArrows = true, inFacebook;
	/**
	 * Edition flags are set by the static setters below before create() runs; create() then forces
	 * FREEMIUM and FACEBOOK off when DEMO is set.
	 */
	public static boolean DEBUG, FREEMIUM, UNLOCKED, PANORAMIC, DEMO, FACEBOOK;
	
	/**
	 * 60 levels equals the five airport codes after index 0 of airportPrefix times 12 levels each;
	 * at 3 stars per level that is at most 180 stars.
	 */
	public static final int N_LEVELS = 60, LEVELS_PER_AIRPORT = 12, STARS_PER_LEVEL = 3;
	
	public Color lockedColor = new Color(0.69f, 0.55f, 0.29f, 0.9f);
	
	/**
	 * Passed unchanged to every screen constructor as the allowed range of virtual width and
	 * height.
	 */
	private float minWidth = 720f, minHeight = 1024f;
	private float maxWidth = 768f, maxHeight = 1280f;
	
	public IntroScreen introScreen;
	
	public MainScreen mainScreen;
	public SplashScreen splashScreen;
	public ConfigScreen configScreen;
	public LevelSelectionScreen levelSelectionScreen;
	public AirportSelectionScreen airportSelectionScreen;
	public LeaderboardScreen leaderboardScreen;
	public DutyFreeScreen dutyFreeScreen;
	public GameScreenNormal gameScreenNormal;
	public GameScreenInfinite gameScreenInfinite;
	
	public MenuBackground menuBackground;
	
	public AssetManager assetManager;
	public LanguageManager languageManager;
	public GameLevelFactory levelFactory;
	public AssetLoader assetLoader;
	public AudioManager audioManager;
	/**
	 * Latch for isBackPressed: it is set when a press is reported and cleared by render() only
	 * once both BACK and ESCAPE are up, so one held press counts once.
	 */
	private boolean backPressed = false;
	
	private SpritePlus overlay;
	private Camera overlayCamera;
	private SpriteBatch overlayBatch;
	/**
	 * firstLoad stays true until firstLoad() has run. isSplash mirrors whether the current screen
	 * is the splash, so render() sets it only once while loading. chargeScreen marks a pending
	 * switch and starts true, so the first completed load triggers one.
	 */
	private boolean firstLoad = true, isSplash = false, chargeScreen = true;
	
	/**
	 * Requests consumed by render(); they are examined only while chargeScreen is set.
	 */
	private boolean chargeInfinite = false, chargeNormal = false, chargeLevelSelection = false, chargeLeaderboard = false;
	/**
	 * Target that render() hands to setScreen once loading completes; assigned through
	 * setNextScreen.
	 */
	private Screen nextScreen;
	
	public GameStateManagerLocal gameStateManager;
	
	public int currentLevel = 0;
	public int currentAirport = 1;
	/**
	 * Index 0 names the infinite mode and indices 1 to 5 the airports, matching currentAirport
	 * starting at 1.
	 */
	public final String[] airportPrefix = {"infinite", "lhr", "jfk", "mad", "syd", "pek"};
	
	public final GameStateEncryptor gameStateEncryptor;
	/**
	 * Latch so holding Alt+Enter toggles fullscreen only once; it is cleared only when both keys
	 * are released.
	 */
	private boolean fullscreenPressed;
	public final ApplicasaManager applicasaManager;
	public final StoriesManager storiesManager;
	
	public WorkingArrow workingArrow;
	
	private boolean f5Pressed = false;
	/**
	 * Absolute path of languages.xml in the working directory and its last-modified time, used by
	 * the debug hot reload in render().
	 */
	private String pathForLanguage;
	private long initialLastModifiedForLanguage;
	
	public String eulaText;
	
	private MilesBox milesBox;
	
	//fonts
	private boolean nonWestern;
	//latin
	public BitmapFont sanchez48, sanchez72, janda72, lavos48, lavos72, marioMoment, timerAndLuggages;
	
	/**
	 * Lists taken from the game state manager; updateCostumesList and updateWallpapersList re-read
	 * them on demand.
	 */
	public Array<DutyFreeCostume> costumes;
	public Array<DutyFreeWallpaper> wallpapers;
	public Array<String> costumesCarrotObjects;
	public Array<String> wallpapersCarrotObjects;
	
	public AdsManager adsManager;
	public AnalyticsManager analyticsManager;
	
	/**
	 * When set, render() returns immediately. pause() sets it on non-desktop platforms and
	 * resume() clears it.
	 */
	private boolean skipRender;
	
	public final PlatformSpecificFunctions platformSpecificFunctions;
	
	/**
	 * One-shot suppression of the ad shown in resume(); resume() clears it after honouring it.
	 */
	public boolean dontShowResumeAd;
	
	public CrazyBelts (	ApplicasaManager applicasaManager, 
						StoriesManager storiesManager, 
						GameStateEncryptor gameStateEncryptor, 
						AdsManager adsManager, 
						AnalyticsManager analyticsManager,
						PlatformSpecificFunctions platformSpecificFunctions) {
		this.applicasaManager = applicasaManager;
		this.storiesManager = storiesManager;
		this.gameStateEncryptor = gameStateEncryptor;
		this.adsManager = adsManager;
		this.analyticsManager = analyticsManager;
		this.platformSpecificFunctions = platformSpecificFunctions;
	}
	
	/**
	 * Demo edition: Facebook and freemium are off and only the panoramic choice is kept. The
	 * parameter shadows the static field of the same name, so the assignment must be qualified
	 * with CrazyBelts.
	 */
	public static final void setDemo(boolean PANORAMIC) {
		CrazyBelts.DEMO = true;
		CrazyBelts.FACEBOOK = false;
		CrazyBelts.FREEMIUM = false;
		CrazyBelts.PANORAMIC = PANORAMIC;
	}
	
	/**
	 * Paid edition: neither demo nor freemium, so create() deactivates ads.
	 */
	public static final void setPreemium(boolean PANORAMIC, boolean FACEBOOK) {
		CrazyBelts.DEMO = false;
		CrazyBelts.FREEMIUM = false;
		CrazyBelts.PANORAMIC = PANORAMIC;
		CrazyBelts.FACEBOOK = FACEBOOK;
	}
	
	/**
	 * Freemium edition: create() later sets whether ads are active from the saved "ads" field.
	 */
	public static final void setFreemium(boolean PANORAMIC, boolean FACEBOOK) {
		CrazyBelts.DEMO = false;
		CrazyBelts.FREEMIUM = true;
		CrazyBelts.PANORAMIC = PANORAMIC;
		CrazyBelts.FACEBOOK = FACEBOOK;
	}
	
	public static final void unlock() {
		CrazyBelts.UNLOCKED = true;
	}
	
	public static final void debug() {
		CrazyBelts.DEBUG = true;
	}
	
	/**
	 * Only the main and leaderboard screens have these buttons. Each screen and button is
	 * null-checked because the menus are built only in firstLoad().
	 */
	public void updateStatesFacebookButtons() {
		if(mainScreen != null && mainScreen.facebookMainButton != null) {
			mainScreen.facebookMainButton.updateState();
		} 
		if(leaderboardScreen != null && leaderboardScreen.facebookMainButton != null) {
			leaderboardScreen.facebookMainButton.updateState();
		}
	}
	
	public void disableFacebookButtons() {
		if(mainScreen != null && mainScreen.facebookMainButton != null) {
			mainScreen.facebookMainButton.disable();
		} 
		if(leaderboardScreen != null && leaderboardScreen.facebookMainButton != null) {
			leaderboardScreen.facebookMainButton.disable();
		}
	}
	
	public void enableFacebookButtons() {
		if(mainScreen != null && mainScreen.facebookMainButton != null) {
			mainScreen.facebookMainButton.enable();
		} 
		if(leaderboardScreen != null && leaderboardScreen.facebookMainButton != null) {
			leaderboardScreen.facebookMainButton.enable();
		}
	}
	
	/**
	 * Unchecked cast: the stored "costumes" field must be an Array of DutyFreeCostume.
	 */
	public void updateCostumesList() {
		costumes = (Array<DutyFreeCostume>) gameStateManager.getField("costumes");
	}
	
	public void updateWallpapersList() {
		wallpapers = (Array<DutyFreeWallpaper>) gameStateManager.getField("wallpapers");
	}
	
	/**
	 * The cursor pixmap is loaded only on desktop in create() and disposed in dispose().
	 */
	private static Pixmap CURSOR_NORMAL;
	private static boolean normalCursor;
	
	/**
	 * Once normalCursor is set, the call does nothing, and this class never clears it. The desktop
	 * check matters because CURSOR_NORMAL exists only there.
	 */
	public static void setCursorNormal() {
		if(Gdx.app.getType() == ApplicationType.Desktop && !normalCursor) {
			normalCursor = true;
			Gdx.input.setCursorImage(CURSOR_NORMAL, 0, 0);
		}
	}
	
	@Override
	public void create () {
		
		// Demo overrides any freemium or Facebook flag set earlier.
		if(CrazyBelts.DEMO) {
			CrazyBelts.FREEMIUM = false;
			CrazyBelts.FACEBOOK = false;
		} 
		// Paid edition: ads are switched off here; freemium decides later from the saved state.
		if(!CrazyBelts.DEMO && !CrazyBelts.FREEMIUM) {
			adsManager.setActive(false);
		}
		
		if(Gdx.app.getType() == ApplicationType.Desktop) {
			CURSOR_NORMAL = new Pixmap(Gdx.files.internal("data/cursorNormal.png"));
			setCursorNormal();
		}
		
		carrouselShowArrows = Gdx.app.getType() == ApplicationType.Desktop || Gdx.app.getType() == ApplicationType.WebGL;
		
		languageManager = new LanguageManager("UTF-8");
		// The state must be loaded before the language, volumes, costumes and ad flag are read
		// from it below.
		gameStateManager = new GameStateManagerLocal(this, "gameState");
		gameStateManager.loadFromFile();
		
		if(Gdx.app.getType() == ApplicationType.WebGL) {
			adsManager.checkWStoreLicense();
		}
		
		//TEXT
		eulaText = Gdx.files.internal("data/eula.txt").readString();
		
		applicasaManager.setCrazyBelts(this);
		
		// Desktop restores the user id, the email flag and the window size from preferences.
		if(Gdx.app.getType() == ApplicationType.Desktop) {
			
			CurrentUser = "";
			Preferences pref = Gdx.app.getPreferences("CrazyBeltsData");
			CurrentUser = pref.getString("UserID","");
			CrazyBelts.setEmail = pref.getBoolean("setEmail", false);
			applicasaManager.createUser();
			
			int width = pref.getInteger("PCWidth", -1);
			int height = pref.getInteger("PCHeight", -1);
			
			// The default -1 means no size was saved, so the desktop resolution is used in a
			// window. A saved size uses the saved fullscreen flag, which reads false when absent.
			if(width <= 0 || height <= 0) {
				Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height, false);
			}else {
				Gdx.graphics.setDisplayMode(width, height, pref.getBoolean("PCFullscreen"));
			}
			
			// The path and timestamp are recorded so the debug watcher in render() reloads only
			// after the file changes following startup.
			File languageFile = new File("languages.xml");
			pathForLanguage = new String(languageFile.getAbsolutePath());
			initialLastModifiedForLanguage = Gdx.files.absolute(pathForLanguage).lastModified();
			
		} else if(Gdx.app.getType() == ApplicationType.iOS || Gdx.app.getType() == ApplicationType.WebGL) {
			Preferences pref = Gdx.app.getPreferences("CrazyBeltsData");
			CurrentUser = pref.getString("UserID","");
			applicasaManager.createUser();
		} else {
			applicasaManager.createUser();
		}
		
		Scaler.setBase_res(new Vector2(450, 800));
		Scaler.setCurrent_res(new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		
		// The camera is pixel-sized. Centring it at half the viewport puts world (0,0) at the
		// bottom-left screen corner.
		overlayCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		overlayCamera.position.set(overlayCamera.viewportWidth * 0.5f, overlayCamera.viewportHeight * 0.5f, 0);
		overlayCamera.update();
		
		overlayBatch = new SpriteBatch();
		
		assetManager = new AssetManager();
		assetLoader = new AssetLoader("data/resources.xml");
		// finishLoading makes this group synchronous, so everything in it is ready before the
		// level factory and AudioManager below use the asset manager.
		assetLoader.loadAssets("initial", assetManager);
		assetManager.finishLoading();
		
		levelFactory = new GameLevelFactory("data/levels.xml", this);
		
		costumes = (Array<DutyFreeCostume>) gameStateManager.getField("costumes");
		wallpapers = (Array<DutyFreeWallpaper>) gameStateManager.getField("wallpapers");
		
		audioManager = new AudioManager(assetManager);
		
		//LANGUAGE
		String languageOnSave = (String) gameStateManager.getField("language");
		
		// The language is switched only when the saved one differs. resetLanguage reaches no
		// screen yet, because none exist at this point, but chargeFonts later reads the
		// now-current language.
		if(!languageOnSave.equals(languageManager.getCurrentLanguageCode())) {
			languageManager.setLanguage((String) gameStateManager.getField("language"));
			resetLanguage();
		}
		
		//SLIDERS
		audioManager.setMusicVolume((float) gameStateManager.getField("music"));
		audioManager.setSoundsVolume((float) gameStateManager.getField("sound"));
		
		splashScreen = new SplashScreen(this, minWidth, minHeight, maxWidth, maxHeight);
		// These groups are only queued here; render() loads them through assetManager.update()
		// while the splash is shown.
		assetLoader.loadAssets("common", assetManager);
		assetLoader.loadAssets("menus", assetManager);
		
		// Freemium restores the player's saved ad state; for example, false keeps ads off.
		if(FREEMIUM) {
			adsManager.setActive((boolean) gameStateManager.getField("ads"));
		}
		
	}
	
	public MilesBox getMilesBox() {
		return milesBox;
	}
	
	public void updateMilesBox() {
		milesBox.updateMiles();
	}
	
	/**
	 * The switch is not immediate: render() applies it on the next frame in which all queued
	 * assets have finished loading.
	 */
	public void setNextScreen(Screen nextScreen) {
		this.nextScreen = nextScreen;
		chargeScreen = true;
	}
	
	@Override
	public void setScreen(Screen screen) {
		// Tracked so render() re-enters the splash only once while loading.
		isSplash = screen.equals(splashScreen);
		super.setScreen(screen);
	}
	
	/**
	 * Each call creates new screen objects that read from assetManager. The calls from render()
	 * happen only after assetManager.update() reports completion.
	 */
	public void loadMenus() {
		menuBackground = new MenuBackground(assetManager);
		mainScreen = new MainScreen(this, minWidth, minHeight, maxWidth, maxHeight);
		configScreen = new ConfigScreen(this, minWidth, minHeight, maxWidth, maxHeight);
		levelSelectionScreen = new LevelSelectionScreen(this, minWidth, minHeight, maxWidth, maxHeight);
		airportSelectionScreen = new AirportSelectionScreen(this, minWidth, minHeight, maxWidth, maxHeight);
		leaderboardScreen = new LeaderboardScreen(this, minWidth, minHeight, maxWidth, maxHeight);
		dutyFreeScreen = new DutyFreeScreen(this, minWidth, minHeight, maxWidth, maxHeight);
	}
	
	/**
	 * This only records the request. render() acts on it once chargeScreen is set and loading
	 * completes, rebuilding the menus and switching straight to level selection.
	 */
	public void chargeLevelSelection() {
		chargeLevelSelection = true;
	}
	
	public void chargeLeaderboard() {
		chargeLeaderboard = true;
	}
	
	public void disposeMenus() {
		mainScreen.dispose();
		configScreen.dispose();
		levelSelectionScreen.dispose();
		airportSelectionScreen.dispose();
		leaderboardScreen.dispose();
		dutyFreeScreen.dispose();
	}
	
	/**
	 * Screens are disposed before their "menus" textures are unloaded, and garbage collection is
	 * requested afterwards.
	 */
	public void unloadMenus() {
		disposeMenus();
		assetLoader.unloadAssets("menus", assetManager);
		System.gc();
	}
	
	public void loadGameNormal() {
		gameScreenNormal = new GameScreenNormal(this, minWidth, minHeight, maxWidth, maxHeight);
	}
	
	public void loadGameInfinite() {
		gameScreenInfinite = new GameScreenInfinite(this, minWidth, minHeight, maxWidth, maxHeight);
	}
	
	/**
	 * The intro screen is created in render() only when sawIntro is false, so it is disposed under
	 * the same check. Panoramic assets are unloaded only in panoramic builds.
	 */
	public void unloadGameNormal() {
		gameScreenNormal.dispose();
		assetLoader.unloadAssets("normal", assetManager);
		if(PANORAMIC) {
			assetLoader.unloadAssets("panoramicPC", assetManager);
		}
		if(!(boolean) gameStateManager.getField("sawIntro")) {
			introScreen.dispose();
			assetLoader.unloadAssets("intro", assetManager);
		}
		System.gc();
	}
	
	public void unloadGameInfinite() {
		gameScreenInfinite.dispose();
		assetLoader.unloadAssets("infinite", assetManager);
		if(PANORAMIC) {
			assetLoader.unloadAssets("panoramicPC", assetManager);
		}
		System.gc();
	}
	
	public void chargeNormal() {
		chargeNormal = true;
	}
	
	public void chargeInfinite() {
		chargeInfinite = true;
	}
	
	/**
	 * Runs once from render(), after the queued "common" and "menus" groups finish; the overlay
	 * needs common_565.atlas from them. It ends by queueing mainScreen, which render() applies
	 * later in the same pass.
	 */
	private void firstLoad() {
		chargeFonts();
		
		milesBox = new MilesBox(this);
		
		loadMenus();
		
		// Lets the main screen show its game-state alert when the manager reports one.
		if(mainScreen != null && gameStateManager.getGameStateAlert()) {
			mainScreen.gameStateAlert();
		}
		
		workingArrow = new WorkingArrow(this);
		
		overlay = new SpritePlus(assetManager.get("data/common_565.atlas", TextureAtlas.class), "level_overlay", null, null);
		overlay.sprite.setOrigin(0, 0);
		
		audioManager.addSound("data/sounds/band_ouch.mp3");
		audioManager.addSound("data/sounds/biohazard_ouch.mp3");
		audioManager.addSound("data/sounds/dog_ouch.mp3");
		audioManager.addSound("data/sounds/fall_mixed.mp3");
		audioManager.addSound("data/sounds/fall_voice.mp3");
		audioManager.addSound("data/sounds/fling.mp3");
		audioManager.addSound("data/sounds/in_game_click.mp3");
		audioManager.addSound("data/sounds/luxury_ouch.mp3");
		audioManager.addSound("data/sounds/miles_counting.mp3");
		audioManager.addSound("data/sounds/standard_ouch.mp3");
		audioManager.addSound("data/sounds/stars_counting.mp3");
		audioManager.addSound("data/sounds/successfull_delivery.mp3");
		audioManager.addSound("data/sounds/unsuccessfull_delivery.mp3");
		
		audioManager.addSound("data/sounds/airport_selection_click.mp3");
		audioManager.addSound("data/sounds/button_click.mp3");
		audioManager.addSound("data/sounds/level_selection_click.mp3");
		audioManager.addSound("data/sounds/preElectric.mp3");
		audioManager.addSound("data/sounds/electric.mp3");
		
		audioManager.addMusic("data/music/menu.mp3");
		audioManager.addMusic("data/music/failure.mp3");
		audioManager.addMusic("data/music/success.mp3");
		audioManager.addMusic("data/music/intro.mp3");
		audioManager.addMusic("data/music/in_game.mp3");
		
		// Menu music loops and starts playing here, before the main screen appears.
		audioManager.setLoopingMusic("menu", true);
		audioManager.playMusic("menu");
		
		setNextScreen(mainScreen);
		
    	adsManager.initialize();
    	adsManager.showOnStart();
		
	}
	
	/**
	 * Fonts are chosen by the first two characters of the language code. For example, "ko-KR"
	 * becomes "ko" and loads korean48; any unmatched code gets the five Latin fonts.
	 */
	private void chargeFonts() {
		String languageCode = languageManager.getCurrentLanguageCode().substring(0,2);
		if(languageCode.equals("ko")) {
			chargeNonWesternFont("korean48");
		} else if(languageCode.equals("zh")) {
			chargeNonWesternFont("chinese48");
		} else if(languageCode.equals("jp")) {
			chargeNonWesternFont("japanese48");
		} else if(languageCode.equals("ru")) {
			chargeNonWesternFont("cirilic48");
		} else {
			nonWestern = false;
			// Textures use RGBA4444 without mipmaps and linear filtering. setOwnsTexture makes
			// disposing the font also free its texture.
			sanchez48 = new BitmapFont(Gdx.files.internal("data/Sanchez48.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/Sanchez48_0.png"), Format.RGBA4444, false)), false);
			sanchez48.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sanchez48.setOwnsTexture(true);
			sanchez72 = new BitmapFont(Gdx.files.internal("data/Sanchez72.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/Sanchez72_0.png"), Format.RGBA4444, false)), false);
			sanchez72.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sanchez72.setOwnsTexture(true);
			janda72 = new BitmapFont(Gdx.files.internal("data/JandaManateeSolid72.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/JandaManateeSolid72_0.png"), Format.RGBA4444, false)), false);
			janda72.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			janda72.setOwnsTexture(true);
			lavos48 = new BitmapFont(Gdx.files.internal("data/Lavos48.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/Lavos48.png"), Format.RGBA4444, false)), false);
			lavos48.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			lavos48.setOwnsTexture(true);
			lavos72 = new BitmapFont(Gdx.files.internal("data/Lavos72.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/Lavos72.png"), Format.RGBA4444, false)), false);
			lavos72.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			lavos72.setOwnsTexture(true);
			// In Latin mode these two fields alias sanchez48 and janda72, which disposeFonts
			// relies on to avoid freeing them twice.
			marioMoment = sanchez48;
			timerAndLuggages = janda72;
		}
	}
	
	/**
	 * One glyph set serves all five general font fields, while marioMoment and timerAndLuggages
	 * load their own Latin fonts.
	 */
	private void chargeNonWesternFont(String fontName) {
		nonWestern = true;
		BitmapFont commonFont = new BitmapFont(Gdx.files.internal("data/" + fontName + ".fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/" + fontName + ".png"), Format.RGBA4444, false)), false);
		commonFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		commonFont.setOwnsTexture(true);
		lavos72 = commonFont;
		lavos48 = commonFont;
		janda72 = commonFont;
		sanchez72 = commonFont;
		sanchez48 = commonFont;
		marioMoment = new BitmapFont(Gdx.files.internal("data/Sanchez48.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/Sanchez48_0.png"), Format.RGBA4444, false)), false);
		marioMoment.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		marioMoment.setOwnsTexture(true);
		timerAndLuggages = new BitmapFont(Gdx.files.internal("data/JandaManateeSolid72.fnt"), new TextureRegion(new Texture(Gdx.files.internal("data/JandaManateeSolid72_0.png"), Format.RGBA4444, false)), false);
		timerAndLuggages.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		timerAndLuggages.setOwnsTexture(true);
	}
	
	/**
	 * Frees each distinct font once. Latin mode disposes the five originals and skips the aliases;
	 * non-Latin mode frees the shared font through sanchez48 plus the two separate Latin fonts.
	 * The fields keep pointing at disposed fonts until chargeFonts replaces them.
	 */
	private void disposeFonts() {
		if(sanchez48 != null) {
			sanchez48.dispose();
		}
		if(!nonWestern) {
			if(sanchez72 != null) {
				sanchez72.dispose();
			}
			if(janda72 != null) {
				janda72.dispose();
			}
			if(lavos48 != null) {
				lavos48.dispose();
			}
			if(lavos72 != null) {
				lavos72.dispose();
			}
		} else {
			if(marioMoment != null) {
				marioMoment.dispose();
			}
			if(timerAndLuggages != null) {
				timerAndLuggages.dispose();
			}
		}
	}
	
	public void resetFonts() {
		disposeFonts();
		chargeFonts();
		milesBox = new MilesBox(this);
	}
	
	/**
	 * Reports the fonts that are loaded, not the selected language. It differs from
	 * isCurrentWestern after a language change until resetFonts runs.
	 */
	public boolean isWestern() {
		return !nonWestern;
	}
	
	public boolean isCurrentWestern() {
		String languageCode = languageManager.getCurrentLanguageCode().substring(0,2);
		// The non-short-circuit | evaluates all four comparisons, but the result is the same as
		// with ||.
		return !((languageCode.equals("ko")) | (languageCode.equals("zh")) | (languageCode.equals("jp")) | (languageCode.equals("ru")));
	}
	
	/**
	 * Frame delta scaled by gameDeltaMultiplier and refreshed at the start of each rendered frame;
	 * for example, 0.016 s with a multiplier of 0.5 gives 0.008.
	 */
	public static float gameDelta;
	public static float gameDeltaMultiplier = 1;
	
	@Override
	public void render () {

		// While set, nothing runs, including the current screen's own render.
		if(skipRender)
			return;
		
		gameDelta = Gdx.graphics.getDeltaTime() * gameDeltaMultiplier;
		
		// The current screen draws first, so the loading checks and the arrow overlay below come
		// after it.
		super.render();
		
		// update() loads a step of the queue and returns true only when the queue is empty. Until
		// then, and during the first splash, the else branch keeps the splash screen set.
		if(assetManager.update() && !splashScreen.isFirstSplash()) {
			
			if(chargeScreen) {
				
				if(firstLoad) {
					firstLoad();
					firstLoad = false;
				}
				
				// Normal mode builds its screen and goes to the intro first if it has not been
				// seen. Either way gameScreenNormal is reset and starts from black, and
				// setScreen(nextScreen) below performs the switch.
				if(chargeNormal) {
					loadGameNormal();
					if(!(boolean) gameStateManager.getField("sawIntro")) {
						introScreen = new IntroScreen(this);
						setNextScreen(introScreen);
					} else {
						setNextScreen(gameScreenNormal);
					}
					gameScreenNormal.endLevel();
					gameScreenNormal.initInBlack();
					chargeNormal = false;
				}
				
				if(chargeInfinite) {
					loadGameInfinite();
					setNextScreen(gameScreenInfinite);
					gameScreenInfinite.endLevel();
					gameScreenInfinite.initInBlack();
					chargeInfinite = false;
				}
				
				// These two cases switch directly and return, which skips nextScreen and the
				// back-key, fullscreen and arrow handling for this frame.
				if(chargeLevelSelection) {
					loadMenus();
					setScreen(levelSelectionScreen);
					chargeLevelSelection = false;
					chargeScreen = false;
					adsManager.showOnReturntoMainMenu();
					return;
				}
				
				if(chargeLeaderboard) {
					loadMenus();
					setScreen(leaderboardScreen);
					chargeLeaderboard = false;
					chargeScreen = false;
					adsManager.showOnReturntoMainMenu();
					return;
				}
				
				setScreen(nextScreen);
				chargeScreen = false;
				
			}
			
			// Releasing both keys re-arms isBackPressed.
			if(!Gdx.input.isKeyPressed(Keys.BACK) && !Gdx.input.isKeyPressed(Keys.ESCAPE)) {
				backPressed = false;
			}
			
			if(Gdx.app.getType() == ApplicationType.Desktop) {
				
				// Edge-triggered Alt+Enter toggles fullscreen at the desktop resolution.
				if(Gdx.input.isKeyPressed(Keys.ALT_LEFT) && Gdx.input.isKeyPressed(Keys.ENTER) && !fullscreenPressed) {
					fullscreenPressed = true;
					Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height, !Gdx.graphics.isFullscreen());
				}
				
				if(!Gdx.input.isKeyPressed(Keys.ALT_LEFT) && !Gdx.input.isKeyPressed(Keys.ENTER)) {
					fullscreenPressed = false;
				}
			}
			
			// Debug-only desktop tools: F5 reloads languages from the default source, and a newer
			// timestamp on languages.xml reloads from that file.
			if(Gdx.app.getType() == ApplicationType.Desktop && CrazyBelts.DEBUG) {
				
				if(Gdx.input.isKeyPressed(Keys.F5) && !f5Pressed) {
					f5Pressed = true;
					languageManager.loadLanguages("UTF-8");
					resetLanguage();
				}
				if(!Gdx.input.isKeyPressed(Keys.F5)) f5Pressed = false;
				
				// reload the language file whenever it changes on disk
				if(pathForLanguage != null) {
					// The difference is positive only when the file is newer. The stored time is
					// updated first, so each save reloads once.
					if(Gdx.files.absolute(pathForLanguage).lastModified() - initialLastModifiedForLanguage > 0) {
						initialLastModifiedForLanguage = Gdx.files.absolute(pathForLanguage).lastModified();
						languageManager.loadLanguages("UTF-8", pathForLanguage);
						resetLanguage();
					}
				} else {
					// Fallback used when the path was not set in create().
					File languageFile = new File("languages.xml");
					pathForLanguage = new String(languageFile.getAbsolutePath());
					initialLastModifiedForLanguage = Gdx.files.absolute(pathForLanguage).lastModified();
				}
				
			}
			
			// The arrow is drawn after the screen so it appears on top. The viewport is reset to
			// the full window so it covers the screen whatever viewport the screen used.
			if(workingArrow != null && workingArrow.isVisible()) {
				
				workingArrow.update(gameDelta);
				
				Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				overlayBatch.setProjectionMatrix(overlayCamera.combined);
				overlayBatch.begin();
				
				workingArrow.draw(overlayBatch);
				
				overlayBatch.flush();
				overlayBatch.end();
				
			}
			
		} else {
			if(!isSplash) {
				setScreen(splashScreen);
			}
		}
		
	}
	
	/**
	 * Tints the overlay sprite and stretches it over the window. With the origin set to 0,0 in
	 * firstLoad, scale is viewport size divided by sprite size; for example, a 64x64 region on
	 * 720x1280 becomes 11.25 by 20. overlay is null until firstLoad has run.
	 */
	public void drawOverlay(float r, float g, float b, float a) {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		overlayBatch.setProjectionMatrix(overlayCamera.combined);
		overlayBatch.begin();
		overlay.setColor(r, g, b, a);
		overlay.setScale(overlayCamera.viewportWidth/overlay.getWidth(), overlayCamera.viewportHeight/overlay.getHeight());
		overlay.draw(overlayBatch);
		overlayBatch.end();
	}
	
	public void drawOverlay(Color color) {
		drawOverlay(color.r, color.g, color.b, color.a);
	}
	
	/**
	 * Only screens that currently exist are told; the game screens are included once they have
	 * been loaded.
	 */
	public void resetLanguage() {
		if(mainScreen != null) {
			mainScreen.changeLanguage();
		}
		if(configScreen != null) {
			configScreen.changeLanguage();
		}
		if(levelSelectionScreen != null) {
			levelSelectionScreen.changeLanguage();
		}
		if(airportSelectionScreen != null) {
			airportSelectionScreen.changeLanguage();
		}
		if(leaderboardScreen != null) {
			leaderboardScreen.changeLanguage();
		}
		if(dutyFreeScreen != null) {
			dutyFreeScreen.changeLanguage();
		}
		if(gameScreenNormal != null) {
			gameScreenNormal.changeLanguage();
		}
		if(gameScreenInfinite != null) {
			gameScreenInfinite.changeLanguage();
		}
	}

	/**
	 * Returns true once per press of BACK or ESCAPE. Later calls return false until render() sees
	 * both keys released.
	 */
	public boolean isBackPressed(){
		if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)){
			if(!backPressed){
				backPressed = true;
				return true;
			}else
				return false;
		}else
			return false;
	}
	
	@Override
	public void resize (int width, int height) {
		// The overlay camera follows the window in pixels and keeps the bottom-left origin set up
		// in create().
		super.resize(width, height);
		overlayCamera.viewportWidth = width;
		overlayCamera.viewportHeight = height;
		overlayCamera.position.set(overlayCamera.viewportWidth * 0.5f, overlayCamera.viewportHeight * 0.5f, 0);
		overlayCamera.update();
		if(workingArrow != null) {
			workingArrow.resize(width, height);
		}
	}
	
	@Override
	public void pause () {
		
		// The static paused flag makes repeated pause calls do nothing. On iOS the music is not
		// paused here.
		if(!paused) {
			
			super.pause();
			
			paused = true;
			
			// The game state is written to file on each pause.
			gameStateManager.saveToFile();
			
			if(Gdx.app.getType() != ApplicationType.iOS) audioManager.pauseMusic();
			
			audioManager.stopSounds();
			
			// On non-desktop platforms, an unpaused game screen is switched to its pause menu. The
			// two screens are checked independently, and whenever one is missing or already
			// paused, skipRender halts rendering until resume().
			if(Gdx.app.getType() != ApplicationType.Desktop) {
				
				if(gameScreenNormal != null && !gameScreenNormal.isPaused()) {
					gameScreenNormal.menusStage.setMenu(gameScreenNormal.menuPause);
					gameScreenNormal.setPause(true);
				} else {
					skipRender = true;
				}
				
				if(gameScreenInfinite != null && !gameScreenInfinite.isPaused()) {
					gameScreenInfinite.menusStage.setMenu(gameScreenInfinite.menuPause);
					gameScreenInfinite.setPause(true);
				} else {
					skipRender = true;
				}
				
			}
			
			if(CrazyBelts.DEBUG) Gdx.app.log("CRAZY BELTS", "PAUSED");
			
		}
	}
	
	@Override
	public void resume () {
		
		// Mirrors pause(). A resume ad is shown unless dontShowResumeAd was set, and that flag is
		// consumed here.
		if(paused) {
			
			super.resume();
			
			paused = false;
			
			if(Gdx.app.getType() != ApplicationType.iOS) audioManager.resumeMusic();
			
			if(dontShowResumeAd) {
				dontShowResumeAd = false;
			} else {
				adsManager.showOnResume();
			}
			
			if(skipRender) skipRender = false;
			
			if(CrazyBelts.DEBUG) Gdx.app.log("CRAZY BELTS", "RESUMED");
			
		}
		
	}
	
	@Override
	public void dispose () {
		
		// Game.dispose hides the current screen before the shared resources are released.
		super.dispose();
		
		if(CrazyBelts.DEBUG) Gdx.app.log("CRAZY BELTS", "DISPOSED");
		
		// Miles are sent before the session is ended below.
		applicasaManager.updateMiles();
		
		// Playback stops before audioManager and assetManager free the underlying sounds and
		// music.
		audioManager.stopMusic();
		audioManager.stopSounds();
		
		audioManager.dispose();
		
		// Releases every texture, atlas, sound and song the asset manager loaded.
		assetManager.dispose();
		
		applicasaManager.endSession();
		
		adsManager.dispose();
		
		overlayBatch.dispose();
		
		// The fonts own their textures rather than going through the asset manager, so they are
		// freed separately.
		disposeFonts();
		
		if(Gdx.app.getType() == ApplicationType.Desktop) {
			// Only desktop loaded the cursor pixmap.
			CURSOR_NORMAL.dispose();
		}
		
	}
	
	//--- BOX2D SCALE ---
	
	public static final float BOX_TO_WORLD = 9;
	/**
	 * Box2D scale: 9 world units per physics unit. A 90-unit sprite is therefore 10 units in the
	 * physics world, and WORLD_TO_BOX is about 0.111.
	 */
	public static final float WORLD_TO_BOX = 1/BOX_TO_WORLD;
	
	//--- BOX2D SETTINGS ---
	
	public static final float luggageSizeMultiplier = 1.2f;
	/**
	 * Unlike the size multiplier these are not final, so they can be changed at runtime.
	 */
	public static float // Bouncing
						globalRestitution = 0,
						// Obstacle linear velocity multiplier 
						objectsVelocityMultiplier = 1.5f;
	
	//--- MILES GAINS ---
	
	public static int[] milesPerAirport;
	
	/**
	 * Miles rewards default to 0, and this class never assigns them.
	 */
	public static int milesPerLike,
					  milesPerFacebookInvitation,
					  milesPerFacebookLogin,
					  milesPerStar,
					  milesPerSecond,
			  		  // Infinite mode
					  milesPerJohnny,
					  milesPerColor,
					  milesPerBullet;
	
	//--- INFINITE MODE UPGRADES ---
	
	public static float timeForJohnny,
						timeForColor,
						timeForBullet;
	
	/**
	 * Infinite-mode upgrade values, which this class likewise leaves at their zero default.
	 */
	public static int colorIterationsColor;
	
	public static float deltaMultiplierForBullet;
	
}
