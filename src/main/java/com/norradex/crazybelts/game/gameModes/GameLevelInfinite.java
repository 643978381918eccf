/*
 * Runs the endless level. Each generated luggage makes the game a little harder, and every update
 * scrolls a tiled background and three layers of planet sprites downward. The "InfiniteTutorial"
 * flag in the game state manager controls the luggage mix. Until the flag is set, and always for
 * the first luggage, generateLuggage sets luggageUpTo to 5 and forces VIPs off. After that it sets
 * luggageUpTo to 6 and allows VIPs. update sets the flag once 20 seconds of game time have passed.
 * Correct tube deliveries are forwarded to GameScreenInfinite, so gameScreen must be of that type.
 */
package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.InfiniteTileXY;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.Scaler;

public class GameLevelInfinite extends GameLevel
{
    private final InfiniteTileXY background;
    /**
     * Three depth layers. Layer n scrolls at v_background.y * (2.5 - 0.7n), so layer 0 moves at
     * 2.5x the background speed, layer 1 at 1.8x and layer 2 at 1.1x.
     */
    private final Array<Array<SpritePlus>> foreground;
    private float foregroundFactor = 2.5f;
    private float foregroundOffset = 0.7f;
    /**
     * The drop time as first set. Each luggage subtracts 1% of this fixed value, so the steps stay
     * constant. For example, starting at 3s the steps are 0.03s, ending at 0.99s once the value is
     * no longer above 1.
     */
    private float originalDropTime;
    /**
     * VIPExtraFactor rises by 0.03 per luggage while it is below 1.8. The final step can push it
     * slightly past 1.8.
     */
    private final float VIPExtraFactorLimit = 1.8f;
    private final float VIPExtraFactorIncrease = 0.03f;

    private Vector2 v_background;
    
    /**
     * Forces the very first luggage into the restricted branch even when the tutorial flag is
     * already set.
     */
    private boolean firstLuggage = true;
    
    /**
     * Game time accumulated while the tutorial flag is unset. It stops growing once the flag
     * flips.
     */
    private float biohazardDelayTime;
    private float biohazardDelayLimit = 20f;

    public GameLevelInfinite(CrazyBelts g, GameScreen whichScreen, Vector2 gravity)
    {
        super(g, whichScreen, gravity);

        
        TextureAtlas infinite = assetManager.get("data/infinite.atlas", TextureAtlas.class);
        background = new InfiniteTileXY(new SpritePlus(infinite, "infinite_background", null, null), gameScreen.gameCamera, false);
        
        foreground = new Array<Array<SpritePlus>>();
        foreground.add(new Array<SpritePlus>());
        foreground.add(new Array<SpritePlus>());
        foreground.add(new Array<SpritePlus>());
        
        foreground.get(0).add(new SpritePlus(infinite, "earth", null, null));
        // Right-aligns the earth sprite to the screen width.
        foreground.get(0).get(0).setX(Scaler.getWidth() - foreground.get(0).get(0).getWidth());
        
        foreground.get(1).add(new SpritePlus(infinite, "moon", new Vector2(70f, 600f), null));
        foreground.get(1).add(new SpritePlus(infinite, "saturn", new Vector2(0f, 1000f), null));
       
        foreground.get(2).add(new SpritePlus(infinite, "jupiter", new Vector2(0f, 1500f), null));
        foreground.get(2).get(0).setX(Scaler.getWidth() - foreground.get(2).get(0).getWidth());
       
        // Within a layer, sprites are drawn in list order, so the order of these adds matters.
        foreground.get(0).add(new SpritePlus(infinite, "moon2", new Vector2(0f, 2000f), null));
       
        foreground.get(1).add(new SpritePlus(infinite, "planets2", new Vector2(0f, 2300f), null));
        foreground.get(1).get(foreground.get(1).size - 1).setX(Scaler.getWidth() - foreground.get(1).get(foreground.get(1).size - 1).getWidth());

        // A negative y scrolls everything down. The same vector drives the tiled background and
        // scales each layer's speed.
        v_background = new Vector2(0f, -0.09f);  
    }

    protected void setCurrentLevel()
    {
        currentLevel = 11;
    }

    public void setDropTime(float f)
    {
        super.setDropTime(f);
        // Keeps the starting value that the per-luggage decrements in generateLuggage are based
        // on.
        originalDropTime = f;
    }

    public void generateLuggage()
    {
        // getField returns an Object, and the cast assumes the field holds a Boolean.
        if((Boolean)crazyBelts.gameStateManager.getField("InfiniteTutorial") && !firstLuggage)
        {
            luggageUpTo = 6;
            forceNoVIP = false;
        }
        else
        {
            luggageUpTo = 5;
            forceNoVIP = true;
            firstLuggage = false;
        }
        super.generateLuggage();
        
        
        // The difficulty ramp runs after every generated luggage, in both tutorial and
        // post-tutorial modes.
        if(dropTime > 1f)
        {
            dropTime -= originalDropTime * 0.01f;
        }
        if(VIPExtraFactor < VIPExtraFactorLimit)
        {
            VIPExtraFactor += VIPExtraFactorIncrease;
        }
    }

    protected void correctTubeAction()
    {
        ((GameScreenInfinite)gameScreen).addLuggage();
    }

    public void update()
    {
        super.update();
        if(!(Boolean)crazyBelts.gameStateManager.getField("InfiniteTutorial"))
        {
            biohazardDelayTime += CrazyBelts.gameDelta;
            if(biohazardDelayTime > biohazardDelayLimit)
            {
                crazyBelts.gameStateManager.setField("InfiniteTutorial", new Boolean(true));
            }
        }
        
        background.update(CrazyBelts.gameDelta, v_background);
        for(int n = 0; n < foreground.size; ++n)
        {
            for(int i = 0; i < foreground.get(n).size; ++i)
            {
                foreground.get(n).get(i).addY(v_background.y * (foregroundFactor - foregroundOffset * n));
                // A sprite is removed once it lies wholly below the bottom edge. The --i re-checks
                // the element that removeIndex shifted into slot i. Removed planets never come
                // back, so each appears only once.
                if(foreground.get(n).get(i).getY() < -foreground.get(n).get(i).getHeight())
                {
                    foreground.get(n).removeIndex(i);
                    --i;
                }
            }
        }
    }

    public void drawBackground(SpriteBatch batch)
    {
        background.draw(batch);
        // Layers are drawn from 2 down to 0, so the fastest layer 0 ends up on top.
        for(int n = foreground.size - 1; n > -1; --n)
        {
            for(int i = 0; i < foreground.get(n).size; ++i)
            {
                // Skips sprites that have not yet scrolled below the top of the screen.
                if(foreground.get(n).get(i).getY() < Scaler.getHeight())
                {
                    foreground.get(n).get(i).draw(batch);
                }
            }
        }
        // The base level background is drawn last, over the scenery.
        super.drawBackground(batch);
    }

    public void drawForeground(SpriteBatch batch)
    {
    }

    protected String getVIPTutorialKey()
    {
        return "VIPTutorialInfinite";
    }

    protected String getBiohazardTutorialkey()
    {
        return "BiohazardTutorialInfinite";
    }
}
