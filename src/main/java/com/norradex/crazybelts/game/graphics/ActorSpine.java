/*
 * Wraps one Spine skeleton loaded from a JSON file and a texture atlas, drives its animation state
 * from elapsed time, and uses the skeleton's root bone as the actor's position, rotation and
 * scale. The constructor fetches the atlas, and setSpine builds the skeleton, its animation state
 * and the initial root transform. Each frame the caller is expected to call update, which advances
 * and applies the current animation and recomputes world transforms, and then draw inside a begun
 * SpriteBatch. Setters change only the root bone, so their effect reaches the drawn bones at the
 * next update.
 */
package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Class for animating and controlling a Spine animation.
 *
 */
public class ActorSpine 
{
	protected SkeletonRenderer	renderer;
	/**
	 * Fetched once in the constructor; the atlas must already be loaded in the asset manager,
	 * because get does not load it.
	 */
	protected final TextureAtlas atlas;
	protected SkeletonJson		json;
	protected SkeletonData		skeletonData;
	protected Skeleton			skeleton;
	protected AnimationStateData animations;
	protected 	AnimationState	animation;
	
	protected Bone				root;
    
	/**
	 * Null until the first setAnimation call; setAnimation compares against it to skip re-setting
	 * the same animation.
	 */
	protected String current_animation;
	protected String last_animation;
    
	public boolean visible;
	/**
	 * Seconds accumulated by update since the last animation change; setAnimation resets it to 0.
	 */
	public float total_time;
	
	/**
	 * Constructor. Load a Spine animation.
	 */
	public ActorSpine(AssetManager assetManager, String skeleton_path, String atlas_path, Vector2 pos , Vector2 scale)
	{
		visible = true;
		
		atlas = assetManager.get(atlas_path, TextureAtlas.class);
		
		setSpine(skeleton_path, pos, scale);
		
	}
	
	/**
	 * A null scale falls back to 1 on both axes and a null pos to the origin; the world transform
	 * is recomputed at the end so the skeleton is posed before the first update.
	 */
	protected void setSpine(String skeleton_path, Vector2 pos , Vector2 scale)
	{ 
		renderer = new SkeletonRenderer();
		json = new SkeletonJson(atlas);
		skeletonData = json.readSkeletonData(Gdx.files.internal(skeleton_path));
		skeleton = new Skeleton(skeletonData);
		animations = new AnimationStateData(skeletonData);
		animation = new AnimationState(animations);
		
		root = skeleton.getRootBone();
		
		if(scale == null)
		{
			root.setScaleX(1);
			root.setScaleY(1);
		}
		else
		{
			root.setScaleX(scale.x);
			root.setScaleY(scale.y);
		}
		
		if(pos == null)
		{
			root.setX(0);
			root.setY(0);
		}
		else
		{
			root.setX(pos.x);
			root.setY(pos.y);
		}
		
		
		skeleton.updateWorldTransform();
	}	
	
	/**
	 * Sets the crossfade duration, in seconds, used when switching from the animation named from
	 * to the one named to.
	 */
	public void addAnimation(String from, String to, float time)
	{
		animations.setMix(from, to, time);
	}
	
	/**
	 * Set a new animation to play.
	 * @param current_animation		Names of the animation to play.
	 * @param loop					True if the animation loops.
	 * @param remember				True if the animation is stored as the last animation.
	 */
	public void setAnimation(String current_animation, boolean loop, boolean remember)
	{
		
		// Requesting the animation already playing does nothing, so its time is not reset and a
		// different loop flag is ignored; a null name throws here.
		if(!current_animation.equals(this.current_animation))
		{
			total_time = 0;
			
			this.current_animation = current_animation;
			
			
			// When remember is false, last_animation keeps its previous value.
			if(remember)
				last_animation = this.current_animation;
			
			animation.setAnimation(this.current_animation, loop);
		}
	}
	
	public String getCurrentAnimationName()
	{
		return current_animation;
	}
	
	/**
	 * Returns false while no animation has been set yet.
	 */
	public boolean isAnimation(String name)
	{
		if(current_animation != null)
			return current_animation.equals(name);
		
		return false;
		
	}
	
	public float getAnimationDuration(String name)
	{
		// The name must match an animation in the skeleton data; otherwise findAnimation yields
		// null and this throws.
		return skeletonData.findAnimation(name).getDuration();
	}
	
	public float getTotalTime()
	{
		return total_time;
	}
	
	/**
	 * Update the animation
	 * @param time	Elapsed time from last frame.
	 * @return		Always 0.
	 */
	public int update(float time)
	{
		// Order matters: the accumulated time is pushed into the state, advanced, applied to the
		// bones, and only then are world transforms recomputed so draw sees this frame's pose.
		total_time = total_time + time;
		
		animation.setTime(total_time);

		animation.update(time);
		
		animation.apply(skeleton);
		
		/* Updating spine */
		
		skeleton.updateWorldTransform();
		
		skeleton.update(time);
		
		return 0;
	}

	public void draw(SpriteBatch batch) 
	{
		// The batch must already be between begin and end.
		if(visible)
			renderer.draw(batch, skeleton);
		return;
	}
	
	public void setFlipX(boolean flipX)
	{
		skeleton.setFlipX(flipX);	
	}
	public void setFlipY(boolean flipY)
	{
		skeleton.setFlipY(flipY);	
	}
	
	public boolean getFlipx()
	{
		return skeleton.getFlipX();
	}
	
	public boolean getFlipy()
	{
		return skeleton.getFlipY();
	}
		
	public void setX(float x)
	{
		root.setX(x);
	}
	
	public void setY(float y)
	{
		root.setY(y);
	}

	public float getX()
	{
		return root.getX();
	}

	public float getY()
	{
		return root.getY();
	}
	
	/**
	 * Like the other root setters, this shows on screen only after the next update recomputes
	 * world transforms.
	 */
	public void addX(float x)
	{
		root.setX(root.getX()+x);
	}
	
	public void addY(float y)
	{
		root.setY(root.getY()+y);
	}
	
	public void setPos(float x, float y)
	{
		root.setX(x);
		root.setY(y);
	}
	
	public void setPos(Vector2 pos)
	{
		root.setX(pos.x);
		root.setY(pos.y);
	}
	
	/**
	 * Returns a new vector each call, so changing it does not move the actor.
	 */
	public Vector2 getPos()
	{
		return new Vector2(root.getX(), root.getY());
	}
	
	public void addPos(float x, float y)
	{
		root.setX(root.getX()+x);
		root.setY(root.getY()+y);
	}
	
	public void addPos(Vector2 pos)
	{
		root.setX(root.getX()+pos.x);
		root.setY(root.getY()+pos.y);
	}
	
	public void setRot(float rot)
	{
		root.setRotation(rot);
	}
	
	public float getRot()
	{
		return root.getRotation();
	}
	
	public void setScale(float scale)
	{
		root.setScaleX(scale);
		root.setScaleY(scale);
	}
	
	public void setScale(float scaleX, float scaleY)
	{
		root.setScaleX(scaleX);
		root.setScaleY(scaleY);
	}
	
	public void setScale(Vector2 scale)
	{
		root.setScaleX(scale.x);
		root.setScaleY(scale.y);
	}
	
	public float getScaleX()
	{
		return root.getScaleX();
	}
	
	public float getScaleY()
	{
		return root.getScaleY();
	}
	
	public Vector2 getScale()
	{
		return new Vector2(root.getScaleX(), root.getScaleY());
	}
	
	public void flipX() {
		
		skeleton.setFlipX(!skeleton.getFlipX());
	}
	
	public void flipY() {
		
		skeleton.setFlipY(!skeleton.getFlipY());
	}
	
	public void flip() {
		
		flipX();
		flipY();
	}
	
	public boolean isFlipX()
	{
		return skeleton.getFlipX();
	}
	
	public boolean isFlipY()
	{
		return skeleton.getFlipY();
	}
	
}
