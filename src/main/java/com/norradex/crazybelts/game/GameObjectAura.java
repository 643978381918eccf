/*
 * Adds an optional glow pass to a game object by redrawing it through AuraShader at a growing
 * scale. activateAura restarts the shader and turns the pass on; render draws it until the shader
 * reports the animation over. Subclasses supply internalDraw and draw their normal image after
 * calling this render.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.game.graphics.AuraShader;

public abstract class GameObjectAura extends GameObject {

    protected AuraShader auraShader;
    private boolean drawAura = false;

    public GameObjectAura ( Color auraColor, boolean continuousAura )
    {
        auraShader  = new AuraShader(auraColor, continuousAura);
    }

    @Override public void render(SpriteBatch batch) {

        if ( drawAura ) {
            // 1 means the aura animation is over
            if ( auraShader.update( Gdx.graphics.getDeltaTime() ) == 1 )
                drawAura = false;
            // The shader needs its own begin/end, so the caller's batch is closed around the aura
            // draw and reopened for the caller.
            batch.end();
            auraShader.begin(batch);
            internalDraw(batch, auraShader.getAuraScale());
            auraShader.end(batch);
            batch.begin();
        }

    }

    protected abstract void internalDraw (SpriteBatch batch, float scale);

    protected void activateAura ()
    {
        drawAura = true;
        auraShader.reboot();
    }

    protected void deactivateAura () {
        drawAura = false;
    }

    /**
     * Subclasses must call this from their own dispose to free the shader.
     */
    @Override public void dispose(World w) {
        auraShader.dispose();
    }
}
