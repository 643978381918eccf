/*
 * Base for a single playing level. It owns the Box2D world, the tubes, the launchers, the other
 * level objects and the luggage currently in play. Each frame, update() runs the drop timer and
 * launcher collisions to release the pre-built next luggage. It then updates objects and tubes,
 * and judges each luggage that sinks below the floor line against the tube it lands in, or that
 * falls asleep elsewhere. updateWorld() steps the physics, and drawBackground/drawWorld render
 * around the subclass's drawForeground. Launchers, luggageUpTo and damping entries must be set
 * before setGameTubes, because it immediately calls generateLuggage, which reads all of them.
 */
package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SerializationException;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.BodyEditorLoader;
import com.norradex.crazybelts.game.GameElectricShock;
import com.norradex.crazybelts.game.GameLauncher;
import com.norradex.crazybelts.game.GameMovingBoard;
import com.norradex.crazybelts.game.GameObject;
import com.norradex.crazybelts.game.GameObjectPhysicGeneric;
import com.norradex.crazybelts.game.GameTube;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.particles.BasicEmitter;
import com.norradex.crazybelts.game.luggages.BandLuggage;
import com.norradex.crazybelts.game.luggages.BiohazardLuggage;
import com.norradex.crazybelts.game.luggages.DogLuggage;
import com.norradex.crazybelts.game.luggages.Luggage;
import com.norradex.crazybelts.game.luggages.LuggageDamping;
import com.norradex.crazybelts.game.luggages.LuxuryLuggage;
import com.norradex.crazybelts.game.luggages.StandardLuggage;
import com.norradex.crazybelts.game.luggages.SurfLuggage;
import com.norradex.crazybelts.game.tutorial.Action;
import com.norradex.crazybelts.game.tutorial.Arrow;
import com.norradex.crazybelts.game.tutorial.Text;
import com.norradex.crazybelts.game.tutorial.Tutorial;
import com.norradex.support.Scaler;

abstract public class GameLevel {

	protected CrazyBelts  crazyBelts;
	protected GameScreen  gameScreen;
	private Array<GameObject> objectsArray;
	protected Array<Luggage>  luggageArray;
	private GameTube[] gameTubes;
	private Array<GameLauncher> launchers;
	/**
	 * True when a new launcher still has to be picked in the next pre-drop window; generateLuggage
	 * sets it again after each luggage is built.
	 */
	private boolean selectLauncher = true;
	/**
	 * Index into launchers where the next luggage spawns; generateLuggage also passes that
	 * launcher to the luggage constructor.
	 */
	private int selectedLauncher;
	private int failTarget;
	private float speed;
	protected int luggageUpTo;
	/**
	 * Seconds between timed drops; dropTotalTime counts up from the last drop and is reset on
	 * every drop, timed or collision-triggered.
	 */
	protected float dropTime;
	protected float dropTotalTime;
	/**
	 * Only grows, via updateTime; update() uses it to skip direction inversion during the first
	 * half second.
	 */
	protected float totalTime = 0f;
	public World world;
	protected Box2DDebugRenderer renderer;
	/**
	 * Height in Box2D units; luggage whose y drops below it is resolved against the tubes and
	 * removed.
	 */
	private final float tubeDetectionHeight;
	private final SpritePlus floor;
	public AssetManager assetManager;
	private BodyEditorLoader loader;
	/**
	 * Built ahead of time by generateLuggage and only put into play by initiateLuggage on the next
	 * drop; null when the rolled type has no case.
	 */
	private Luggage nextLuggage;
	private BasicEmitter	normalEmitter;
	/**
	 * getDampingValues(int) indexes this list by luggage type, so entry n belongs to type n, while
	 * entry 0 is the fallback for name lookups.
	 */
	private Array<LuggageDamping> luggageDampingValues;
	protected float VIPExtraFactor = 1f;
	protected int currentLevel;
	/**
	 * Decremented on every generated luggage outside level 31; while it stays above zero, any VIP
	 * roll is discarded.
	 */
	protected int VIPrepetitions = 1; // prevents to have VIP one next to another
	protected boolean forceNoVIP = false;
	
	public GameLevel(CrazyBelts crazyBelts, GameScreen gameScreen, Vector2 gravity){
		this.crazyBelts = crazyBelts;
		this.gameScreen = gameScreen;
		
		this.assetManager = crazyBelts.assetManager;
		
		renderer = new Box2DDebugRenderer();
		objectsArray = new Array<GameObject>();
		luggageArray = new Array<Luggage>();
		launchers = new Array<GameLauncher>();
		
		
		world = new World(gravity, true); 
		
		TextureAtlas atlas = assetManager.get("data/game_level.atlas", TextureAtlas.class);
		floor = new SpritePlus(atlas, "floor", null, null);
		floor.sprite.setOrigin(0f, 0f);
		floor.setScale(2.0f);
		
		// floor top converted from pixels to world units
		tubeDetectionHeight = (floor.getY() + floor.getHeight() * floor.getScaleY() - 5f) * CrazyBelts.WORLD_TO_BOX; 

		loader = new BodyEditorLoader( Gdx.files.internal("data/cb_physics_final.json"));
		
		normalEmitter = new BasicEmitter(assetManager.get("data/common.atlas", TextureAtlas.class), "star");

		luggageDampingValues = new Array<LuggageDamping>();
	}
	
	/**
	 * Loads the scene into this level's own world. A malformed file throws SerializationException,
	 * which is swallowed and logged only in DEBUG, leaving the level without those bodies.
	 */
	public void addRUBE(String filename){
		try{
			RubeSceneLoader rubeSceneLoader = new RubeSceneLoader(world);
	        rubeSceneLoader.loadScene( Gdx.files.internal("data/RUBE/" + filename));
		}catch(SerializationException ex){
			if(CrazyBelts.DEBUG)
				Gdx.app.log("RUBE ERROR", "Error while loading the RUBE scene");
		}
	}
	
	/**
	 * Only GameElectricShock instances among the level objects react; others are skipped.
	 */
	public void activateRays(){
		for(GameObject go: objectsArray){
			if(go instanceof GameElectricShock){
				((GameElectricShock)go).activateRay();
			}
		}
	}

	protected void setCurrentLevel(){
		currentLevel = crazyBelts.currentLevel;
	}
	
	public void generateLuggage(){
		
		setCurrentLevel();

		// MathUtils.random(int, int) is inclusive at both ends, so color ranges over 1..tube count
		// and type over 1..luggageUpTo.
		color = MathUtils.random(1, gameTubes.length); 
		type = MathUtils.random(1, luggageUpTo); 
		
		VIP = false;

		if(crazyBelts.currentLevel == 31){ // special VIP level: VIP chance is based on the level
			// The int *= float truncates. Example at level 31 with VIPExtraFactor 1: 31*1.5 = 46.5
			// becomes 46, so the roll is random(1, 54) == 1, a 1-in-54 chance. The cap at 99 keeps
			// the upper bound at least 1. This branch leaves VIPrepetitions untouched.
			VIPFactor = (int) (currentLevel * 1.5f);
			VIPFactor *= VIPExtraFactor;
			VIP = crazyBelts.currentLevel > 8 && MathUtils.random(1, 100-(VIPFactor > 99 ? 99: VIPFactor)) == 1;

		}else{
			// The VIP chance is 1 in limitVIP: 1/15 by default, 1/10 on levels 37–48, 1/7 on
			// levels 49–60, and none up to level 8.
			limitVIP = 15;
			
			if(crazyBelts.currentLevel > 36 && crazyBelts.currentLevel <= 48 ){
				
				limitVIP =  10;
				
			}else if(crazyBelts.currentLevel > 48 && crazyBelts.currentLevel <= 60 ){
				// increase the probability to have a VIP
				limitVIP =  7;
			}
			
			VIP = crazyBelts.currentLevel > 8 && MathUtils.random(1, limitVIP) == 1;
		
			// Trace for limitVIP 15: an accepted VIP sets the counter to 5, and the next four
			// calls decrement it to 4, 3, 2, 1 and discard any VIP. The fifth call reaches 0 and
			// may roll a VIP again, so limits 10 and 7 leave three and two plain luggage between
			// VIPs. The initial value of 1 lets the very first luggage be a VIP.
			VIPrepetitions--;

			if(VIPrepetitions > 0){
				VIP = false;
			}else{ 
				if(VIP){
					switch(limitVIP){
						case 15:
							VIPrepetitions = 5;
							break;
						case 10:
							VIPrepetitions = 4;
							break;
						case 7:
							VIPrepetitions = 3;
							break;
					}
	
				}				
			}

		}
		
		// Applied after the counter logic, so a VIP cancelled here has still reset VIPrepetitions.
		if(forceNoVIP){
			VIP = false;
		}

		
		// Copies the type's damping into the reused field; the type is used directly as the list
		// index.
		dampingValues.set(this.getDampingValues(type));

		// Each luggage is built against the currently selected launcher. A luggageUpTo above 6 can
		// roll a type with no case, which leaves nextLuggage null.
		switch(type){
			case 1:
				nextLuggage = new StandardLuggage(crazyBelts, assetManager, world, launchers.get(selectedLauncher), loader, color, VIP,  dampingValues.x, dampingValues.y);
				break;
			case 2:
				nextLuggage = new DogLuggage(crazyBelts, assetManager, world, launchers.get(selectedLauncher), loader, color, VIP,  dampingValues.x, dampingValues.y);
				break;
			case 3:
				nextLuggage = new BandLuggage(crazyBelts, assetManager, world, launchers.get(selectedLauncher), loader, color, VIP,  dampingValues.x, dampingValues.y);
				break;
			case 4:
				nextLuggage = new SurfLuggage(crazyBelts, assetManager, world, launchers.get(selectedLauncher), loader, color, VIP,  dampingValues.x, dampingValues.y);
				break;
			case 5:
				nextLuggage = new LuxuryLuggage(crazyBelts, assetManager, world, launchers.get(selectedLauncher), loader, color, VIP,  dampingValues.x, dampingValues.y);
				break;
			case 6:
				nextLuggage = new BiohazardLuggage(crazyBelts, assetManager, world, launchers.get(selectedLauncher), loader, color, VIP, gameTubes.length,  dampingValues.x, dampingValues.y);
				// The flag stored under the subclass's key makes this biohazard hint appear only
				// once. The hint is appended to the running tutorial, or a new tutorial is created
				// when none is active.
				if(!(Boolean)crazyBelts.gameStateManager.getField(this.getBiohazardTutorialkey())){
					crazyBelts.gameStateManager.setField(this.getBiohazardTutorialkey(), new Boolean(true));
					Action action = new Action(0.1f, 4f, true);
					action.addElement( new Text(crazyBelts, crazyBelts.lavos48, "TutorialBiohazard", 150f, 680f, 5f, action.getDuration(), new Color(Color.WHITE), 0.6f) );
					action.addElement( new Arrow(crazyBelts, "normal", "right", 280f, 720f,  4f) );
					action.setGameScreen(gameScreen);					
					// add the action to the current tutorial (or create one)
					if(gameScreen.getTutorial() != null){
						gameScreen.getTutorial().addAction(action);
					}else{
	    				Tutorial tutorial = new Tutorial(gameScreen);
	    				tutorial.addAction(action);
						gameScreen.setTutorial(tutorial);
					}
				}				
				break;
			default:
				nextLuggage = null;
		}
		// Makes the next pre-drop window choose a fresh launcher.
		selectLauncher = true;
	}
	
	protected abstract String getVIPTutorialKey();

	protected abstract String getBiohazardTutorialkey();

	/**
	 * The search starts at index 1, so entry 0 is never matched by name and is returned when no
	 * name matches. An empty list makes get(0) throw.
	 */
	public Vector2 getDampingValues(String luggageName){
		for(int i = 1; i < luggageDampingValues.size; i++){
			if(luggageDampingValues.get(i).name.equals(luggageName)){
				return new Vector2(luggageDampingValues.get(i).linear, luggageDampingValues.get(i).angular);
			}
		}
		return new Vector2(luggageDampingValues.get(0).linear, luggageDampingValues.get(0).angular);
	}
	
	public Vector2 getDampingValues(int luggageType){
		return new Vector2(luggageDampingValues.get(luggageType).linear, luggageDampingValues.get(luggageType).angular);
	}
	
	/**
	 * Both accessors need nextLuggage to be non-null, that is, a rolled type that had a case.
	 */
	public Image getNextLuggageImage(float targetHeight){
		return new Image(nextLuggage.getNextLuggageFrame(targetHeight));
	}

	public TextureRegion getNextLuggage(float targetHeight){
		return nextLuggage.getNextLuggageFrame(targetHeight);
	}
	
	/**
	 * All tubes are boosted together, which is why the two readers below sample only tube 0.
	 */
	public void activateColorBooster(float duration, int gradient){
		for(int i = 0; i < gameTubes.length; i++){
			gameTubes[i].activateColorBooster(duration, gradient);
		}
	}
	
	public float getColorRestTime(){
		return gameTubes[0].getBoosterRestTime();
	}
	
	public boolean isColorBooster(){ return gameTubes[0].colorBooster; }
	
	/**
	 * Kept apart from update(); the caller decides when level time advances.
	 */
	public void updateTime(){
		dropTotalTime += CrazyBelts.gameDelta;
		totalTime += CrazyBelts.gameDelta;
	}
	
	public void update(){
		
		normalEmitter.update(CrazyBelts.gameDelta);
		
		// falling. Check if a launcher is animating
		for(int i = 0; i < launchers.size; i++){
			// A launcher that is not already animating and reports a collision forces an immediate
			// drop. All launchers animate, a new launcher is picked and the drop timer restarts.
			if(!launchers.get(i).isAnimate() && launchers.get(i).getCollision()){
				// launcher hit: animate all the launchers and drop the next luggage
				for(int j = 0; j < launchers.size; j++){
					launchers.get(j).doAnimate();
				}
				// MathUtils.random(int) is inclusive, giving an index from 0 to size-1.
				selectedLauncher = launchers.size == 1 ? 0:MathUtils.random(launchers.size - 1); 
				selectLauncher = false;
				dropTotalTime = 0;
				crazyBelts.audioManager.playSound("fall_mixed");
				if(nextLuggage != null){ 
					nextLuggage.initiateLuggage();
					luggageArray.add(nextLuggage); // store the luggage object
				}
				generateLuggage();
			}
		}
		
		// The selected launcher animates during the last 0.1 s before a drop. Example with
		// dropTime 3: from 2.9 s the launcher animates, and past 3.0 s the luggage drops and the
		// timer restarts at 0.
		if(dropTotalTime > dropTime - 0.1f){ // begin selecting the launcher
			// show the specific launcher
			launchers.get(selectedLauncher).doAnimate();
			if(selectLauncher){
				selectedLauncher = launchers.size == 1 ? 0:MathUtils.random(launchers.size - 1);
				selectLauncher = false;
			}
			if(dropTotalTime > dropTime){
				dropTotalTime = 0; // reset time
				crazyBelts.audioManager.playSound("fall_mixed");
				if(nextLuggage != null){
					nextLuggage.initiateLuggage();
					luggageArray.add(nextLuggage); // store the luggage object
				}
    			// Checked before generateLuggage replaces nextLuggage, so it tests the luggage
    			// just dropped; the VIP hint is shown once, like the biohazard one.
    			if( !(Boolean)crazyBelts.gameStateManager.getField(this.getVIPTutorialKey()) && nextLuggage.isVIP()){
    				crazyBelts.gameStateManager.setField(this.getVIPTutorialKey(), new Boolean(true));
    				Action action = new Action(0.55f, 3f, true);
					Text text = new Text(crazyBelts, crazyBelts.lavos48, "TutorialVIP", 80f, 450f, 5f, action.getDuration(), new Color(Color.WHITE), 0.6f); 
    				action.addElement(text);
    				action.setGameScreen(gameScreen);
    				//add the action to the current tutorial (or create one)
    				if(gameScreen.getTutorial() != null){
    					gameScreen.getTutorial().addAction(action);
    				}else{
        				Tutorial tutorial = new Tutorial(gameScreen);
        				tutorial.addAction(action);
						gameScreen.setTutorial(tutorial);
    				}
    			}
				generateLuggage();
			}
		}
		
		// update the objects in the level
		for(int i = 0; i < objectsArray.size; i++){
			objectsArray.get(i).update(CrazyBelts.gameDelta);
			// After the first 0.5 s, a physics object that has stopped moving reverses direction.
			if(totalTime > 0.5f && (objectsArray.get(i) instanceof GameObjectPhysicGeneric) &&
					!((GameObjectPhysicGeneric)objectsArray.get(i)).isMoving()){
				((GameObjectPhysicGeneric)objectsArray.get(i)).invertDirection();
			}
		}
		
		// update the tubes in the level
		for(int i = 0; i < gameTubes.length; i++){
			gameTubes[i].update(CrazyBelts.gameDelta);
		}
		
		// update the luggage in the level
		for(int i = 0; i < luggageArray.size; i++){
			
			luggageArray.get(i).update(CrazyBelts.gameDelta);
			
			// A match is either the same color or any active booster. Three particle bursts go to
			// the tube's left edge, centre and right edge, 70 px above its y.
			if(luggageArray.get(i).getY() < tubeDetectionHeight){
				for(int j = 0 ; j < gameTubes.length; j++){
					if(gameTubes[j].isXInside(luggageArray.get(i).getX()) ){
						// check the color 
						if(luggageArray.get(i).luggageColor == gameTubes[j].tubeColor || gameTubes[j].colorBooster){
							
							// normal action
							normalEmitter.addParticle(15, new Vector2(gameTubes[j].getMinX(), gameTubes[j].getY()+70f), new Rectangle(-75f,-25f, 75f, 125f), new Vector2(40f, 80f), null, 1f, true, .8f);
							normalEmitter.addParticle(15, new Vector2((gameTubes[j].getMinX() + gameTubes[j].getMaxX())*0.5f, gameTubes[j].getY()+70f), new Rectangle(-50f,50f, 75f, 125f), new Vector2(40f, 80f), null, 1f, true, .8f);
							normalEmitter.addParticle(15, new Vector2(gameTubes[j].getMaxX(), gameTubes[j].getY()+70f), new Rectangle(25f,75f, 75f, 125f), new Vector2(40f, 80f), null, 1f, true, .8f);
							correctTubeAction();
							
						}else{
							gameScreen.shakeCamera.shake();
							if(luggageArray.get(i).isVIP()){
								gameScreen.failLevel("VIPReason");
							}else{
								gameScreen.removeStar();
							}

						}
						
						// Only the first tube whose range contains the luggage's x is judged.
						break;
					}
				}
				// the luggage is removed once it is below the tubes, whether it hit a tube or not
				luggageArray.get(i).dispose(world);
				luggageArray.removeIndex(i);
				// Steps back because removeIndex shifts the next luggage into slot i.
				i--;
			}else{
				// check luggage sleeping to see if it needs to be removed
				if(luggageArray.get(i).isSleeping()){
					if(!luggageArray.get(i).isFadeOff()){
						luggageArray.get(i).doFadeOff();
					}
					if(luggageArray.get(i).isFadeOffFinished()){
						gameScreen.shakeCamera.shake();
						if(luggageArray.get(i).isVIP()){
							gameScreen.failLevel("VIPReason");
						}else{
							gameScreen.removeStar();
							luggageArray.get(i).dispose(world);
							luggageArray.removeIndex(i);
							i--;
						}
					}

				}else{
					if(luggageArray.get(i).isFadeOff()){
						luggageArray.get(i).cancelFadeOff();
					}
					
				}
			}
		}
	}
	
	// Specific calls made for each level
	protected abstract void correctTubeAction();

	public void updateWorld(){
		// Advances physics by the frame's game delta with 13 velocity and 13 position iterations.
		world.step(CrazyBelts.gameDelta, 13, 13);
	}
	
	public Array<Luggage> getLuggageArray(){
		return luggageArray;
	}
	
	public void debugWorld(SpriteBatch batch){
		// A scaled copy of the projection makes debug shapes in Box2D units line up with
		// pixel-space sprites, without altering the batch's own matrix.
		renderer.render(world, batch.getProjectionMatrix().cpy().scl(CrazyBelts.BOX_TO_WORLD));
	}

	private int floorTiles;
	
	/**
	 * Draw order is luggage, tubes, objects, then floor, so later groups cover earlier ones.
	 */
	public void drawWorld(SpriteBatch batch){
		for(int i = 0; i < luggageArray.size; i++){
			luggageArray.get(i).render(batch);
		}
		
		for(int i = 0; i < gameTubes.length; i++){
			gameTubes[i].render(batch);
		}		
		
		for(int i = 0; i < objectsArray.size; i++){
			objectsArray.get(i).render(batch);
		}
		
		// draw the floor
		floorTiles = (int) (Scaler.getWidth() / floor.getWidth() * floor.getScaleX());
		for(int i = 0; i< floorTiles; i++){
			// Each tile steps by its scaled width minus 1.1 px, so neighbouring tiles overlap
			// slightly.
			floor.setX((floor.getWidth()*floor.getScaleX() - 1.1f) * i);
			floor.draw(batch);
		}
	}
	
	/**
	 * Moving-board guides and tube particles are drawn here, behind what drawWorld draws.
	 */
	public void drawBackground(SpriteBatch batch){
		for(GameObject go: objectsArray){
			if(go instanceof GameMovingBoard){
				((GameMovingBoard)go).renderGuides(batch);
			}
		}

		normalEmitter.draw(batch);
	}
	
	abstract public	void drawForeground(SpriteBatch batch);
	
	/**
	 * Tubes and objects release their bodies before the world is disposed. Launchers are covered
	 * because addLauncher also puts them in objectsArray.
	 */
	public void disposeLevel(){
		
		for(int i = 0 ; i < gameTubes.length; i++){
			gameTubes[i].dispose(world);
		}
		for(int i = 0; i < objectsArray.size; i++){
			objectsArray.get(i).dispose(world);
		}
		
		world.dispose();
		renderer.dispose();
		normalEmitter.dispose();
		luggageDampingValues.clear();
	}
	
	public float getFloorHeight(){
		return floor.getHeight() * floor.getScaleY();
	}

	public Array<GameObject> getObjectsArray() {
		return objectsArray;
	}

	public int getFailTarget() {
		return failTarget;
	}

	public float getSpeed() {
		return speed;
	}

	public int getLuggageUpTo() {
		return luggageUpTo;
	}

	public float getDropTime() {
		return dropTime;
	}

	public void setObjectsArray(Array<GameObject> objectsArray) {
		this.objectsArray = objectsArray;
	}

	public void setFailTarget(int failTarget) {
		this.failTarget = failTarget;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setLuggageUpTo(int luggageUpTo) {
		this.luggageUpTo = luggageUpTo;
	}

	public void setDropTime(float dropTime) {
		this.dropTime = dropTime;
		// Starting the timer 0.1 s short of dropTime opens the first pre-drop window immediately.
		this.dropTotalTime = this.dropTime - 0.1f;
	}


	public void setWorld(World world) {
		this.world = world;
	}

	public void setRenderer(Box2DDebugRenderer renderer) {
		this.renderer = renderer;
	}
	
	public void addObject(GameObject go){
		objectsArray.add(go);
	}

	public World getWorld() {
		return world;
	}

	public GameObject[] getGameTubes() {
		return gameTubes;
	}
	
	public void setGameTubes(GameTube[] gameTubes) {
		this.gameTubes = gameTubes;
		
		// Picks the first launcher and builds the first nextLuggage, so launchers, luggageUpTo and
		// damping entries must already be set.
		selectedLauncher = launchers.size == 1 ? 0:MathUtils.random(launchers.size - 1);

		generateLuggage();
	}

	public Array<GameLauncher> getLaunchers(){ return launchers; }
	
	public void addLauncher(GameLauncher gl){
		// Also registering the launcher as a level object gets it updated, rendered and disposed
		// with the other objects.
		launchers.add(gl);
		this.addObject(gl);
	}

	public void addDamping(LuggageDamping luggageDamping) {
		luggageDampingValues.add(luggageDamping);
	}

	public void clearDamping() {
		luggageDampingValues.clear();
	}	
	
	/**
	 * Working values for generateLuggage, held in fields; dampingValues is one Vector2 reused on
	 * every call.
	 */
	private int color, type;
	private int VIPFactor;
	private int limitVIP;
	private boolean VIP;
	private Vector2 dampingValues = new Vector2();
	
}
