/*
 * Draws the launcher sprite at the top of the screen, centred on a horizontal position, and
 * reports taps on it. doAnimate starts a short side-to-side shake that update plays out over the
 * following frames, stopping on its own; isAnimate tells callers whether the shake is still
 * running.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.Scaler;

public class GameLauncher extends GameObject
{

    private final SpritePlus launcherSprite;
    private float gameLauncherXCenter;
    private float animationTime = 0;
    private float animationVelocity = 30;
    private float animationAmplitude = 3;
    private float animationTotalTime = 0;
    private float animationDuration = 0.5f;
    private boolean animate = false;

    public GameLauncher ( float gameLauncherXCenter, AssetManager manager )
    {
        // Kept in screen units; the constructor argument is in physics units.
        this.gameLauncherXCenter = gameLauncherXCenter * CrazyBelts.BOX_TO_WORLD;

        launcherSprite = new SpritePlus(manager.get("data/game_level.atlas", TextureAtlas.class), "launcher", null, null );
        // The left edge is the centre minus half the width, and the top edge meets the top of the
        // screen.
        launcherSprite.setPos( this.gameLauncherXCenter - launcherSprite.getWidth() * 0.5f, Scaler.getHeight() - launcherSprite.getHeight() );
        launcherSprite.setScale( 1.2f, 1f );
    }

    public void doAnimate ()
    {
        animate = true;
    }

    public boolean isAnimate ()
    {
        return animate;
    }

    public boolean getCollision ()
    {
        if ( Gdx.input.justTouched() )
            return launcherSprite.getCollision(Scaler.scale(Gdx.input.getX(), Gdx.input.getY()));
        else
            return false;
    }

    private float shakeOffset;
    @Override public void update ( float deltaTime )
    {
        if ( animate ) {
            animationTotalTime += deltaTime;
            animationTime += deltaTime * animationVelocity;
            // The phase advances 30 radians per second, so the offset swings between -3 and +3
            // units about every 0.21 s.
            shakeOffset = MathUtils.sin(animationTime) * animationAmplitude;
            launcherSprite.setX( gameLauncherXCenter + shakeOffset );

            // Stops only after 0.5 s and on a frame where the offset is within 0.1 of zero, so the
            // sprite does not visibly jump back; at 60 fps the phase moves 0.5 rad per frame, so
            // this can take further frames.
            if ( animationTotalTime > animationDuration && shakeOffset < 0.1f && shakeOffset > -0.1f ) {
                launcherSprite.setX(gameLauncherXCenter);
                animationTime = 0f;
                animationTotalTime = 0f;
                animate = false;

            }

            // The setX calls above put the left edge at the centre, so half the width is taken off
            // in both the shaking and the finished case.
            launcherSprite.setX( launcherSprite.getX() - launcherSprite.getWidth() * 0.5f);
        }
    }

    @Override public void render ( SpriteBatch batch )
    {
        launcherSprite.draw(batch);
    }

    /**
     * No Box2D body is created here, so there is nothing to destroy in the world.
     */
    @Override public void dispose(World w) {

    }

    public float getGameLauncherXCenter ()
    {
        return gameLauncherXCenter;
    }

    /**
     * Only stores the value, in the units given; the sprite moves to it on the next animated
     * update.
     */
    public void setGameLauncherXCenter (float gameLauncherXCenter) {
        this.gameLauncherXCenter = gameLauncherXCenter;
    }
}
