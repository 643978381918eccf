/*
 * Builds a kinematic board that can slide back and forth between two points and tilt when either
 * rounded end is tapped. The constructor makes one body from a box and two end circles and cuts
 * its textures from a shared atlas. Each frame, update bounces the body between the endpoints,
 * turns new touches into spin, and clamps the tilt to the target held in nextState. render draws
 * the board from the body's pose, renderGuides draws the track, and dispose removes the body.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.Scaler;

public class GameMovingBoard extends GameObject
{

    /**
     * The tilt limit: 45 degrees either way, in radians.
     */
    private float maxRotation = (float) Math.PI / 4.0f;
    private TextureRegion circleRight;
    private TextureRegion circleLeft;
    private TextureRegion circle;
    private TextureRegion segment;
    /**
     * Half the board's thickness and the radius of each end circle, in physics units.
     */
    private float elementRadius = 2.3f;
    private float friction = 0.25f;
    private Vector2 fromPosition;
    private Vector2 toPosition;
    private float size;
    private float velocity;
    private float angularVelocity;
    private Body segmentBody;
    private Vector2 guideVector;
    /**
     * Target tilt, always -1, 0 or 1: -1 holds at +maxRotation, 0 levels the board, 1 holds at
     * -maxRotation.
     */
    private int nextState = 0;
    private float angle;
    private Vector2 touch;
    private TextureRegion guideSegment;

    public GameMovingBoard ( final World world, AssetManager assetManager, final Vector2 fromPosition, final Vector2 toPosition, final float size, final Float velocity )
    {
        TextureAtlas atlas = assetManager.get("data/newAssets.atlas", TextureAtlas.class);
        TextureRegion board1 = atlas.findRegion( "board" );
        TextureRegion board2 = atlas.findRegion( "board2" );
        // The "board" region is split into two squares and "board2" into four, each side equal to
        // the piece width.
        int size1 = board1.getRegionWidth() / 2;
        int size2 = board2.getRegionWidth() / 4;
        circleRight = new TextureRegion ( board2, size2 * 3, 0, size2, size2 );
        circleLeft = new TextureRegion ( atlas.findRegion("board2"), (size2 * 2) + 1, 0, size2, size2 );

        // assignment of the circle
        circle = new TextureRegion ( atlas.findRegion("board"), 0, 0, size1, size1 );
        // Each TextureRegion is a square piece of its source region, taken by column.
        segment = new TextureRegion ( atlas.findRegion("board2"), size2, 0, size2, size2 );
        guideSegment = new TextureRegion ( atlas.findRegion("board"), size1, 0, size1, size1 );


        // values to be used each frame
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.size = size;
        if ( velocity != null )
            this.velocity = velocity;
        else
            this.velocity = 5.0f;
        // With the default velocity of 5, the spin rate is 5 / 7, about 0.71 rad/s, so reaching
        // the 45-degree limit takes about 1.1 s.
        this.angularVelocity = this.velocity / 7.0f;
        // guideVector stays null without a destination, which turns off the track drawn by
        // renderGuides.
        if ( toPosition != null )
            guideVector = toPosition.cpy().sub(fromPosition);

        // physics values

        PolygonShape segmentElementPoly = new PolygonShape();
        // The box spans the whole length and twice elementRadius in height; with size 20 it is 20
        // by 4.6 units.
        segmentElementPoly.setAsBox(size / 2, elementRadius, new Vector2(0, 0), 0f );

        BodyDef segmentElementBodyDef = new BodyDef ();
        segmentElementBodyDef.type = BodyDef.BodyType.KinematicBody;
        segmentElementBodyDef.position.x = fromPosition.x;
        segmentElementBodyDef.position.y = fromPosition.y;
        segmentBody = world.createBody(segmentElementBodyDef);

        FixtureDef fd2 = new FixtureDef();
        fd2.shape = segmentElementPoly;
        fd2.friction = friction;
        fd2.density = 10f;
        fd2.isSensor = false;
        // Category 0x0004 with mask 0x0002: these fixtures only touch fixtures whose category
        // includes bit 0x0002.
        fd2.filter.categoryBits = 0x0004;
        fd2.filter.maskBits = 0x0002;
        fd2.restitution = CrazyBelts.globalRestitution;
        // Fixture creation order sets the indices used in update: 0 is the box, 1 the right
        // circle, 2 the left circle.
        segmentBody.createFixture(fd2);

        CircleShape boardCircleElementPolyRight = new CircleShape ();
        boardCircleElementPolyRight.setRadius(elementRadius);
        // The circle centres sit on the box's short ends, giving the board rounded ends.
        boardCircleElementPolyRight.setPosition(new Vector2 ( this.size / 2f, 0 ));
        CircleShape boardCircleElementPolyLeft = new CircleShape ();
        boardCircleElementPolyLeft.setRadius(elementRadius);
        boardCircleElementPolyLeft.setPosition(new Vector2 ( -this.size / 2f, 0 ));



        // Create a fixture from our circle
        // A fixture ties a shape to a body and adds other properties such as
        // friction and density, etc.
        FixtureDef fd = new FixtureDef();
        fd.shape = boardCircleElementPolyRight;
        fd.friction = friction;
        fd.density = 10f;
        fd.isSensor = false;
        fd.filter.categoryBits = 0x0004;
        fd.filter.maskBits = 0x0002;
        fd.restitution = 0;
        segmentBody.createFixture(fd);
        FixtureDef fd3 = new FixtureDef();
        fd3.shape = boardCircleElementPolyLeft;
        fd3.friction = friction;
        fd3.density = 10f;
        fd3.isSensor = false;
        fd3.filter.categoryBits = 0x0004;
        fd3.filter.maskBits = 0x0002;
        fd3.restitution = 0;
        segmentBody.createFixture(fd3);

        // Free objects
        segmentElementPoly.dispose();
        boardCircleElementPolyRight.dispose();
        boardCircleElementPolyLeft.dispose();

        // The board only slides when both a destination and a velocity were passed; the default of
        // 5 then only sets the spin rate.
        if ( toPosition != null && velocity != null )
            segmentBody.setLinearVelocity( ( new Vector2 ( this.toPosition.x - fromPosition.x, this.toPosition.y - fromPosition.y ) ).nor().scl( this.velocity ) );
    }

    @Override public void render ( SpriteBatch batch )
    {
        angle = ( MathUtils.radDeg * segmentBody.getAngle() );
        // The segment's origin is its centre, so it turns with the body about the body position.
        batch.draw(segment, ( segmentBody.getPosition().x - (size / 2.0f) ) * CrazyBelts.BOX_TO_WORLD,
                (segmentBody.getPosition().y - elementRadius) * CrazyBelts.BOX_TO_WORLD, (size / 2.0f) * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                size * CrazyBelts.BOX_TO_WORLD, (elementRadius * 2f) * CrazyBelts.BOX_TO_WORLD,
                1f, 1f, angle );
        // The origin is offset back to the body centre, so the end cap orbits the centre rather
        // than spinning on its own; its centre lands on the right circle fixture at x + size/2.
        batch.draw(circleRight, ( segmentBody.getPosition().x + (size / 2.0f) - elementRadius ) * CrazyBelts.BOX_TO_WORLD,
                (segmentBody.getPosition().y - elementRadius) * CrazyBelts.BOX_TO_WORLD, ( -(size / 2.0f) + elementRadius ) * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                (elementRadius * 2f) * CrazyBelts.BOX_TO_WORLD, (elementRadius * 2f) * CrazyBelts.BOX_TO_WORLD,
                1f, 1f, angle );
        // Mirror of the right cap: the origin of size/2 + radius points back to the body centre.
        batch.draw(circleLeft, ( segmentBody.getPosition().x - (size / 2.0f) - elementRadius ) * CrazyBelts.BOX_TO_WORLD,
                (segmentBody.getPosition().y - elementRadius) * CrazyBelts.BOX_TO_WORLD, ( (size / 2.0f) + elementRadius ) * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                (elementRadius * 2f) * CrazyBelts.BOX_TO_WORLD, (elementRadius * 2f) * CrazyBelts.BOX_TO_WORLD,
                1f, 1f, angle );
    }

    public void renderGuides (SpriteBatch batch)
    {
        if ( guideVector != null )
        {
            // The track is half the board's thickness, starts at fromPosition, and turns about its
            // left middle by guideVector's angle in degrees, so its length reaches toPosition.
            batch.draw(guideSegment, fromPosition.x * CrazyBelts.BOX_TO_WORLD,
                    (fromPosition.y - elementRadius / 2.0f) * CrazyBelts.BOX_TO_WORLD, 0f, elementRadius / 2.0f * CrazyBelts.BOX_TO_WORLD,
                    guideVector.len() * CrazyBelts.BOX_TO_WORLD, (elementRadius) * CrazyBelts.BOX_TO_WORLD,
                    1f, 1f, guideVector.angle() );
            // End markers are circles of diameter elementRadius centred on each endpoint; with
            // rotation 0 their origin has no effect.
            batch.draw( circle, (fromPosition.x - elementRadius / 2.0f) * CrazyBelts.BOX_TO_WORLD,
                    (fromPosition.y - elementRadius / 2.0f) * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                    elementRadius * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                    1f, 1f, 0f );
            batch.draw( circle, (toPosition.x - elementRadius / 2.0f) * CrazyBelts.BOX_TO_WORLD,
                    (toPosition.y - elementRadius / 2.0f) * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                    elementRadius * CrazyBelts.BOX_TO_WORLD, elementRadius * CrazyBelts.BOX_TO_WORLD,
                    1f, 1f, 0f );
        }
    }

    @Override public void update ( float deltaTime )
    {
        if ( fromPosition != null && toPosition != null )
        {
            // Flips the velocity whenever the body passes either endpoint, so the board keeps
            // shuttling.
            moveObject(segmentBody, fromPosition, toPosition);
        }

        // Converts the screen touch into physics units so it can be tested against the fixtures.
        touch = Scaler.scale(Gdx.input.getX(), Gdx.input.getY()).scl(CrazyBelts.WORLD_TO_BOX);

        if ( Gdx.input.justTouched() )
        {
            // fixture 2 is the left circle, fixture 1 the right circle
            if ( ( segmentBody.getFixtureList().get(2) ).testPoint(touch) )
            {
                // Tapping the left end spins the board counter-clockwise and moves the target one
                // step toward -1.
                segmentBody.setAngularVelocity( angularVelocity );
                if ( nextState > -1 )
                    nextState--;
            }
            // Both tests run; if the two circles overlap the touch, the right end's spin is the
            // one kept.
            if ( (segmentBody.getFixtureList().get(1) ).testPoint(touch) )
            {
                segmentBody.setAngularVelocity(-angularVelocity);
                if ( nextState < 1 )
                    nextState++;
            }
        }


        // Trace from level with nextState 0: a right tap sets the spin to -0.71 and nextState to
        // 1, and once the angle passes -45 degrees it is held there. A left tap then spins it back
        // with nextState 0, and the first frame past 0 snaps it level.
        switch ( nextState )
        {
            case 1:
                if ( segmentBody.getAngle() < -maxRotation )
                {
                    segmentBody.setAngularVelocity(0f);
                    segmentBody.setTransform(segmentBody.getPosition(), -maxRotation);
                }
                break;
            case 0:
                // Only stops motion heading away from level; a board turning back toward 0 is left
                // running until it crosses.
                if (( segmentBody.getAngle() < 0 && segmentBody.getAngularVelocity() < 0 )
                || ( segmentBody.getAngle() > 0 && segmentBody.getAngularVelocity() > 0) )
                {
                    segmentBody.setAngularVelocity(0);
                    segmentBody.setTransform(segmentBody.getPosition(), 0f);
                }
                break;
            case -1:
                if ( segmentBody.getAngle() > maxRotation )
                {
                    segmentBody.setAngularVelocity(0f);
                    segmentBody.setTransform(segmentBody.getPosition(), maxRotation);
                }
                break;
        }
    }

    @Override public void dispose ( World world )
    {
        // Destroying the body also removes its three fixtures.
        world.destroyBody(segmentBody);
    }
}
