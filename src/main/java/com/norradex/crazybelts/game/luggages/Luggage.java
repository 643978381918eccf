/*
 * A base type for animated, physics-driven game pieces. The constructor loads colour-prefixed
 * stand, falling and hit frames from an atlas, builds a dynamic Box2D body from the loader's
 * fixtures, and leaves the body asleep. initiateLuggage must run before play: it wakes the body,
 * installs a contact listener that keeps a per-piece touch count, and builds costume sprites. Each
 * update turns the body pose into a pixel position and angle, picks the animation from the touch
 * count, wraps the body across the screen edges, and advances fade-off and trail sampling. render
 * reads that state, so update must come first.
 */
package com.norradex.crazybelts.game.luggages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.BodyEditorLoader;
import com.norradex.crazybelts.game.GameLauncher;
import com.norradex.crazybelts.game.GameObject;
import com.norradex.crazybelts.game.graphics.AuraShader;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.gamestate.DutyFreeCostume;
import com.norradex.support.MiscUtils;
import com.norradex.support.Scaler;

/**
 * Subclasses matter to generateCostumes, which picks costume offsets and allowed slots by testing
 * the concrete type with instanceof.
 */
public abstract class Luggage extends GameObject{
	
	/**
	 * States accepted by setAnimation. Any other value leaves the current animation unchanged.
	 */
	public static final int ANIMATION_STATE_STAND 		= 0;
	public static final int ANIMATION_STATE_FALLING 	= 1;
	public static final int ANIMATION_STATE_HIT 		= 2;

	private World world;
	private CrazyBelts crazyBelts;
	
	/**
	 * Key for the loader's fixture shapes and origin, prefix of the "<type>_ouch" sound, and
	 * suffix of the body's "luggage_<type>" user data.
	 */
	public String type;	
	/**
	 * Half of the drawn size in Box2D units. Both the fixture loader and every draw call use twice
	 * this value, scaled by BOX_TO_WORLD for pixels.
	 */
	protected float gameActorWidth;
	protected float gameActorHeight;

	//Body stuff
	protected Vector2 actorOrigin 			= null;
	/**
	 * Pixel position of the sprite's origin-aligned corner, recomputed from the body on each
	 * update and after each wrap.
	 */
	protected Vector2 spritePosition;
	protected float spriteAngle;
	
	/**
	 * Values 1, 2 and 3 select the green, blue and red frame prefixes in the constructor.
	 */
	public int luggageColor;
	public Body actorBody;
	private float friction 					= 0.25f;
	private float boxDensity 				= .001f;
	
	//animation stuff
	private Animation standAnimation;
	private Animation fallingAnimation;
	private Animation hitAnimation;
	protected Animation currentAnimation 		= null;
	
	private boolean hit 						= false;
	private boolean fallen 						= false;
	/**
	 * Reset to 0 by every setAnimation call, so the new animation starts from its first frame.
	 */
	protected float total_time 					= 0; //total time of the animation
	private int animationState 					= Luggage.ANIMATION_STATE_FALLING;
	
	//Contact-Listening...
	private int	contacts						= 0;
	
	//DUPLICATED RIGHT and LEFT
	private boolean duplicatedRight 			= false; 
	private boolean duplicatedLeft 				= false;
	
	//FadeOff
	private boolean fadeOff 					= false;
	private boolean fadeOffFinished 			= false;
	/**
	 * Stays true until initiateLuggage, so a fade requested before launch does not advance.
	 */
	private boolean initialStop 				= true;
	
	protected float fadeOffAlpha 					= 1;
	/**
	 * With a 1 s delay and a 1 s duration, alpha holds at 1 for the first second, then blends
	 * toward 0. At fadeOffTime 1.5 the blend factor is (1.5 - 1) / 1 = 0.5, and after 2 s
	 * fadeOffFinished is set.
	 */
	private float fadeOffDuration 				= 1;
	private float fadeOffTime 					= 0;
	private float fadeOffInit 					= 1;
	
	private boolean VIP;
	private AuraShader auraShader;
	
	
	/**
	 * Advanced only by getNextLuggageFrame, independently of total_time.
	 */
	private float nextLuggageTime 				= 0f;
	
	/**
	 * Supplies the RGB of the main draw; its alpha is replaced by fadeOffAlpha.
	 */
	protected Color tintColor						= new Color(1, 1, 1, 1);
	
	//BulletTime
	private int maxLast = 5;
	private int lastIndex;
	private Vector2[] lastPositions = new Vector2[maxLast];
	private float[] lastRotations = new float[maxLast];
	private float totalLastTime;
	private float totalLastLimit = 0.2f;
	private boolean bulletTime;
	
	//Costumes
	private SpritePlus costumeHead;
	private SpritePlus costumeBody;
	private SpritePlus costumeFoot;
	private Vector2 costumeHeadPos;
	private Vector2 costumeBodyPos;
	private Vector2 costumeFootPos;
	private Body costumeHeadBody;
	private Body costumeBodyBody;
	private Body costumeFootBody;
	private TextureAtlas costumeAtlas;
		
	/**
	 * Switching on clears every stored snapshot, so no stale trail is drawn. Switching off keeps
	 * the arrays, but render ignores them.
	 */
	public void turnBulletTime() {
		bulletTime = !bulletTime;
		if(bulletTime) {
			lastIndex = 0;
			totalLastTime = 0;
			for (int i = 0; i < lastPositions.length; i++) lastPositions[i] = null;
		}
	}
	
	/**
	 * click must be in Box2D units, because testPoint works in body-world coordinates. Returns
	 * true if any fixture contains the point.
	 */
	public boolean isTouched(Vector2 click) {
		for (int i = 0; i < actorBody.getFixtureList().size; i++) {
			if (actorBody.getFixtureList().get(i).testPoint(click)) return true;
		}
		return false;
	}
	
	
	/**
	 * Call once when the piece is launched. It enables fade-off, wakes the body the constructor
	 * put to sleep, and then attaches costumes.
	 */
	public void initiateLuggage(){
		this.initialStop = false;
		actorBody.setAwake(true);
		
		// The world holds a single contact listener, so each call replaces the previous one. It
		// counts each contact for the piece that owns the touching fixture (its user data), so
		// every launched piece keeps its own count.
		this.world.setContactListener(new ContactListener() {
			 
            @Override
            public void endContact(Contact contact) {
                Luggage luggage = null;
                try {
                	// Fixture user data that is not a piece throws here. The catch lets the B side
                	// still be checked.
                	luggage = (Luggage) contact.getFixtureA().getUserData();
                	if(luggage != null) {
	                	if (luggage.contacts > 0) {
	                		--luggage.contacts;
	                	}
	                	return;
	                }
                } catch (Exception e){
                	if (CrazyBelts.DEBUG) e.printStackTrace();	
                } 
               
                try {
                	luggage = (Luggage) contact.getFixtureB().getUserData();
                	if(luggage != null) {
                		if (luggage.contacts > 0) {
	                		--luggage.contacts;
	                	}
	                	return;
	                }
                } catch (Exception e){
                	if (CrazyBelts.DEBUG) e.printStackTrace();
                }
                
            }
 
            @Override
            public void beginContact(Contact contact) {
                // Same lookup as endContact: side A is tried first, and only one piece per contact
                // is counted. Begin and end therefore always adjust the same piece's count.
                Luggage luggage = null;
                try {
                	luggage = (Luggage) contact.getFixtureA().getUserData();
                	if(luggage != null) {
	                	++luggage.contacts;
	                	return;
	                }
                } catch (Exception e){
                	e.printStackTrace();
                }
                
                try {
                	luggage = (Luggage) contact.getFixtureB().getUserData();
                	if(luggage != null) {
	                	++luggage.contacts;
	                	return;
	                }
                } catch (Exception e){
                	e.printStackTrace();
                }
                
            }
 
            // Intentionally empty: contacts are only counted, never altered.
            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
 
            }
 
            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {}
        });
		
		
		generateCostumes();
	}
	
	/**
	 * Each equipped entry other than -1 indexes crazyBelts.costumes. Height 2 fills the head slot,
	 * height 1 the body slot, and any other height the foot slot, and a later entry of the same
	 * height overwrites an earlier one. Band, dog and biohazard pieces get no costumes, luxury
	 * pieces get only body items, and surf pieces get no scarf.
	 */
	private void generateCostumes() {
		Array<DutyFreeCostume> costumes = crazyBelts.costumes;
		Array<Integer> costumesEquipped = (Array<Integer>) crazyBelts.gameStateManager.getField("costumesEquipped");
		
		for (int i = 0; i < costumesEquipped.size; i++) {
			if(costumesEquipped.get(i) != -1){
				DutyFreeCostume currentCostume = costumes.get(costumesEquipped.get(i));
					
				// A subclass not named below keeps the offset (0, 0).
				Vector2 currentPos = new Vector2();
				
				if (this instanceof StandardLuggage) {
					currentPos.set(currentCostume.posStandard);
				} else if (this instanceof DogLuggage) {
					currentPos.set(currentCostume.posDog);
				} else if (this instanceof BandLuggage) {
					currentPos.set(currentCostume.posBand);
				} else if (this instanceof SurfLuggage) {
					currentPos.set(currentCostume.posSurf);
				} else if (this instanceof LuxuryLuggage) {
					currentPos.set(currentCostume.posLuxury);
				} else if (this instanceof BiohazardLuggage) {
					currentPos.set(currentCostume.posBiohazard);
				}
				
				if (!(this instanceof BandLuggage) && !(this instanceof DogLuggage) && !(this instanceof BiohazardLuggage)) {			
					if (currentCostume.height == 2) {
						if (!(this instanceof LuxuryLuggage)) {
							costumeHead = new SpritePlus(costumeAtlas, currentCostume.key, null, null);
							costumeHead.setScale(0.3f);
							costumeHeadPos = currentPos;
						}
					} else if (currentCostume.height == 1) {
						if (!(this instanceof SurfLuggage) || !currentCostume.key.equals("scarf")) {
							costumeBody = new SpritePlus(costumeAtlas, currentCostume.key, null, null);
							// The scarf is drawn at 0.39 scale, every other body item at 0.3.
							costumeBody.setScale(currentCostume.key.equals("scarf") ? 0.39f: 0.3f);
							costumeBodyPos = currentPos;
						}
					} else {
						if (!(this instanceof LuxuryLuggage)) {
							costumeFoot = new SpritePlus(costumeAtlas, currentCostume.key, null, null);
							costumeFoot.setScale(0.3f);
							costumeFootPos = currentPos;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds frames, body and fixtures, but leaves the body asleep at the top of the screen above
	 * the launcher centre until initiateLuggage. actorRatio is raised by 1.2 before any size is
	 * computed.
	 */
	public Luggage(CrazyBelts crazyBelts, AssetManager assetManager, World world, GameLauncher gLauncher, BodyEditorLoader loader, int color,							
			String luggageType, float actorRatio ,String animAtlasPath, int standAnimationFrames, int fallingAnimationFrames, int hitAnimationFrames, boolean VIP, 
			float linearDamping, float angularDamping) {
		
		actorRatio *= 1.2f;
		
		this.world = world;
		this.crazyBelts = crazyBelts;
		
		this.VIP = VIP;

		TextureAtlas actorAnimAtlas = assetManager.get(animAtlasPath, TextureAtlas.class);
		
		//animation stuff
		this.type = luggageType;
		String prefixFileName = "";
		
		this.luggageColor = color;
		
		// A colour outside 1–3 leaves the prefix empty, so region names become "_stand",
		// "_falling" and "_hit".
		if(type != "biohazard") {
			switch (color){
				case 1:
					prefixFileName = "green";
					break;
				case 2:
					prefixFileName = "blue";
					break;
				case 3:
					prefixFileName = "red";
					break;
			}
		} else {
			prefixFileName = "biohazard";
		}
		
		Array<TextureRegion> standAnimationTextureRegion = new Array<TextureRegion>(standAnimationFrames);
		Array<TextureRegion> fallingAnimationTextureRegion = new Array<TextureRegion>(fallingAnimationFrames);
		Array<TextureRegion> hitAnimationTextureRegion = new Array<TextureRegion>(hitAnimationFrames);
		
		// Atlas regions are looked up by name plus an index starting at 1.
		for(int i=1; i<=standAnimationFrames; i++){
			standAnimationTextureRegion.add(new TextureRegion(actorAnimAtlas.findRegion(prefixFileName + "_stand",i)));
		}
		
		for(int i=1; i<=fallingAnimationFrames; i++){
			fallingAnimationTextureRegion.add(new TextureRegion(actorAnimAtlas.findRegion(prefixFileName + "_falling",i)));
		}
		
		for(int i=1; i<=hitAnimationFrames; i++){
			hitAnimationTextureRegion.add(new TextureRegion(actorAnimAtlas.findRegion(prefixFileName + "_hit",i)));
		}
		
		// Each stand frame lasts 5 / frames seconds, so 10 frames give 0.5 s per frame.
		standAnimation = new Animation(5f/standAnimationFrames,standAnimationTextureRegion, 2); //5f --> duration
		fallingAnimation = new Animation(1f/fallingAnimationFrames,fallingAnimationTextureRegion, 0); //1 seg to play the animation
		hitAnimation = new Animation(1f/hitAnimationFrames,hitAnimationTextureRegion, 0); //1 seg to play the animation

		// get animations frame dimensions
		this.gameActorWidth 	= standAnimation.getKeyFrame(0).getRegionWidth() * actorRatio * 1.67f;
		this.gameActorHeight 	= standAnimation.getKeyFrame(0).getRegionHeight() * actorRatio * 1.67f;
		
		BodyDef bd = new BodyDef();
		// pixel to Box2D scale is 1/9
		bd.position.set(gLauncher.getGameLauncherXCenter() * CrazyBelts.WORLD_TO_BOX, Scaler.getHeight() * CrazyBelts.WORLD_TO_BOX);
		bd.type = BodyDef.BodyType.DynamicBody;
		
		bd.linearDamping = linearDamping;
		bd.angularDamping = angularDamping;
	
		FixtureDef fd = new FixtureDef();
		fd.density = boxDensity;
		fd.friction= friction;
		fd.restitution = CrazyBelts.globalRestitution;
		fd.isSensor = false;
		
		// These fixtures collide only with fixtures whose category has bit 4 set. Because bit 2 is
		// not in the mask, two pieces never collide with each other.
		fd.filter.categoryBits = 2;
		fd.filter.maskBits = 4;
		
		this.actorBody = world.createBody(bd);
		this.actorBody.setUserData("luggage_" + type);
		loader.attachFixture(actorBody, this.type, fd, this.gameActorWidth * 2);
		// The contact listener finds the piece from its fixtures.
		for (Fixture fixture : actorBody.getFixtureList())
			fixture.setUserData(this);
		// Box2D-unit offset at the fixtures' scale. Subtracting it from the body position gives
		// the sprite corner used by convertSpritePosition.
		this.actorOrigin = loader.getOrigin(this.type,this.gameActorWidth * 2).cpy();
		
		this.currentAnimation = fallingAnimation;
		
		// VIP pieces get a golden aura, drawn in a separate shader pass in render.
		if (VIP) {
			this.auraShader = new AuraShader(new Color(1, 0.8f, 0.3f, 1), true);	
			auraShader.auraVelocity *= 0.5f;
			auraShader.auraAmplitude *= 0.8f;
		}
		
		// The atlas is only stored here. Costume sprites are created from it in generateCostumes.
		costumeAtlas = assetManager.get("data/costumes.atlas", TextureAtlas.class);
		
		this.actorBody.setAwake(false);
	}
	
	/**
	 * Entering HIT plays "<type>_ouch" only when hit is not already set, so a piece that stays in
	 * the hit state does not repeat the sound.
	 */
	public void setAnimation(int animation) {
		switch(animation) {
		
			case ANIMATION_STATE_FALLING:
				hit = false;
				if (!fallen){
					fallen = true;
				}
				this.currentAnimation = fallingAnimation;
				total_time = 0;
				animationState = animation;
				break;
				
			case ANIMATION_STATE_HIT:
				fallen = false;
				if(!hit){	
					crazyBelts.audioManager.playSound(this.type + "_ouch");
					hit = true;
				}
				this.currentAnimation = hitAnimation;
				total_time = 0;
				animationState = animation;
				break;
			
			case ANIMATION_STATE_STAND:
				hit = false;
				fallen = false;
				this.currentAnimation = standAnimation;
				total_time = 0;
				animationState = animation;
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Example: body at (10, 5) with origin (1, 1) gives (9, 4), which is then multiplied by
	 * BOX_TO_WORLD to get pixels.
	 */
	private void convertSpritePosition(){
		this.spritePosition = (this.actorBody.getPosition().cpy()).sub(this.actorOrigin);
		
		// Box2D to pixel scale is 9
		this.spritePosition.scl(CrazyBelts.BOX_TO_WORLD);
	}

	@Override
	public void update(float deltaTime) {
		
		// Time advances before the state checks below, so the 1.4 s and hit-finished tests include
		// this frame.
		total_time+= deltaTime;	

		//sprite correction to be equivalent of Box2D position
		convertSpritePosition();
		// radians to degrees
		this.spriteAngle = MathUtils.radDeg * actorBody.getAngle();		
		
		//animation changer
		if(this.contacts == 0) {
			if(animationState != Luggage.ANIMATION_STATE_FALLING && total_time > 1.4f){
				setAnimation(Luggage.ANIMATION_STATE_FALLING);
			}
		} else {
			if(animationState == Luggage.ANIMATION_STATE_FALLING) {
				setAnimation(Luggage.ANIMATION_STATE_HIT);
			} else if(animationState == Luggage.ANIMATION_STATE_HIT){
				if(hitAnimation.isAnimationFinished(total_time)){
					setAnimation(Luggage.ANIMATION_STATE_STAND);
				}
			}
		}
		
		//DUPLICATED RIGHT
		if(spritePosition.x < 0 ){
			duplicatedRight = true;

			if(spritePosition.x + gameActorWidth*CrazyBelts.BOX_TO_WORLD < 0){
				actorBody.setTransform(((Scaler.getWidth() + spritePosition.x) * CrazyBelts.WORLD_TO_BOX) + actorOrigin.x, actorBody.getPosition().y, actorBody.getAngle());

				convertSpritePosition();
				duplicatedRight = false;
				duplicatedLeft = true;
			}
		} else {
			duplicatedRight = false;
		}
		
		//DUPLICATED LEFT
		if(spritePosition.x + gameActorWidth*CrazyBelts.BOX_TO_WORLD *2 > Scaler.getWidth() ){
			duplicatedLeft = true;

			if(spritePosition.x + gameActorWidth*CrazyBelts.BOX_TO_WORLD> Scaler.getWidth()){
				actorBody.setTransform(((-(Scaler.getWidth() - spritePosition.x) * CrazyBelts.WORLD_TO_BOX) + actorOrigin.x), actorBody.getPosition().y, actorBody.getAngle());
				convertSpritePosition();
				duplicatedLeft = false;
				duplicatedRight = true;
			}
		} else {
			duplicatedLeft = false;
		}
		
		//FadeOff
		if(fadeOff && !this.initialStop) {
			fadeOffTime += deltaTime;
			
			if (fadeOffTime > fadeOffInit) {
				// The blend factor exceeds 1 after the duration ends. The finished flag below
				// marks that point.
				fadeOffAlpha = MiscUtils.lerp(1, 0, (fadeOffTime - fadeOffInit) / fadeOffDuration);
				
				if (fadeOffTime > fadeOffInit + fadeOffDuration) {
					fadeOffFinished = true;
				}	
			}
		}
		
		
		// Only VIP pieces create an aura shader, so this guard also prevents a null access.
		if (VIP) auraShader.update(deltaTime);
		
		
		if(bulletTime) {
			totalLastTime += deltaTime;
			// Samples use the pixel position and angle just computed above, so trail images line
			// up with what render draws.
			if (totalLastTime > totalLastLimit) {
				totalLastTime = 0f;
				if (lastIndex < maxLast) {
					lastPositions[lastIndex] = new Vector2(spritePosition);
					lastRotations[lastIndex] = spriteAngle;
					lastIndex++;
				} else {
					lastIndex = 0;
				}
			}
			
		}
	}
	
	public boolean isVIP() {
		return this.VIP;
	}

	public void doFadeOff() {
		this.fadeOff = true;
		fadeOffTime = 0;
	}
	
	public void cancelFadeOff() {
		if (fadeOff) {
			fadeOff = false;
			fadeOffTime = 0;
			fadeOffAlpha = 1f;
			fadeOffFinished = false;
		}	
	}
	
	public boolean isFadeOff(){
		return fadeOff;
	}
	
	public boolean isFadeOffFinished(){
		return fadeOffFinished;
	}

	@Override
	public void render(SpriteBatch batch) {
		Color color = null;
		
		// Trail images use the current frame at 0.6 alpha, at each stored position and angle. The
		// batch colour is restored afterwards.
		if (bulletTime) {
			color  = new Color(batch.getColor());
			batch.setColor(color.r, color.g, color.b, 0.6f);
			for (int i = 0; i < lastPositions.length; i++) {
				if (lastPositions[i] != null) {
					batch.draw(currentAnimation.getKeyFrame(total_time), 
							lastPositions[i].x, lastPositions[i].y, 
							this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
							this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
							1, 1, this.lastRotations[i]);
				}
				
			}
			batch.setColor(color);
		}
		
		

		// The batch is ended and restarted around the shader pass. The aura copy is scaled by
		// getAuraScale around the origin, and the normal frame is drawn over it afterwards.
		if (VIP) {
			batch.end();

			auraShader.begin(batch);
			
			batch.draw(currentAnimation.getKeyFrame(total_time), 
					this.spritePosition.x, this.spritePosition.y, 
					this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
					this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
					auraShader.getAuraScale(), auraShader.getAuraScale(), this.spriteAngle);
			
			auraShader.end(batch);
			
			batch.begin();
		}

		// The batch colour is saved here and restored after every draw, including the wrapped
		// copies.
		color = new Color(batch.getColor());
		batch.setColor(this.tintColor.r, this.tintColor.g, this.tintColor.b, this.fadeOffAlpha);

		batch.draw(currentAnimation.getKeyFrame(total_time), 
					this.spritePosition.x, this.spritePosition.y, 
					this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
					this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
					1, 1, this.spriteAngle);

			// Costumes are drawn after the frame so they sit on top. The body item is drawn last,
			// above head and foot.
			drawCostume(batch, costumeHead, costumeHeadBody, costumeHeadPos);
			drawCostume(batch, costumeFoot, costumeFootBody, costumeFootPos);
			drawCostume(batch, costumeBody, costumeBodyBody, costumeBodyPos);
		
		// Wrapped copies repeat the aura, frame and costume draws, shifted by plus or minus the
		// screen width.
		if(duplicatedRight){
			if (VIP) {
				batch.end();

				auraShader.begin(batch);
				
				batch.draw(currentAnimation.getKeyFrame(total_time), 
						Scaler.getWidth() + this.spritePosition.x, this.spritePosition.y, 
						this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
						this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
						auraShader.getAuraScale(), auraShader.getAuraScale(), this.spriteAngle);
				
				auraShader.end(batch);
				
				batch.begin();
			}
			
			batch.draw(currentAnimation.getKeyFrame(total_time), 
					Scaler.getWidth() + this.spritePosition.x, this.spritePosition.y, 
					this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
					this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
					1, 1, this.spriteAngle); 

			drawCostumeRight(batch, costumeHead, costumeHeadBody, costumeHeadPos);
			drawCostumeRight(batch, costumeFoot, costumeFootBody, costumeFootPos);
			drawCostumeRight(batch, costumeBody, costumeBodyBody, costumeBodyPos);
		}
		
		if(duplicatedLeft){
			if (VIP) {
				batch.end();

				auraShader.begin(batch);
				
				batch.draw(currentAnimation.getKeyFrame(total_time), 
						-(Scaler.getWidth() - this.spritePosition.x), this.spritePosition.y, 
						this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
						this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
						auraShader.getAuraScale(), auraShader.getAuraScale(), this.spriteAngle);
				
				auraShader.end(batch);
				
				batch.begin();
			}
			
			batch.draw(currentAnimation.getKeyFrame(total_time), 
					-(Scaler.getWidth() - this.spritePosition.x), this.spritePosition.y, 
					this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD, 
					this.gameActorWidth*CrazyBelts.BOX_TO_WORLD*2, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD*2, 
					1, 1, this.spriteAngle);
			
			drawCostumeLeft(batch, costumeHead, costumeHeadBody, costumeHeadPos);
			drawCostumeLeft(batch, costumeFoot, costumeFootBody, costumeFootPos);
			drawCostumeLeft(batch, costumeBody, costumeBodyBody, costumeBodyPos);
		}
		
		batch.setColor(color);
	}
	
	/**
	 * The position is the sprite corner minus the rotated half-size, plus the rotated half-size
	 * scaled by pos. Example at angle 0 with a 40×30 px half-size, pos (1, 2) and sprite (100,
	 * 100): x = 100 - 40 + 40 = 100, y = 100 - 30 + 60 = 130.
	 */
	private void drawCostume(SpriteBatch batch, SpritePlus costume, Body costumeBody, Vector2 pos) {
		if (costume != null) {
			costume.setOrigin(this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD);
			costume.setPos(spritePosition.cpy().sub(new Vector2(this.gameActorWidth*CrazyBelts.BOX_TO_WORLD, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD).rotate(this.spriteAngle))
					.add(new Vector2(this.gameActorWidth*CrazyBelts.BOX_TO_WORLD * pos.x, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD *pos.y).rotate(this.spriteAngle)));
			costume.setRot(this.spriteAngle);
			costume.draw(batch);
		}
	}
	
	/**
	 * Same placement as drawCostume, then moved one screen width right to match the
	 * duplicatedRight copy.
	 */
	private void drawCostumeRight(SpriteBatch batch, SpritePlus costume, Body costumeBody, Vector2 pos) {
		if (costume != null) {
			costume.setOrigin(this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD);
			costume.setPos(spritePosition.cpy().sub(new Vector2(this.gameActorWidth*CrazyBelts.BOX_TO_WORLD, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD).rotate(this.spriteAngle))
					.add(new Vector2(this.gameActorWidth*CrazyBelts.BOX_TO_WORLD * pos.x, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD * pos.y).rotate(this.spriteAngle)));
			costume.setX(costume.getX() + Scaler.getWidth());
			costume.setRot(this.spriteAngle);
			costume.draw(batch);
		}
	}
	
	/**
	 * Same placement as drawCostume, then moved to x - screen width to match the duplicatedLeft
	 * copy.
	 */
	private void drawCostumeLeft(SpriteBatch batch, SpritePlus costume, Body costumeBody, Vector2 pos) {
		if (costume != null) {
			costume.setOrigin(this.actorOrigin.x*CrazyBelts.BOX_TO_WORLD, this.actorOrigin.y*CrazyBelts.BOX_TO_WORLD);
			costume.setPos(spritePosition.cpy().sub(new Vector2(this.gameActorWidth*CrazyBelts.BOX_TO_WORLD, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD).rotate(this.spriteAngle))
					.add(new Vector2(this.gameActorWidth*CrazyBelts.BOX_TO_WORLD * pos.x, this.gameActorHeight*CrazyBelts.BOX_TO_WORLD * pos.y).rotate(this.spriteAngle)));
			costume.setX(-(Scaler.getWidth() - costume.getX()));
			costume.setRot(this.spriteAngle);
			costume.draw(batch);
		}
	}
	
	
	/**
	 * The stand animation plays on its own clock, so a preview keeps looping whatever state the
	 * piece is in.
	 */
	public TextureRegion getNextLuggageFrame(float time){
		nextLuggageTime += time;
		return standAnimation.getKeyFrame(nextLuggageTime);
	}
	
	/**
	 * Coordinates are in Box2D units, and the current angle is kept.
	 */
	public void setPosition(float x, float y){
		actorBody.setTransform(x, y, actorBody.getAngle());
	}
	
	/**
	 * Returns the body's vector itself in Box2D units. getScaledPosition copies it before scaling.
	 */
	public Vector2 getPosition() {
		return this.actorBody.getPosition();
	}
	
	public Vector2 getScaledPosition() {
		return this.actorBody.getPosition().cpy().scl(CrazyBelts.BOX_TO_WORLD);
	}
	
	public float getX() {
		return this.actorBody.getPosition().x;
	}
	
	public float getY() {
		return this.actorBody.getPosition().y;
	}
	
	public float getScaledX() {
		return this.actorBody.getPosition().x * CrazyBelts.BOX_TO_WORLD;
	}
	
	public float getScaledY() {
		return this.actorBody.getPosition().y * CrazyBelts.BOX_TO_WORLD;
	}
	
	public boolean isSleeping() {
		return !this.actorBody.isAwake();
	}
	
	/**
	 * The body is destroyed in the given world, and the aura shader is disposed only for VIP
	 * pieces.
	 */
	@Override
	public void dispose(World world){
		world.destroyBody(this.actorBody);
		if (auraShader != null) auraShader.dispose();
	}
}
