/*
 * Abstract base for the game's play screens: it builds a fixed HUD stage (pause button and a row
 * of stars), a game camera that can shake, an offscreen shadow buffer and every menu, then drives
 * each frame from render. A frame may reload level XML on desktop debug builds, updates the level,
 * stages and camera unless a tutorial step freezes the game, then draws the world twice (an offset
 * dark copy as shadow, then the real one), the HUD, a next-luggage preview, tutorial art and,
 * while paused, the current menu. The pause flag and drawOverlay together choose which stage gets
 * input and whether the level keeps updating. loadLevel builds the level, beginLevel unpauses it,
 * and endLevel advances to the next index; subclasses supply the success target, win and fail
 * checks, intro setup and extra drawing.
 */
package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.ShakeCamera;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.tutorial.Tutorial;
import com.norradex.crazybelts.menus.Menu;
import com.norradex.crazybelts.menus.MenuBuyMiles;
import com.norradex.crazybelts.menus.MenuFail;
import com.norradex.crazybelts.menus.MenuIntro;
import com.norradex.crazybelts.menus.MenuJustTip;
import com.norradex.crazybelts.menus.MenuNeedMoreMiles;
import com.norradex.crazybelts.menus.MenuPause;
import com.norradex.crazybelts.menus.MenuQuit;
import com.norradex.crazybelts.menus.MenuSuccess;
import com.norradex.crazybelts.menus.MenusStage;
import com.norradex.support.ElasticScreen;
import com.norradex.support.Scaler;

import java.io.File;

public abstract class GameScreen extends ElasticScreen {

	protected TextureAtlas atlasUI;

	public GameLevel level;
	
	/**
	 * Target count set from setSuccessTarget in loadLevel; it is also printed under the
	 * next-luggage preview.
	 */
	protected int luggageSuccess;
	
	private TextureRegion menu_pause_button;
	private TextureRegion menu_pause_button_pressed;

	protected BitmapFont fontJanda;
	
	/**
	 * Side length in pixels used for each star image and for the pause button.
	 */
	protected final float starSize = 53f;
	
	private TextureRegion nextLuggage;
	
	/**
	 * Row of star images; the star helpers also keep one trailing actor in it when the table
	 * already holds at least 4 children.
	 */
	protected final Table tableStars;

	/**
	 * Decremented by removeStar; reaching 0 shows the fail menu. fillStarsTable resets it and
	 * failLevel sets it to 0.
	 */
	protected int leftStars = CrazyBelts.STARS_PER_LEVEL;

	public final MenusStage menusStage;
	
	public final MenuPause menuPause;
	public final MenuFail menuFail;
	public final MenuSuccess menuSuccess;
	protected final MenuIntro menuIntro;
	public final MenuQuit menuQuit;
	private final MenuJustTip menuConnectionProblem;
	private final MenuJustTip menuCompletedShare;
	/**
	 * Menu that was showing before a tip menu opened; each tip's listener switches back to it.
	 */
	private Menu lastMenu;
	
	protected Button pauseButton;
	
	/**
	 * Starts true, so level time does not run until beginLevel clears it.
	 */
	protected boolean pause = true;

	/**
	 * Set by beginLevel and cleared by endLevel. While false, the level keeps updating even when
	 * paused, the back key does nothing and no tint is drawn behind the menus.
	 */
	protected boolean drawOverlay = false;
	
	/**
	 * When true, the shadow, world, HUD and preview passes are skipped; endLevel sets it.
	 */
	protected boolean stopDrawing = false;

	public final Camera gameCamera;
	
	/**
	 * Sized to the game camera viewport; each frame receives a translated copy of the world that
	 * is then drawn as a shadow.
	 */
	private final FrameBuffer shadowBuffer;
	/**
	 * Shadow offset in world units: 10 to the right and 10 down.
	 */
	private final Vector2 shadowDisplacement = new Vector2(10, -10);
	
	public final ShakeCamera shakeCamera;
	
	protected Stage fixedStage;
	
	protected Table fixedTable;
	
	private Tutorial tutorial = null;
	
	/**
	 * When gameStopTutorial is set, level, stages and camera stop updating; tutorialActive lets
	 * the tutorial draw. Both are cleared by setTutorial.
	 */
	private boolean gameStopTutorial;
	private boolean tutorialActive;
	
	public final GamePanoramicBackground panoramicBackground;
	
	/**
	 * Flipped by turnDrawBlackBackground; when set, a full-screen black sprite is drawn behind the
	 * menus while paused.
	 */
	private boolean drawBlackBackground;
	
	private SpritePlus blackBackground;
	
	/**
	 * Scratch colour for restoring the batch tint after the shadow and the preview are drawn.
	 */
	private Color lastSpriteBatchColor = new Color();
	protected Color lastFontColor = new Color();
	
	/**
	 * Scale of the preview image; the count text under it uses 0.15 less, so 0.65.
	 */
	private float nextLuggageScale = 0.8f;
	
	protected float lastFontScale;
	
	/**
	 * Reused every frame for the preview position so no vector is allocated per frame.
	 */
	private Vector2 nextLuggagePos = new Vector2();
	
	
	
	//Variables para hacer debug del juego 
	private boolean debug = false;
	/**
	 * Each flag records that its key is held, so an action fires only on the frame the key goes
	 * down. debug, toggled by F1, draws world debug output and table debug lines.
	 */
	private boolean F1Pressed = false;
	private boolean F2Pressed = false; 
	private boolean F3Pressed = false; 
	/**
	 * Watched level files on desktop; each timestamp holds the last modification time seen, and a
	 * newer one triggers a reload in render.
	 */
	private String path = null;
	private String pathForJar = null;
	private long initialLastModified;
	private long initialLastModifiedForJar;
	
	
	/**
	 * Builds every part of the screen once; no level exists yet, so loadLevel must run before
	 * render uses level.
	 */
	public GameScreen(CrazyBelts c, float minWidth, float minHeight, float maxWidth, float maxHeight) {
		super();
		super.initialize(c, minWidth, minHeight, maxWidth, maxHeight);
		
		if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
			File assetsFile = new File("assets/data/levels.xml");
			path = new String(assetsFile.getAbsolutePath());
			// Every "desktop" in the absolute path is replaced by "android", so the watched file
			// is the levels.xml under the android module's assets.
			path = path.replace("desktop", "android");
			initialLastModified = Gdx.files.absolute(path).lastModified();
			
			// Second watched copy, levels.xml in the working directory.
			File jarFile = new File("levels.xml");
			pathForJar = new String(jarFile.getAbsolutePath());
			initialLastModifiedForJar = Gdx.files.absolute(pathForJar).lastModified();
			
		}

		fixedStage = new Stage(Scaler.getWidth(), Scaler.getHeight(), false);
		// The HUD stage covers Scaler's virtual size inside the fixed viewport rectangle and
		// shares the inherited camera.
		fixedStage.setViewport(Scaler.getWidth(), Scaler.getHeight(), false, (int)Scaler.getFixedViewport().x, (int)Scaler.getFixedViewport().y, (int)Scaler.getFixedViewport().width, (int)Scaler.getFixedViewport().height);
		fixedStage.setCamera(camera);

		fixedTable = new Table();
		fixedTable.setWidth(Scaler.getWidth());
		fixedTable.setHeight(Scaler.getHeight());
		fixedTable.pad(10, 10, 10, 10);
		fixedTable.debug();
		
		panoramicBackground = new GamePanoramicBackground(crazyBelts);
		
		gameCamera = new OrthographicCamera(Scaler.getWidth(), Scaler.getHeight());
		// Centring the camera on half the viewport puts world origin 0,0 at the bottom-left corner
		// of the view.
		gameCamera.position.set(gameCamera.viewportWidth * 0.5f, gameCamera.viewportHeight * 0.5f, 0);
		gameCamera.update();
		
		// The shake wraps gameCamera itself, so both world passes in render are shaken together.
		shakeCamera = new ShakeCamera(gameCamera, new Rectangle(-125, 125, -125, 125), 1.1f, true); 
		
		// RGBA keeps an alpha channel, so pixels left clear stay transparent when the buffer is
		// drawn over the background.
		shadowBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int)gameCamera.viewportWidth, (int)gameCamera.viewportHeight, false);
		
		menusStage = new MenusStage(virtualViewport, padding);
		menuPause = new MenuPause(c, this); 
		menuFail = new MenuFail(c, this);
		menuSuccess = new MenuSuccess(c, this);
		menuIntro = new MenuIntro(c, this);
		menuQuit = new MenuQuit(c, this);
		// Both tip menus return to lastMenu on dismissal; notifyConnectionProblem and
		// notifyCompletedShare store lastMenu before opening them.
		menuConnectionProblem = new MenuJustTip(crazyBelts, "ConnectionProblem", new Color(Color.ORANGE),
				new ChangeListener() {
					
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						menusStage.setMenu(lastMenu);
					}
				});
		menuCompletedShare = new MenuJustTip(crazyBelts, "Level Infinite", new Color(Color.ORANGE),
				new ChangeListener() {
					
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						menusStage.setMenu(lastMenu);
					}
				});

		TextureAtlas splash = assetManager.get("data/splash.atlas", TextureAtlas.class);
		blackBackground = new SpritePlus(splash, "blackBox", null, null);
		// Scaling from origin 0,0 stretches the black sprite exactly over the virtual width and
		// height.
		blackBackground.setOrigin(0, 0);
		blackBackground.setScale(Scaler.getWidth() / blackBackground.getWidth(),
				Scaler.getHeight() / blackBackground.getHeight());

		
		//Fonts
		fontJanda = crazyBelts.timerAndLuggages;
		// The font object is taken from the game instance, so this colour is set on that same
		// shared font.
		fontJanda.setColor(Color.ORANGE);
		
		atlasUI = assetManager.get("data/common.atlas", TextureAtlas.class);
		
		// The HUD stage takes input first; setPause and resume later move input between it and the
		// menus stage.
		Gdx.input.setInputProcessor(fixedStage);
		
		tableStars = new Table();
		
		this.menu_pause_button = new TextureRegion(atlasUI.findRegion("menu_pause_button"));
		this.menu_pause_button_pressed = new TextureRegion(atlasUI.findRegion("menu_pause_button_pressed"));		
		
		pauseButton = new Button(new SpriteDrawable(new Sprite(this.menu_pause_button)), 
				new SpriteDrawable(new Sprite(this.menu_pause_button_pressed)));
		pauseButton.setSize(starSize, starSize);
		
		// Clicking pause plays the click, pauses the in-game music, shows the pause menu, pauses
		// the game (moving input to the menus stage), requests a garbage collection and shows the
		// pause banner.
		pauseButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.audioManager.pauseMusic("in_game");
				menusStage.setMenu(menuPause);
				setPause(true);
				System.gc();
				crazyBelts.adsManager.showPauseBanner();
			}
		});
		
		pauseButton.addListener(new ButtonHoverListener(pauseButton));
	}

	@Override
	public void notifyConnectionProblem(){
		// Saves whatever menu is showing so the tip's listener can restore it.
		lastMenu = menusStage.getMenu();
		menusStage.setMenu(menuConnectionProblem);
	}
	
	public void notifyCompletedShare(){
		lastMenu = menusStage.getMenu();
		menusStage.setMenu(menuCompletedShare);
	}

	public void turnDrawBlackBackground(){
		drawBlackBackground = !drawBlackBackground;
	}
		
	/**
	 * Clearing both the table and the stage first lets this run repeatedly without stacking
	 * tables: pause button top-left, star row expanding to the bottom-left.
	 */
	public void setTable(){
		fixedTable.clear();
		fixedStage.clear();
		fixedTable.add(pauseButton).left().expandX();
		fixedTable.row();
		fixedTable.add(tableStars).left().bottom().expand();
		fixedStage.addActor(fixedTable);
	}
	
	public void setGameStopTutorial(boolean gameStopTutorial, boolean tutorialActive){
		this.gameStopTutorial = gameStopTutorial;  
		this.tutorialActive = tutorialActive;
	}

	public void setTutorial(Tutorial tutorial){
		this.tutorial = tutorial;
		// A step cut off by a reload must not leave the next level frozen.
		gameStopTutorial = tutorialActive = false;
	}

	public Tutorial getTutorial(){
		return tutorial;
	}

	@Override
	public void changeLanguage() {		
		menuPause.changeLanguage();
		menuFail.changeLanguage();
		menuSuccess.changeLanguage();
		menuIntro.changeLanguage();
		menuQuit.changeLanguage();
	}
	
	public void initInBlack() {
		menuIntro.initInBlack();
	}

	/**
	 * Stops result music, activates the level rays, unpauses and enables the overlay; the pause
	 * menu is preselected so pausing later shows it.
	 */
	public void beginLevel() {		
		crazyBelts.audioManager.stopMusic("failure");		
		crazyBelts.audioManager.stopMusic("success");
		level.activateRays();
		menusStage.setMenu(menuPause);
		setPause(false);
		drawOverlay = true;
	}		

	public void endLevel() {
		// Pausing and stopping drawing come first so render neither updates nor draws the level
		// while it is being replaced.
		setPause(true);
		setDrawOverlay(false);
		setStopDrawing(true);
		menusStage.setMenu(menuIntro);
		// The index is advanced before loadLevel, so the factory builds the following level.
		crazyBelts.currentLevel++;
		if(this.level != null)
			this.level.disposeLevel();
		this.loadLevel();
		
		this.setLevelIntro();
		menuIntro.reboot();
		
		// Fetches the first preview with the current frame delta so nextLuggage is set before
		// render next asks for it.
		this.nextLuggage = this.level.getNextLuggage(Gdx.graphics.getDeltaTime());
		
	}

	public abstract void setLevelIntro();

	public void setStopDrawing(boolean stopDrawing){
		this.stopDrawing = stopDrawing;
	}
	
	protected String convertTimer(float time){
		String aux = "";
		// The time is rounded up to whole seconds first. Example: 125.3 rounds up to 126, minutes 2
		// and seconds 6, so the result is "02:06"; 59.5 gives "01:00". Single digits are padded
		// with a leading zero.
		int wholeSeconds = MathUtils.ceil(time);
		int minutes = wholeSeconds / 60;
		aux = aux + ((minutes < 10) ? "0" + minutes : minutes); 
		int seconds = wholeSeconds % 60;
		aux = aux + ((seconds < 10) ? ":0" + seconds : ":" + seconds);
		return aux;
	}
	
	//Si los bolsos se caen se remueve una estrella y se indica si el juego termina con una derrota, cuando no quedan mas estrellas.
	public void removeStar() {
		// The guard makes drops after the last star harmless, so failure music and the fail menu
		// are triggered once. Only GameScreenNormal sets a fail reason here; other subclasses
		// leave menuFail's reason unchanged.
		if (leftStars > 0) {			
			crazyBelts.audioManager.playSound("unsuccessfull_delivery");								
			leftStars --;
			updateTableStars(leftStars);		
			if (leftStars == 0){				
				crazyBelts.audioManager.stopMusic("in_game");
				crazyBelts.audioManager.playMusic("failure");
				if(this instanceof GameScreenNormal)
					menuFail.setFailReason("LuggagesReason");
				menusStage.setMenu(menuFail);
				setPause(true);				
			}
		}
	}
	
	protected void updateTableStars(int nStars){
		// Draws nStars full stars followed by empty ones up to STARS_PER_LEVEL, so the row always
		// has STARS_PER_LEVEL star images.
		SnapshotArray<Actor> children = tableStars.getChildren();
		// With at least 4 children the last one is kept and re-added, right-aligned, after the
		// stars; with fewer, nothing is carried over.
		Actor pause = (children.size < 4 ? null : children.get(children.size - 1));
		
		tableStars.clear();
		for(int i = 0; i < nStars; i++){
			tableStars.add(new Image(new TextureRegion(atlasUI.findRegion("star_complete")))).left().pad(0, 0, 0, 5).prefHeight(starSize).prefWidth(starSize);
		}
		for(int i = nStars; i < CrazyBelts.STARS_PER_LEVEL; i++){
			tableStars.add(new Image(new TextureRegion(atlasUI.findRegion("star_empty")))).left().pad(0, 0, 0, 5).prefHeight(starSize).prefWidth(starSize);
		}
		
		if(pause != null)
			tableStars.add(pause).right().expandX();
	}

	//In some situations the level is failed by a different reason that dropping a luggage
	public void failLevel(String reasonKey){
		// Unlike removeStar, this empties every star at once and always sets the given reason;
		// leftStars at 0 also makes later removeStar calls do nothing.
		crazyBelts.audioManager.stopMusic("in_game");
		crazyBelts.audioManager.playMusic("failure");

		leftStars = 0;

		SnapshotArray<Actor> children = tableStars.getChildren();
		Actor pause = (children.size < 4 ? null : children.get(children.size - 1));
		
		tableStars.clear();
		for(int i = 0; i < CrazyBelts.STARS_PER_LEVEL; i++){
			tableStars.add(new Image(new TextureRegion(atlasUI.findRegion("star_empty")))).left().pad(0, 0, 0, 5).prefHeight(starSize).prefWidth(starSize);
		}
		
		if(pause != null)
			tableStars.add(pause).right().expandX();

		menuFail.setFailReason(reasonKey);		
		menusStage.setMenu(menuFail);
		setPause(true);
	}

	public void loadLevel(){
		crazyBelts.audioManager.stopMusic("failure");		
		crazyBelts.audioManager.stopMusic("success");
		// The level is assigned before setSuccessTarget and fillStarsTable run, so they see the
		// new level; the intro menu is then shown.
		this.level = crazyBelts.levelFactory.buildLevel(this, crazyBelts.currentLevel);
		luggageSuccess = setSuccessTarget();
		fillStarsTable();
		menusStage.setMenu(menuIntro);
	}
	
	protected void fillStarsTable(){
		// Restores the full star count and redraws every star as complete, keeping the trailing
		// actor under the same rule as updateTableStars.
		leftStars = CrazyBelts.STARS_PER_LEVEL;
		
		SnapshotArray<Actor> children = tableStars.getChildren();
		Actor pause = (children.size < 4 ? null : children.get(children.size - 1));
		
		tableStars.clear();
		for(int i = 0; i < CrazyBelts.STARS_PER_LEVEL; i++){
			tableStars.add(new Image(new TextureRegion(atlasUI.findRegion("star_complete")))).left().pad(0, 0, 0, 5).prefHeight(starSize).prefWidth(starSize);
		}
		if(pause != null)
			tableStars.add(pause).right().expandX();
	}
	
	protected abstract int setSuccessTarget();
	
	public boolean isPaused(){
		return pause;
	}
	
	public void setPause(boolean pause) {
		// Pausing moves input to the menus stage; unpausing returns it to the HUD stage and resets
		// the cursor. The electric sounds are stopped either way.
		this.pause = pause;
		if(this.pause)
			menusStage.setAsInputProcessor();
		else{
			Gdx.input.setInputProcessor(fixedStage);
			CrazyBelts.setCursorNormal();
		}
		crazyBelts.audioManager.stopSound("preElectric");
		crazyBelts.audioManager.stopSound("electric");
	}
		
	public void setDrawOverlay(boolean drawOverlay){
		this.drawOverlay = drawOverlay;
	}
	
	public abstract boolean isFailed();
	
	public abstract boolean isWon();
	
	@Override
	protected void backFunction() {
		// Back does nothing before beginLevel. Miles menus handle it first, a running game pauses,
		// back on the quit menu returns to the fail or success menu if the level has ended or else
		// resumes play, and any other paused menu opens the quit menu.
		if(drawOverlay){
			if(menusStage.getMenu() instanceof MenuNeedMoreMiles) ((MenuNeedMoreMiles)menusStage.getMenu()).backFunction(); 
			else if(menusStage.getMenu() instanceof MenuBuyMiles) ((MenuBuyMiles)menusStage.getMenu()).backFunction();
			else if(!pause){
				menusStage.setMenu(menuPause);
				crazyBelts.audioManager.pauseMusic("in_game");
				setPause(true);
			}
			else if(menusStage.getMenu() instanceof MenuQuit){
				if(this.isFailed()) menusStage.setMenu(menuFail);
				else if(this.isWon()) menusStage.setMenu(menuSuccess);
				else{
					setPause(false);
					crazyBelts.audioManager.playMusic("in_game");
				}
			}
			else menusStage.setMenu(menuQuit);
		}
	}

	public int getLuggageSuccess(){
		return luggageSuccess;
	}

	@Override
	public void render(float delta) {

		super.render(delta);
		
		//Debugging the level // JUST WORKS FOR DESKTOP
		if(CrazyBelts.DEBUG && Gdx.app.getType() == Application.ApplicationType.Desktop) 
		{
			//Reload the XML when it is modified: 
			if(path != null && Gdx.files.absolute(path).lastModified() - initialLastModified > 0){
				initialLastModified = Gdx.files.absolute(path).lastModified();
				if(level != null)
					level.disposeLevel();				
				level = null;
				crazyBelts.levelFactory.chargeXML(path);
				crazyBelts.levelFactory.chargeGlobalParameters();
				loadLevel();
				
			}
			
			if(pathForJar != null){
				if(Gdx.files.absolute(pathForJar).lastModified() - initialLastModifiedForJar > 0){
					initialLastModifiedForJar = Gdx.files.absolute(pathForJar).lastModified();
					if(level != null)
						level.disposeLevel();
					level = null;
					crazyBelts.levelFactory.chargeXML(pathForJar);
					crazyBelts.levelFactory.chargeGlobalParameters();			
					loadLevel();
				}
			}
			else{
				// Computes the jar-side path when it was not set, so watching starts from the next
				// frame.
				File jarFile = new File("levels.xml");
				pathForJar = new String(jarFile.getAbsolutePath());
				initialLastModifiedForJar = Gdx.files.absolute(pathForJar).lastModified();
			}
			
			//Press f1 to toggle debug mode
			if(Gdx.input.isKeyPressed(Input.Keys.F1) && !F1Pressed){
				F1Pressed = true;
				debug = !debug;
			}
			if(!Gdx.input.isKeyPressed(Input.Keys.F1)){
				F1Pressed = false;
			}
			//Press f2 to reload xml
			if(Gdx.input.isKeyPressed(Input.Keys.F2) && !F2Pressed){
				F2Pressed = true;
				if(level != null)
					level.disposeLevel();				
				level = null;
				// F2 always reloads from the assets path, even when the last change came through
				// the jar-side file.
				crazyBelts.levelFactory.chargeXML(path);
				crazyBelts.levelFactory.chargeGlobalParameters();
				loadLevel();
			}
			if(!Gdx.input.isKeyPressed(Input.Keys.F2)){
				F2Pressed = false;
			}
			//Press f3 to advance level.
			if(Gdx.input.isKeyPressed(Input.Keys.F3) && !F3Pressed){
				F3Pressed = true;				
				crazyBelts.audioManager.stopMusic("in_game");
				crazyBelts.audioManager.playSound("level_selection_click");			
				// F3 runs the normal end-of-level sequence, so the next level index loads.
				endLevel();
				
			}
			if(!Gdx.input.isKeyPressed(Input.Keys.F3)){
				F3Pressed = false;
			}
		}
		
		// While a tutorial step freezes the game, nothing below updates, but drawing still runs
		// and shows a still frame.
		if(!gameStopTutorial){
			// Level time runs only when unpaused; level.update also runs while paused before
			// beginLevel (drawOverlay false), which keeps the intro moving.
			if(!pause)				
				level.updateTime();			
			if(!pause || !drawOverlay)
				level.update();
			
			menusStage.update(delta);
			fixedStage.act(delta);

			// The shake advances by the game's shared delta rather than by this frame's delta.
			shakeCamera.update(CrazyBelts.gameDelta);
		}
		
		if(tutorial != null && !pause)
			tutorial.update(delta);
		
		if(!stopDrawing) {		
			// Shadow pass: the world and foreground are drawn into the buffer with the batch
			// translated by shadowDisplacement; the translation is undone afterwards so the real
			// pass is not offset.
			shadowBuffer.begin();
				Gdx.gl.glClearColor(0, 0, 0, 0);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				spriteBatch.setProjectionMatrix(gameCamera.combined);
				spriteBatch.getTransformMatrix().translate(shadowDisplacement.x, shadowDisplacement.y, 0);							
				spriteBatch.begin();							
					level.drawWorld(spriteBatch);
					level.drawForeground(spriteBatch);					
				spriteBatch.end();
				spriteBatch.getTransformMatrix().translate(-shadowDisplacement.x, -shadowDisplacement.y, 0);
			shadowBuffer.end();				
			// Real pass in the fixed viewport: background, then the buffer tinted black at 0.5
			// alpha (flipped vertically, because framebuffer textures are stored upside down),
			// then the world on top, so the dark silhouette shows 10 units right and down.
			Gdx.gl.glViewport((int)Scaler.getFixedViewport().x, (int)Scaler.getFixedViewport().y, (int)Scaler.getFixedViewport().width, (int)Scaler.getFixedViewport().height);			
				Gdx.gl.glClearColor(0,0,0,1);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);					
				spriteBatch.setProjectionMatrix(gameCamera.combined);
				spriteBatch.begin();				
					level.drawBackground(spriteBatch);			
					lastSpriteBatchColor.set(spriteBatch.getColor());
					spriteBatch.setColor(0,0,0,0.5f);
					spriteBatch.draw(shadowBuffer.getColorBufferTexture(), 
							0, 0, shadowBuffer.getWidth(), shadowBuffer.getHeight(),
							0, 0, shadowBuffer.getWidth(), shadowBuffer.getHeight(), false, true);	
					spriteBatch.setColor(lastSpriteBatchColor);
					level.drawWorld(spriteBatch);
					level.drawForeground(spriteBatch);				
				spriteBatch.end();
			// The panoramic background is drawn with the whole window as viewport, then the fixed
			// viewport is restored for the HUD.
			Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			spriteBatch.begin();
				panoramicBackground.draw(spriteBatch);
			spriteBatch.end();
			Gdx.gl.glViewport((int)Scaler.getFixedViewport().x, (int)Scaler.getFixedViewport().y, (int)Scaler.getFixedViewport().width, (int)Scaler.getFixedViewport().height);
		
			if(debug){
				level.debugWorld(spriteBatch);
			}
			fixedStage.draw();
			
			drawSpecialElements(delta, spriteBatch);
			
			// Preview at top-right: for a 100x80 region, scale 0.8, a virtual size of 800x480 and
			// padding 10, the image sits at x 800-80-10=710 and y 480-64-10=406, with the count
			// centred at 710+40 minus half its width, 14 below.
			if(!pause){
				nextLuggage = level.getNextLuggage(CrazyBelts.gameDelta);
				if(nextLuggage != null){
					lastSpriteBatchColor.set(spriteBatch.getColor());
					spriteBatch.setColor(1,1,1,0.7f);
					spriteBatch.begin();							
						nextLuggagePos.set(Scaler.getWidth() - nextLuggage.getRegionWidth() * nextLuggageScale - padding,
								Scaler.getHeight() - nextLuggage.getRegionHeight() * nextLuggageScale - padding);
						spriteBatch.draw(nextLuggage, nextLuggagePos.x, nextLuggagePos.y, 0, 0,
								nextLuggage.getRegionWidth(), nextLuggage.getRegionHeight(), nextLuggageScale, nextLuggageScale, 0);						 
						// The font is shared, so its colour and scale are saved before the preview
						// text and restored after it.
						lastFontColor.set(fontJanda.getColor());
						fontJanda.setColor(lastFontColor.r, lastFontColor.g, lastFontColor.b, 0.8f);
						lastFontScale = fontJanda.getScaleX();
						fontJanda.setScale(nextLuggageScale - 0.15f);
						fontJanda.draw(spriteBatch, "" + luggageSuccess,
								nextLuggagePos.x + 
								nextLuggage.getRegionWidth() * nextLuggageScale * 0.5f - 								
								fontJanda.getBounds("" + luggageSuccess).width * 0.5f,
								nextLuggagePos.y - 14); //Offset Janda
						fontJanda.setColor(lastFontColor);
						fontJanda.setScale(lastFontScale);
					spriteBatch.end();
					spriteBatch.setColor(lastSpriteBatchColor);
				}
			}
				
		}else if(Gdx.app.getType() != Application.ApplicationType.Desktop){
			//ESTO HACE QUE SE VEA NEGRO
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		
		
		
		// Tutorial art appears only while unpaused and active; the tinted overlay is added only
		// when the step also freezes the game.
		if(tutorial != null && tutorialActive && !pause){
			if(gameStopTutorial)
				crazyBelts.drawOverlay(0.76f, 0.86f, 0.81f, 0.5f);								
			Gdx.gl.glViewport((int)Scaler.getFixedViewport().x, (int)Scaler.getFixedViewport().y, (int)Scaler.getFixedViewport().width, (int)Scaler.getFixedViewport().height);
			spriteBatch.begin();
				tutorial.draw(spriteBatch);
			spriteBatch.end();					
		}
		
		if(debug){
			Table.drawDebug(fixedStage);
		}

		// Menu
		
		if(pause){
			
			// Menus use the whole window; the tint is drawn only after beginLevel, and the
			// optional black sprite sits behind the menu.
			Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			if(this.drawOverlay)
				crazyBelts.drawOverlay(0.56f, 0.86f, 0.91f, 0.76f);
			
			
			
			if(drawBlackBackground){
				spriteBatch.begin();
					blackBackground.draw(spriteBatch);				
				spriteBatch.end();
			}
			menusStage.draw(spriteBatch);
			if(debug)
				menusStage.drawDebug();
		}
		
		// The world update runs after drawing under the same condition as level.update above.
		if((!pause || !drawOverlay) && !gameStopTutorial)			
			level.updateWorld();
	}
	

	protected abstract void drawSpecialElements(float time, SpriteBatch sb);
	
	@Override
	public void resize(int width, int height) {
		
		super.resize(width, height);
		
		// Scaler gets the new resolution before the HUD viewport is recomputed from Scaler.
		Scaler.setCurrent_res(new Vector2(width, height));

		fixedStage.setViewport(Scaler.getWidth(), Scaler.getHeight(), false, (int)Scaler.getFixedViewport().x, (int)Scaler.getFixedViewport().y, (int)Scaler.getFixedViewport().width, (int)Scaler.getFixedViewport().height);
			
		menusStage.resize();
		panoramicBackground.resize(width, height);
	}

	@Override
	public void show() {
		super.show();
		// resume restores the input processor that matches the pause state before the screen is
		// registered with the miles box.
		resume();
		crazyBelts.getMilesBox().setScreen(this);
	}
	
	@Override
	public void resume() {
		super.resume();
		if(pause)
			menusStage.setAsInputProcessor();
		else
			Gdx.input.setInputProcessor(fixedStage);		
	}
	
	@Override
	public void dispose() {
		// Releases the two stages and the shadow buffer; the level is not disposed here.
		super.dispose();
		menusStage.dispose();
		shadowBuffer.dispose();
		fixedStage.dispose();
	}	
}
