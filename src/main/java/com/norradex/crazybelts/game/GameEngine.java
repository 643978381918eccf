/*
 * Draws a physics object built on the shared "engine" shape and base texture, with three detail
 * sprites that spin faster than the body. The constructor passes fixed restitution, friction and
 * angular-velocity values to GameObjectPhysicGeneric, which owns the body, the back-and-forth
 * motion and the tap-to-reverse spin. internalDraw then layers the details under the base texture;
 * because the aura pass also calls internalDraw with its own scale, the details grow with the aura
 * too.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;

public class GameEngine extends GameObjectPhysicGeneric
{

    private TextureRegion detail1;
    private TextureRegion detail2;
    private TextureRegion detail3;

    private float angle;

    public GameEngine ( float xCenter,  float yCenter, Vector2 toPosition, Float velocity, float size, World world, int ObjectPhysicID, AssetManager manager )
    {
        // The angular velocity is scaled by the global object velocity multiplier, and it only
        // reaches the body once the first tap calls invertDirection.
        super ( xCenter, yCenter, toPosition, velocity, size, world, ObjectPhysicID,
                CrazyBelts.globalRestitution, 100000f, 0.15f * CrazyBelts.objectsVelocityMultiplier, "engine", "engine", manager);

        TextureAtlas atlas = manager.get("data/game_level.atlas", TextureAtlas.class);
        detail1 = new TextureRegion ( atlas.findRegion ( "detail", 1 ) );
        detail2 = new TextureRegion ( atlas.findRegion ( "detail", 3 ) );
        detail3 = new TextureRegion ( atlas.findRegion ( "detail", 5 ) );

    }

    @Override public void internalDraw(SpriteBatch batch, float scale)
    {
        angle = ( MathUtils.radDeg * gameObjectPhysicBody.getAngle() );

        // Each detail's origin is half its drawn size, so it spins in place, at three, four and
        // five times the body angle for the large, middle and small piece. With size 12, this one
        // is 6 units square and centred on the body; the other two sit at fixed offsets that do
        // not turn with the body.
        batch.draw(detail3, (gameObjectPhysicBody.getPosition().x - (gameObjectPhysicSize / 4.0f)) * CrazyBelts.BOX_TO_WORLD,
                (gameObjectPhysicBody.getPosition().y - (gameObjectPhysicSize / 4.0f)) * CrazyBelts.BOX_TO_WORLD,
                (gameObjectPhysicSize / 4.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 4.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 2.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 2.0f) * CrazyBelts.BOX_TO_WORLD, scale, scale, ( angle * 3.0f ) );
        batch.draw(detail2, (gameObjectPhysicBody.getPosition().x - (gameObjectPhysicSize / 3.0f)) * CrazyBelts.BOX_TO_WORLD,
                (gameObjectPhysicBody.getPosition().y - (gameObjectPhysicSize / 8.0f)) * CrazyBelts.BOX_TO_WORLD,
                (gameObjectPhysicSize / 8.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 8.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 4.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 4.0f) * CrazyBelts.BOX_TO_WORLD, scale, scale, ( angle * 4.0f ) );
        batch.draw(detail1, (gameObjectPhysicBody.getPosition().x - (gameObjectPhysicSize / 10.0f)) * CrazyBelts.BOX_TO_WORLD,
                (gameObjectPhysicBody.getPosition().y - (gameObjectPhysicSize / 3.0f)) * CrazyBelts.BOX_TO_WORLD,
                (gameObjectPhysicSize / 10.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 10.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 5.0f) * CrazyBelts.BOX_TO_WORLD, (gameObjectPhysicSize / 5.0f) * CrazyBelts.BOX_TO_WORLD, scale, scale, ( angle * 5.0f ) );

        // Drawn last, so the base texture lies over the three details.
        super.internalDraw(batch, scale);
    }
}
