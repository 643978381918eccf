/*
 * Runs a timed electric beam between two kinematic Box2D discs that can glide toward set targets,
 * and burns luggage the beam touches. While unblocked, update advances a repeating cycle of
 * sparks, beam and idle, loops sounds, moves the discs and animates burned-luggage and
 * escaping-dog effects. render casts the beam through the world while it is on, removes the hit
 * luggage and charges a star or fails the level for a VIP. It then draws the discs, beam pieces
 * and effects. The beam starts blocked, so nothing runs until activateRay.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.graphics.AuraShader;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.luggages.Luggage;
import com.norradex.support.Scaler;

public class GameElectricShock extends GameObject {	
	
	private CrazyBelts 						crazyBelts;
	private GameScreen 						gameScreen;
	
	// logical
	private float elementRadius = 2.16f; 			// 0.24m * 9
	/**
	 * This list is shared with the caller; render disposes and removes entries whose body the beam
	 * hits.
	 */
	private final Array<Luggage> 			luggages;
	private final SpritePlus 				leftCircle;
	private final SpritePlus 				rightCircle;
    private final SpritePlus 				rayLeft;
    private final SpritePlus 				rayRight;
    private final SpritePlus 				rayMiddle;
    private final SpritePlus 				rayMiddleFlip;
    private World 							world;
	/**
	 * Index 0 is the left disc and index 1 the right; a disc given no target keeps null from and
	 * to positions, so it is never moved.
	 */
	private Body[] 							circleBodies;
	private Vector2[] 						fromPosition;
	private Vector2[] 						toPosition;
	/**
	 * Seconds into the current cycle; it resets to 0 after frequency + timespan.
	 */
	private float 							total_time = 0;
	private float 							frequency;
	private float 							timespan;
	private boolean							rayOn = false;
	
	/**
	 * A burned sprite shows for burnedDuration seconds after a hit, counted only while the beam is
	 * unblocked.
	 */
	private boolean							drawBurned = false;
	private float							burnedTotalTime = 0;
	private final float						burnedDuration = 0.2f;
	private final TextureAtlas				newAssets;
	private SpritePlus						burnedSprite;
	
	private Array<SpritePlus>				dogs;
	/**
	 * Dog speed in world units per second: 400 sideways, in the direction set by its flip, and 70
	 * downward.
	 */
	private final Vector2					vDogs = new Vector2(400, -70);
	
	// graphics
	private final AuraShader 				auraShader;
	
	/**
	 * Sparks start this many seconds before frequency is reached.
	 */
	private final float						sparkSeconds = 0.7f;
	private boolean							sparkOn;
	private Vector2							origin;
	private Vector2							size;
	
	/**
	 * flip toggles every 0.14 s and swaps the end and middle sprites, so the beam flickers.
	 */
	private final float						flipLimit = 0.14f;
	private float							flipTime;
	private boolean							flip;						
	
	private float							preElectricTime;
	private float							electricTime;
	/**
	 * The active flags let each phase start its sound once per cycle; the play flags keep that
	 * sound looping.
	 */
	private boolean							activePreElectric = true;
	private boolean							playPreElectric;	
	private boolean 						activeElectric = true;
	private boolean							playElectric;
	
	/**
	 * Starting blocked means the cycle stays still until activateRay.
	 */
	private boolean							rayBlocked = true;
	
	private int 							dir;
	
	// ray end points, reused every frame
	private Vector2							rayPos0 = new Vector2();
	private Vector2							rayPos1 = new Vector2();
	private Vector2							rayFixedPos0 = new Vector2();
	private Vector2							rayFixedPos1 = new Vector2();
	
	public GameElectricShock(CrazyBelts crazyBelts, GameScreen gameScreen, World world, Array<Luggage> luggages, float xPos1, float yPos1, float xPos2,
			float yPos2, Vector2 toPosition1, Vector2 toPosition2, Float velocity1, Float velocity2, float frequency, float timeSpan) 
	{
		// references
		this.gameScreen = gameScreen;
		this.crazyBelts = crazyBelts;
		this.world = world;
		this.luggages = luggages;

		this.frequency = frequency;
		this.timespan = timeSpan;

		this.circleBodies = new Body[2];
		this.fromPosition = new Vector2[2];
		this.toPosition = new Vector2[2];
		
		// texture atlas
		TextureAtlas gameTextureAtlas = crazyBelts.assetManager.get("data/game_level.atlas", TextureAtlas.class);
		
		// sprites
		leftCircle = new SpritePlus(gameTextureAtlas, "electro_left_source", null, null);
		rightCircle = new SpritePlus(gameTextureAtlas, "electro_right_source", null, null);
	    rayLeft = new SpritePlus(gameTextureAtlas, "ray_left", null, null);
	    rayRight = new SpritePlus(gameTextureAtlas, "ray_right", null, null);
	    rayMiddle = new SpritePlus(gameTextureAtlas, "ray_middle", null, null);
	    rayMiddleFlip = new SpritePlus(gameTextureAtlas, "ray_middle_flip", null, null);
	    
		// A disc moves only when it has a target; its start point sets the velocity direction and
		// is passed to moveObject.
		if (toPosition1 != null) {
			this.fromPosition[0] = new Vector2(xPos1, yPos1);
			this.toPosition[0] = toPosition1;
		}
		if (toPosition2 != null) {
			this.fromPosition[1] = new Vector2(xPos2, yPos2);
			this.toPosition[1] = toPosition2;
		}
		
		BodyDef tmpCircleElementBodyDef1 = new BodyDef();
		
		// position
		tmpCircleElementBodyDef1.type = BodyDef.BodyType.KinematicBody;
		tmpCircleElementBodyDef1.position.x = xPos1;
		tmpCircleElementBodyDef1.position.y = yPos1;
		
		// world body
		this.circleBodies[0] = world.createBody(tmpCircleElementBodyDef1);								
		
		CircleShape boardCircleElementPoly1 = new CircleShape();
		boardCircleElementPoly1.setRadius(elementRadius);
		
		// fixture
		FixtureDef fd1  = new FixtureDef();
		fd1.shape 		= boardCircleElementPoly1;
		fd1.friction 	= 0;
		fd1.density 	= 10;
		fd1.restitution = CrazyBelts.globalRestitution;
		fd1.isSensor 	= false;
		// Category 4 with mask 2 means the discs collide only with category-2 fixtures.
		fd1.filter.categoryBits = 4;
		fd1.filter.maskBits = 2;
		
		// add to world
		this.circleBodies[0].createFixture(fd1);
		boardCircleElementPoly1.dispose();
		
		BodyDef tmpCircleElementBodyDef2 = new BodyDef();
		
		// position
		tmpCircleElementBodyDef2.type = BodyDef.BodyType.KinematicBody;
		tmpCircleElementBodyDef2.position.x = xPos2;
		tmpCircleElementBodyDef2.position.y = yPos2;
	
		// world body
		this.circleBodies[1] = world.createBody(tmpCircleElementBodyDef2);
	
		CircleShape boardCircleElementPoly2 = new CircleShape();
		boardCircleElementPoly2.setRadius(elementRadius);
		
		// fixture
		FixtureDef fd2  = new FixtureDef();
		fd2.shape 		= boardCircleElementPoly2;
		fd2.friction 	= 0;
		fd2.density 	= 10;
		fd2.restitution = 0;
		fd2.isSensor 	= false;
		fd2.filter.categoryBits = 4;
		fd2.filter.maskBits = 2;
		
		// add to world
		this.circleBodies[1].createFixture(fd2);
		boardCircleElementPoly2.dispose();
		
		// Velocity points from start to target with magnitude velocity1; for example, start (0,0),
		// target (3,4) and speed 2 give (1.2, 1.6).
		if (this.toPosition[0] != null && velocity1 != null)
			this.circleBodies[0].setLinearVelocity(new Vector2((this.toPosition[0].x - this.fromPosition[0].x), (this.toPosition[0].y - this.fromPosition[0].y)).nor().scl(velocity1));
		if (this.toPosition[1] != null && velocity2 != null)
			this.circleBodies[1].setLinearVelocity(new Vector2((this.toPosition[1].x - this.fromPosition[1].x), (this.toPosition[1].y - this.fromPosition[1].y)).nor().scl(velocity2));

		// burn luggages assets
		newAssets = crazyBelts.assetManager.get("data/newAssets.atlas", TextureAtlas.class);
		
		// dogs escaping from burned luggage
		this.dogs = new Array<SpritePlus>(); 
		
		// graphics
		this.auraShader = new AuraShader(new Color(Color.WHITE), false);
		this.auraShader.auraAmplitude *= 0.9f;
		this.auraShader.auraMinScale *= 0.8f;
		
		// origin is the disc centre and size its diameter, both in world units; they pivot the
		// disc sprites and let render find the centres.
		this.origin = new Vector2(elementRadius * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD);
		this.size = new Vector2(2 * elementRadius * CrazyBelts.BOX_TO_WORLD, 2 * elementRadius * CrazyBelts.BOX_TO_WORLD);
		
		leftCircle.setOrigin(this.origin.x, this.origin.y);
		rightCircle.setOrigin(this.origin.x, this.origin.y);
		
		rayLeft.setOrigin(8, 11);
	    rayRight.setOrigin(10, 16);
	}
	
	public void activateRay()
	{
		rayBlocked = false;
	}
	
	/**
	 * While blocked, update skips timers, sounds, disc motion and effects, and total_time is kept,
	 * so the cycle resumes where it stopped.
	 */
	public void blockRay()
	{
		rayBlocked = true;
		// A ray cut off mid-phase stops burning; update turns it on again once activated.
		rayOn = false;
	}
	
	public boolean isBlocked()
	{
		return rayBlocked;
	}
	
	private void burnLuggage(String luggageType, Vector2 luggagePos, float luggageRot)
	{
		drawBurned = true;
		burnedTotalTime = 0;
		// The sprite name is the luggage type plus _burned, centred on the luggage at 70% scale
		// and its rotation; a new hit replaces the previous sprite and restarts its timer.
		burnedSprite = new SpritePlus(newAssets, luggageType + "_burned", luggagePos, null);
		burnedSprite.setPos(burnedSprite.getX() - (burnedSprite.getWidth() * 0.5f), burnedSprite.getY() - (burnedSprite.getHeight() * 0.5f));
		burnedSprite.setScale(0.7f);
		burnedSprite.setRot(luggageRot);
	}
	
	private void addDog(Vector2 luggagePos)
	{
		dogs.add(new SpritePlus(newAssets, "dog_jump", luggagePos, null));
		SpritePlus lastDog = dogs.get(dogs.size - 1);
		lastDog.setPos(lastDog.getX() - (lastDog.getWidth() * 0.5f), lastDog.getY() - (lastDog.getHeight() * 0.5f));
		// Half the dogs, at random, are mirrored, and the mirroring later decides whether they run
		// right or left.
		if (MathUtils.randomBoolean())
			lastDog.flipX();
	}
	
	
	/**
	 * For frequency 3 and timespan 1: idle until 2.3 s, sparks until 3 s, beam until 4 s, then
	 * everything resets; a frequency under 0.7 starts sparks at once.
	 */
	public void update(float timeElapsed)
	{
		if (!rayBlocked)
		{
			// total spark time
			total_time += timeElapsed;
			
			if (total_time > frequency - sparkSeconds) // sparks before electricity
			{
				sparkOn = true;
			
				// This runs once per cycle and starts the pre-electric sound loop.
				if (activePreElectric) 
				{
					playPreElectric = true;
					activePreElectric = false;
				}
				
				if (total_time > frequency) // time for electricity!
				{
					sparkOn = false;
					rayOn = true;
					
					// Once per cycle the pre-electric loop is stopped and the electric loop takes
					// over.
					if (activeElectric)
					{
						playPreElectric = false;
						crazyBelts.audioManager.stopSound("preElectric");
						playElectric = true;
						activeElectric = false;
					}
					
					// At the end of the beam, timers and flags are reset so the next cycle replays
					// both sounds, and all audio is silenced.
					if (total_time > frequency + timespan) // idle time
					{
						rayOn = false;
						
						electricTime = 0;
						preElectricTime = 0;
						
						total_time = 0;
						
						activePreElectric = true;
						activeElectric = true; 
						
						playPreElectric = false;
						playElectric = false;
						
						crazyBelts.audioManager.stopSound("electric");
						crazyBelts.audioManager.stopSounds();
					}
				}
			}
			
	        if (playPreElectric) // preElectric audio loop 
	        {
	        	// The sound restarts whenever the counter is at 0: on the first frame of the phase
	        	// and each time the counter passes 0.462 s.
	        	if (preElectricTime == 0) 
	        	{
	        		crazyBelts.audioManager.stopSound("preElectric");
	        		crazyBelts.audioManager.playSound("preElectric");
	        	}
	        	
	        	preElectricTime += timeElapsed;
	        	
	        	if (preElectricTime > 0.462f)
	        		preElectricTime = 0;
	        }
	        
	        if (playElectric) // electric audio loop 
	        {
	        	if (electricTime == 0) 
	        	{
	        		crazyBelts.audioManager.stopSound("electric");
	        		crazyBelts.audioManager.playSound("electric");
	        	}
	        	
	        	electricTime += timeElapsed;
	        	
	        	if (electricTime > 0.4065f)
	        		electricTime = 0;
	        }

			// update graphics
			if (sparkOn)
				auraShader.update(timeElapsed);
			
			flipTime += timeElapsed;
			if (flipTime > flipLimit)
			{
				flipTime = 0;
				flip = !flip;
			}

			for (int i = 0; i < circleBodies.length; i++)
				if (fromPosition[i] != null && toPosition[i] != null)
					moveObject(circleBodies[i], fromPosition[i], toPosition[i]);
			
			if (drawBurned)
			{
				burnedTotalTime += timeElapsed;
				if (burnedTotalTime > burnedDuration)
					drawBurned = false;
			}

			// move dogs
			for (int i = 0; i < dogs.size; i++)
			{
				// Flipped dogs run right (dir 1) and the others run left (dir −1).
				dir = dogs.get(i).isFlipX()? 1 : -1; 
				dogs.get(i).setX(dogs.get(i).getX() + vDogs.x * timeElapsed * dir);
				dogs.get(i).setY(dogs.get(i).getY() + vDogs.y * timeElapsed);
				
				// A dog is dropped once it falls below 0 or leaves the side it runs toward;
				// stepping i back keeps the next dog from being skipped.
				if (dogs.get(i).getY() < 0 || (dir == 1 && dogs.get(i).getX() > Scaler.getWidth()) || (dir == -1 && dogs.get(i).getX() + dogs.get(i).getWidth() < 0))
				{
					dogs.removeIndex(i);
					i--;
				}
			}
		}
	}

	public void render(SpriteBatch batch)
	{
        // The batch is ended for the ray cast and begun again before drawing, so it must arrive
        // begun and is left begun.
        batch.end();
	 	// check ray
	 	if (rayOn)
	 	{
			rayPos0.set(circleBodies[0].getPosition());
			rayPos1.set(circleBodies[1].getPosition());
			
			// Each end is pushed 1.2 radii toward the other disc, 2.592 units at the default
			// radius, so the ray starts outside the discs' own circles.
			rayFixedPos0.set(rayPos0);
			rayFixedPos0.add(rayPos1.cpy().sub(rayPos0).nor().scl(elementRadius * 1.2f));
			rayFixedPos1.set(rayPos1);
			rayFixedPos1.add(rayPos0.cpy().sub(rayPos1).nor().scl(elementRadius * 1.2f));
			
	 		world.rayCast(new RayCastCallback() {
					  
					@Override
					public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
						String userData;
						
						try {
							// If a body's user data is not a String, the cast throws
							// ClassCastException, which is printed and ignored.
							userData = (String) fixture.getBody().getUserData();
							if (userData != null) {
								if (userData.contains("luggage")) {
									int i = 0; 
									while(i < luggages.size)  {
										// The hit body is matched against the shared luggage list;
										// a match costs a star, or fails the level for a VIP, and
										// is then burned, disposed and removed.
										if (fixture.getBody().equals(luggages.get(i).actorBody)) {
											
											if (luggages.get(i).isVIP())
												gameScreen.failLevel("VIPReason");
											else
												gameScreen.removeStar();
											
											// The type is the text after the last underscore, so
											// user data ending in _dog gives dog, which also
											// releases a dog.
											String type = userData.substring(userData.lastIndexOf('_') + 1, userData.length());

											Vector2 luggagePos = fixture.getBody().getPosition().cpy().scl(CrazyBelts.BOX_TO_WORLD);
											burnLuggage(type, luggagePos, fixture.getBody().getAngle() * MathUtils.radiansToDegrees);
											
											if (type.equals("dog"))
												addDog(luggagePos);
											
											luggages.get(i).dispose(world);
											luggages.removeIndex(i); 
											// Stepping i back pairs with the i++ below, so the
											// entry that shifted into this slot is still checked.
											i--;
										}
										i++;
									}
								}
							}
						} catch(ClassCastException exception) {
							exception.printStackTrace();
						}

						// Returning 0 ends the Box2D ray cast after this fixture, so at most one
						// reported fixture is handled per frame.
						return 0;
					}
			}, rayFixedPos0, rayFixedPos1);
	 	}
	 	
	 	batch.begin();
	 	
		// positions of discs as spriteplus does not handle it
		Vector2[] positions = new Vector2[circleBodies.length];
		// These are the bottom-left corners of the disc sprites in world units: body centre minus
		// radius, scaled by BOX_TO_WORLD.
		for (int i = 0; i < positions.length; i++)
			positions[i] = new Vector2((circleBodies[i].getPosition().x - elementRadius) * CrazyBelts.BOX_TO_WORLD, (circleBodies[i].getPosition().y - elementRadius) * CrazyBelts.BOX_TO_WORLD);
		
		// Adding half the size turns each corner back into the disc centre.
		Vector2[] originPositions = new Vector2[circleBodies.length];
		for (int i = 0; i < originPositions.length; i++)
			originPositions[i] = positions[i].cpy().add(size.cpy().scl(0.5f));
		
		// rotation
		Vector2[] distances = new Vector2[circleBodies.length];
		// Each vector runs from one disc centre to the other, and its angle in degrees turns that
		// disc to face its partner.
		distances[0] = originPositions[1].cpy().sub(originPositions[0]);
		distances[1] = originPositions[0].cpy().sub(originPositions[1]);

		leftCircle.setRot(distances[0].angle());
		leftCircle.setPos(positions[0]);
		if (rayOn)
			locateRay(flip? rayRight : rayLeft, leftCircle);
		
		rightCircle.setRot(distances[1].angle());
		rightCircle.setPos(positions[1]);
		if (rayOn)
			locateRay(flip? rayLeft : rayRight, rightCircle);
		
		// During sparks the discs are drawn an extra time, scaled by the aura, through the shader;
		// the batch is closed around that pass and the scale is reset to 1 for the normal draw.
		if (sparkOn)
		{
			// sparks outside device, over ground
			leftCircle.setScale(auraShader.getAuraScale());
			rightCircle.setScale(auraShader.getAuraScale());
			
			batch.end();
			
			auraShader.begin(batch);
			leftCircle.draw(batch);
			rightCircle.draw(batch);
			auraShader.end(batch);
			
			batch.begin();
			
			leftCircle.setScale(1);
			rightCircle.setScale(1);
		}
		
		if (rayOn)
		{
			// draw ray
			rayLeft.draw(batch);
		    rayRight.draw(batch);
		    
			// The middle piece is drawn only while the two end pieces do not overlap.
			if (!rayLeft.getCollision(rayRight.sprite.getBoundingRectangle()))
			{
				// This is the gap left between the end pieces: centres 300 apart, 60-wide discs
				// and 40-wide end pieces give 300 − 60 − 72 = 168, and the x scale is that gap
				// over the sprite width.
				float middleDistance = distances[0].len() - (leftCircle.getWidth() * 0.5f + rightCircle.getWidth() * 0.5f) - rayLeft.getWidth() * 0.9f - rayRight.getWidth() * 0.9f;

				if (flip)
				{
					// The piece is placed at the midpoint between the centres, offset by half its
					// own size, and turned along the beam.
					rayMiddleFlip.setPos(originPositions[0].cpy().add(distances[0].cpy().scl(0.5f).sub(new Vector2(rayMiddleFlip.getWidth() * 0.5f, rayMiddleFlip.getHeight() * 0.5f)))); 
					rayMiddleFlip.setRot(distances[0].angle());
					rayMiddleFlip.setScale(middleDistance / rayMiddleFlip.getWidth(), 1);
					rayMiddleFlip.draw(batch);
				}
				else 
				{
					rayMiddle.setPos(originPositions[0].cpy().add(distances[0].cpy().scl(0.5f).sub(new Vector2(rayMiddle.getWidth() * 0.5f, rayMiddle.getHeight() * 0.5f)))); 
					rayMiddle.setRot(distances[0].angle());
					rayMiddle.setScale(middleDistance / rayMiddle.getWidth(), 1);
					rayMiddle.draw(batch);
				}
			}
		}
		
		// draw discs
		leftCircle.draw(batch);
		rightCircle.draw(batch);
		
		if (drawBurned)
			burnedSprite.draw(batch);
		
		// draw dogs
		for (int i = 0; i < dogs.size; i++)
			dogs.get(i).draw(batch);
	}
	
	private void locateRay(SpritePlus ray, SpritePlus circle)
	{
		ray.setRot(circle.getRot());
		// The ray goes circle.getWidth() − origin.x from the disc centre along its rotation, then
		// is shifted back by its origin x and half its height so its pivot and middle line meet
		// that point.
		ray.setPos(circle.getPos().add(origin).add(new Vector2(circle.getWidth() - origin.x, 0).rotate(ray.getRot())));
		ray.setPos(ray.getPos().sub(ray.sprite.getOriginX(), ray.getHeight() * 0.5f));
	}
	
	/**
	 * Destroys both disc bodies in the given world and releases the aura shader.
	 */
	public void dispose(World w) 
	{
		for (int i = 0; i < circleBodies.length; i++)
			w.destroyBody(circleBodies[i]);
		
		auraShader.dispose();
	}
}
