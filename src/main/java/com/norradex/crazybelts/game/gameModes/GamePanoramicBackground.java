/*
 * Draws side decorations in the screen area outside Scaler's fixed game viewport, using its own
 * camera in raw window pixels. Grinder sprites always exist. The side backgrounds load only on
 * desktop, so a null background_left marks other platforms. Layout is computed only in resize, so
 * it must be called again whenever the window or the fixed viewport changes. draw temporarily
 * switches the batch to this camera and then restores the previous projection.
 */
package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.Scaler;

public class GamePanoramicBackground
{
    private final SpritePlus grinder_left, grinder_right;
    /**
     * Left and right are always assigned together, so checking background_left guards both.
     */
    private SpritePlus background_left, background_right;
    private final Camera camera;
    public GamePanoramicBackground(CrazyBelts g)
    {
        TextureAtlas panoramic_background_grinder = g.assetManager.get("data/panoramic_background_grinder.atlas", TextureAtlas.class);
        grinder_left = new SpritePlus(panoramic_background_grinder, "grinder_left", null, null);
        // A zero origin makes scaling grow from the sprite's position, so setX/setY keep marking
        // the bottom-left corner of the scaled bounding rectangle.
        grinder_left.sprite.setOrigin(0f, 0f);
        grinder_right = new SpritePlus(panoramic_background_grinder, "grinder_right", null, null);
        grinder_right.sprite.setOrigin(0f, 0f);
        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            TextureAtlas panoramic_background_pc = g.assetManager.get("data/panoramic_background_pc.atlas", TextureAtlas.class);
            background_left = new SpritePlus(panoramic_background_pc, "background_left", null, null);
            background_left.sprite.setOrigin(0f, 0f);
            background_right = new SpritePlus(panoramic_background_pc, "background_right", null, null);
            background_right.sprite.setOrigin(0f, 0f);
        }
        camera = new OrthographicCamera();
        // Lays out once for the window size at construction.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
    
    public void setColor(Color color)
    {
        if(background_left != null)
        {
            background_left.setColor(color);
            background_right.setColor(color);
        }
    }
    
    public void draw(SpriteBatch batch)
    {
        // Copied because setProjectionMatrix overwrites the batch's own matrix in place. Without
        // the copy, the game projection could not be restored.
        Matrix4 lastMatrix = new Matrix4(batch.getProjectionMatrix());
        batch.setProjectionMatrix(camera.combined);
        if(background_left != null)
        {
            background_left.draw(batch);
            background_right.draw(batch);
        }
        grinder_left.draw(batch);
        grinder_right.draw(batch);
        batch.setProjectionMatrix(lastMatrix);
    }
    
    public void resize(float width, float height)
    {
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        // Centring the camera makes world coordinates equal window pixels, with the origin at the
        // bottom-left.
        camera.position.set(camera.viewportWidth * 0.5f, camera.viewportHeight * 0.5f, 0f);
        camera.update();

        // A positive viewport x means there are side bars to fill. Otherwise everything is hidden.
        if(Scaler.getFixedViewport().x > 0)
        {
            grinder_left.visible = true;
            grinder_right.visible = true;
            // Each grinder is scaled to the full window height.
            grinder_left.setScale(height / grinder_left.getHeight());
            // The left grinder's right edge and the right grinder's left edge each overlap the
            // viewport by 5 pixels, hiding any seam.
            grinder_left.setX(Scaler.getFixedViewport().x - grinder_left.sprite.getBoundingRectangle().width + 5f);
            grinder_left.setY(0f);
            grinder_right.setScale(height / grinder_right.getHeight());
            grinder_right.setX(Scaler.getFixedViewport().x + Scaler.getFixedViewport().width - 5f);
            grinder_right.setY(0f);
            if(background_left != null)
            {
                // The backgrounds show only when a side bar is wider than half a grinder.
                if(grinder_left.sprite.getBoundingRectangle().width * 0.5f < Scaler.getFixedViewport().x)
                {
                    background_left.visible = true;
                    background_right.visible = true;
                    background_left.setScale(height / background_left.getHeight());
                    background_right.setScale(height / background_right.getHeight());
                    // If scaling to the window height leaves a background narrower than the bar,
                    // it is rescaled against the bar width. It is then centred vertically.
                    if(background_left.sprite.getBoundingRectangle().width < Scaler.getFixedViewport().x)
                    {
                        background_left.setScale(Scaler.getFixedViewport().x / background_left.getWidth());
                        background_right.setScale(Scaler.getFixedViewport().x / background_right.getWidth());
                    }
                    background_left.setX(Scaler.getFixedViewport().x - background_left.sprite.getBoundingRectangle().width);
                    background_left.setY(height * 0.5f - background_left.sprite.getBoundingRectangle().height * 0.5f);
                    background_right.setX(Scaler.getFixedViewport().x + Scaler.getFixedViewport().width);
                    background_right.setY(height * 0.5f - background_right.sprite.getBoundingRectangle().height * 0.5f);
                }
                else
                {
                    background_left.visible = false;
                    background_right.visible = false;
                }
            }
        }
        else
        {
            if(background_left != null)
            {
                background_left.visible = false;
                background_right.visible = false;
            }
            grinder_left.visible = false;
            grinder_right.visible = false;
        }
        
    }
}
