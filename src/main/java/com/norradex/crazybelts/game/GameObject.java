package com.norradex.crazybelts.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

/**
 * GameObject is the abstract class which holds all info about a generic game object.
 * It provides common attributes and methods needed to render, update and dispose an element.
 */

public abstract class GameObject
{

    private int gameObjectID;
    private int gameElementID;
    private int gameGroupID;

    /**
     * moveObject () is called in update methods of subclasses whenever an object is supposed to travel between two points
     * @param body the object you want to move
     * @param fromPosition the start position of the object
     * @param toPosition the end position of the object
     */
    protected void moveObject ( Body body, Vector2 fromPosition, Vector2 toPosition )
    {
        if ( fromPosition.dst(body.getPosition()) > fromPosition.dst(toPosition) ) {
            body.setTransform(toPosition, body.getAngle());
            body.setLinearVelocity(-body.getLinearVelocity().x, -body.getLinearVelocity().y);
        }
        if ( toPosition.dst(body.getPosition()) > toPosition.dst(fromPosition) ) {
            body.setTransform(fromPosition, body.getAngle());
            body.setLinearVelocity(-body.getLinearVelocity().x, -body.getLinearVelocity().y);
        }
    }

    public abstract void render ( SpriteBatch batch );
    public abstract void update ( float deltaTime );
    public abstract void dispose ( World world );

    /** <<GETTERS AND SETTERS>> */
    public int getGameObjectID ()
    {
        return gameObjectID;
    }

    public void setGameObjectID(int gameObjectID) {
        this.gameObjectID = gameObjectID;
    }

    public int getGameGroupID() {
        return gameGroupID;
    }

    public void setGameGroupID(int gameGroupID) {
        this.gameGroupID = gameGroupID;
    }

    public int getGameElementID() {
        return gameElementID;
    }

    public void setGameElementID(int gameElementID) {
        this.gameElementID = gameElementID;
    }
}
