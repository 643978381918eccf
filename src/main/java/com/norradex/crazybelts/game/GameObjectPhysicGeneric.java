/*
 * Builds a kinematic Box2D object whose fixtures come from a BodyEditorLoader JSON file and whose
 * look comes from a texture in the level atlas. If a destination is given it shuttles between two
 * points; a tap inside any fixture reverses its spin and starts an orange aura. render draws the
 * aura pass first and the normal pass over it, both through internalDraw. dispose frees the shader
 * through the parent and then destroys the body.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.Scaler;

public class GameObjectPhysicGeneric extends GameObjectAura
{

    /**
     * Spin rate magnitude; the sign comes from gameObjectPhysicDirection.
     */
    protected float angularVelocity = 0;
    /**
     * Starts at 1, so the first tap flips it to -1 and spins the body clockwise.
     */
    protected int gameObjectPhysicDirection = 1;
    private Vector2 fromPosition = null;
    private Vector2 toPosition = null;
    protected Body gameObjectPhysicBody;
    protected float gameObjectPhysicSize;
    protected Vector2 gameObjectPhysicOrigin;
    private BodyEditorLoader loader;
    protected int gameObjectPhysicID;
    private Vector2 position = new Vector2();
    private Vector2 origin = new Vector2();
    private float size;
    private TextureRegion background;
    protected BodyDef gameObjectPhysicBodyDef;

    public GameObjectPhysicGeneric(float fromX, float fromY, Vector2 toPosition, Float velocity, float size, World world, int ObjectPhysicID, float restitution, float friction, float angularVelocity, String shapeString, String textureString, AssetManager manager)
    {
        // Delegates first, then stores the spin rate; the body is not spun until invertDirection
        // runs.
        this ( fromX, fromY, toPosition, velocity, size, world, ObjectPhysicID, restitution, friction, shapeString, textureString, manager );
        this.angularVelocity = angularVelocity;
    }

    public GameObjectPhysicGeneric(float fromX, float fromY, Vector2 toPosition, Float velocity, float size, World world, int ObjectPhysicID, float restitution, float friction, String shapeString, String textureString, AssetManager manager)
    {
        super(new Color ( 1f, 0.8f, 0.3f, 1f ), false);

        // The aura starts at normal size and grows by up to 5%.
        auraShader.auraMinScale = 1f;
        auraShader.auraAmplitude = 0.05f;
        this.gameObjectPhysicSize = size;

        this.gameObjectPhysicID = ObjectPhysicID;

        // Motion endpoints stay null without a destination, and update then skips moveObject.
        if ( toPosition != null )
        {
            this.fromPosition = new Vector2 ( fromX, fromY );
            this.toPosition = toPosition;
        }

        // The file path is built from the shape name, so "engine" reads data/engineshape.json.
        loader = new BodyEditorLoader ( Gdx.files.internal("data/" + shapeString + "shape.json") );

        // BODY
        BodyDef bd = new BodyDef();
        bd.position.set ( fromX, fromY );
        bd.type = BodyDef.BodyType.KinematicBody;

        // FIXTURE
        FixtureDef fd = new FixtureDef ();
        fd.friction = friction;
        fd.density = 10f;
        fd.restitution = restitution;
        fd.isSensor = false;
        fd.filter.categoryBits = 0x0004;
        fd.filter.maskBits = 0x0002;

        gameObjectPhysicBody = world.createBody(bd);

        TextureAtlas atlas = manager.get("data/game_level.atlas", TextureAtlas.class);

        background = new TextureRegion( atlas.findRegion( textureString ) );

        // The loader scales the shape to gameObjectPhysicSize and attaches its fixtures using fd's
        // friction, density and filter.
        loader.attachFixture(gameObjectPhysicBody, shapeString, fd, gameObjectPhysicSize);
        // The origin is the body-local point the shape is placed around, in physics units;
        // internalDraw uses it to line the texture up with the fixtures.
        gameObjectPhysicOrigin = loader.getOrigin(shapeString, gameObjectPhysicSize).cpy();

        setGameElementID ( this.gameObjectPhysicID );


        // Linear motion starts only when both a destination and a velocity are given.
        if ( toPosition != null && velocity != null )
            gameObjectPhysicBody.setLinearVelocity( ( new Vector2 ( this.toPosition.x - fromPosition.x, this.toPosition.y - fromPosition.y ) ).nor().scl( velocity ) );
    }

    @Override public void render ( SpriteBatch batch )
    {
        // The aura pass comes first, so the normal image at scale 1 is drawn over the enlarged
        // glow.
        super.render(batch);

        internalDraw(batch, 1.0f);

    }

    @Override public void internalDraw (SpriteBatch batch, float scale)
    {
        // Subtracting the origin gives the texture's lower-left corner; with size 10 and origin
        // (5, 5), the texture starts 5 units left of and below the body.
        position.set( gameObjectPhysicBody.getPosition().sub ( gameObjectPhysicOrigin ) );
        position.scl( CrazyBelts.BOX_TO_WORLD );
        origin.set( gameObjectPhysicOrigin );
        origin.scl( CrazyBelts.BOX_TO_WORLD );
        size = gameObjectPhysicSize * CrazyBelts.BOX_TO_WORLD;

        // Rotating about the origin keeps the texture on the fixtures as the body turns.
        batch.draw(background, position.x, position.y, origin.x,  origin.y, size, size, scale, scale, MathUtils.radDeg * gameObjectPhysicBody.getAngle() );

    }

    @Override public void update ( float deltaTime )
    {
        if ( fromPosition != null && toPosition != null )
        {
            moveObject(gameObjectPhysicBody, fromPosition, toPosition);
        }

        if ( Gdx.input.justTouched() ) {
            // The touch is converted from screen to physics units before the fixture tests.
            if ( isInside( Scaler.scale(Gdx.input.getX(), Gdx.input.getY()).scl( CrazyBelts.WORLD_TO_BOX ) ) )
            {
                invertDirection();
                activateAura();
            }
        }

    }

    private boolean isInside(Vector2 touch)
    {
        // Checks each fixture, since the loaded shape may be made of several pieces.
        int nbFixtures = gameObjectPhysicBody.getFixtureList().size;
        for ( int i = 0; i < nbFixtures; i++ )
        {
            if ( gameObjectPhysicBody.getFixtureList().get(i).testPoint( touch ) )
                return true;
        }
        return false;
    }

    public boolean isMoving ()
    {
        // Only angular velocity counts; a body that slides without spinning reports false.
        if ( gameObjectPhysicBody.getAngularVelocity() == 0 )
            return false;
        else
            return true;
    }

    public void invertDirection ()
    {
        gameObjectPhysicDirection *= -1;
        // Setting the spin each time replaces any earlier spin; with angularVelocity 0.15, taps
        // alternate between -0.15 and +0.15.
        gameObjectPhysicBody.setAngularVelocity(gameObjectPhysicDirection * angularVelocity);
    }

    @Override public void dispose ( World world )
    {
        // The shader is freed first, then the body and its fixtures leave the world.
        super.dispose( world );
        world.destroyBody ( gameObjectPhysicBody );
    }
}
