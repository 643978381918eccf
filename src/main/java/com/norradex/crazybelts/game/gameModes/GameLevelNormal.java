/*
 * Runs a numbered level with a countdown timer, a success target and a bullet-time mode in which a
 * touched luggage can be dragged with the pointer. The constructor chooses a background tint and a
 * city image from the level number and the current airport. update fails the level whenever the
 * timer is at or below zero and spins the alarm and gear sprites. After the base update it handles
 * dragging. updateTime counts the timer down. A timer left at its default 0 fails the level on the
 * first update. Correct tube deliveries go to GameScreenNormal.
 */
package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.luggages.Luggage;
import com.norradex.support.Scaler;

public class GameLevelNormal extends GameLevel
{
    public int nLevel;
    private float timer;
    private int successTarget;
    private final SpritePlus background, alarm_background, alarm_light, alarm_bulb, alarm_bloom, wires;
    private final SpritePlus backgroundGears[];
    private final Texture city;
    private final Vector2 city_pos;
    private final float cityScale = 1f;
    private boolean bulletTime;
    private boolean bulletTimeCursorCatch;
    private Luggage bulletTimeSelectedLuggage;
    
    
    public GameLevelNormal(CrazyBelts game, GameScreen whichScreen, int nLevel, Vector2 gravity)
    {
        super(game, whichScreen, gravity);
        this.nLevel = nLevel;

        
        TextureAtlas newAssets = assetManager.get("data/newAssets.atlas", TextureAtlas.class);
        Color backgroundColor = new Color(Color.WHITE);
        // Takes the fractional part of nLevel/3, times 10, truncated. For example, nLevel 4 gives
        // 1.333 → 3.33 → 3 (green), nLevel 5 gives 1.667 → 6.67 → 6 (blue), and multiples of 3
        // give 0 (white).
        int backgroundColorFactor = (int)((nLevel/3f) % 1f * 10f);
        if(backgroundColorFactor == 3)
        {
            backgroundColor = new Color(0.47f, 0.58f, 0.35f,1f);
        }
        else if(backgroundColorFactor == 6)
        {
            backgroundColor = new Color(0.4f, 0.71f, 0.94f,1f);
        }
        this.background = new SpritePlus(newAssets, "newGameBackground", null, backgroundColor);
        // The side panoramic background gets the same tint so it matches the level.
        gameScreen.panoramicBackground.setColor(backgroundColor);
        
        // The level's position within the current airport's block, plus one, over 4. With airport
        // 1 the offset is 0: nLevel 3 gives 1.0 (day), 4 gives 1.25 (sunset), 8 gives 2.25
        // (night), and values above 3 fall back to day.
        float lightFactor = (nLevel + 1 - ((crazyBelts.currentAirport - 1) * CrazyBelts.LEVELS_PER_AIRPORT))/4f;
        String lightTime = "";
        if(lightFactor > 1f && lightFactor <= 2f)
            lightTime += "_sunset";
        else if(lightFactor > 2f && lightFactor <= 3f)
            lightTime += "_night";
        
        // Loaded directly rather than through the asset manager, which is why disposeLevel frees
        // it. RGB565 carries no alpha channel.
        city = new Texture(Gdx.files.internal("data/cities_backgrounds/" + crazyBelts.airportPrefix[crazyBelts.currentAirport] + "_background"+ lightTime + ".png"), Pixmap.Format.RGB565, false);
        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
            city.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        else
            city.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // Centres the city at 47% of the width and 47.7% of the height, shifted down 10 units.
        city_pos = new Vector2(Scaler.getWidth() * 0.47f - city.getWidth() * 0.5f, Scaler.getHeight() * 0.477f - city.getHeight() * 0.5f - 10f);
        
        
        TextureAtlas game_level = assetManager.get("data/game_level.atlas", TextureAtlas.class);
        this.alarm_background = new SpritePlus(game_level, "alarm_background", new Vector2(339f, 595f), null);
        // The alarm parts are positioned relative to alarm_background, so moving it moves them
        // all.
        this.alarm_light = new SpritePlus(game_level, "alarm_light", new Vector2(alarm_background.getX() - 50f, alarm_background.getY() - 50f), null);
        this.alarm_bulb = new SpritePlus(game_level, "alarm_bulb", new Vector2(alarm_background.getX() + 30f, alarm_background.getY() + 30f), null);
        this.alarm_bloom = new SpritePlus(game_level, "alarm_bloom", new Vector2(alarm_background.getX() - 110f, alarm_background.getY() - 80f), null);

        backgroundGears = new SpritePlus[2];
        backgroundGears[0] = new SpritePlus(game_level, "gear1", new Vector2(335f, 47f), null);
        backgroundGears[1] = new SpritePlus(game_level, "gear2", new Vector2(433f, 116f), null);

        wires = new SpritePlus(game_level, "wires", null, null);
        wires.setX(wires.getX() - 10f);
        // Pins the wires to the top edge, 10 units past it.
        wires.setY(Scaler.getHeight() - wires.getHeight() + 10f);

    }
    
    public boolean inBulletTime()
    {
        return bulletTime;
    }
    
    protected String getVIPTutorialKey()
    {
        return "VIPTutorial";
    }
    
    protected String getBiohazardTutorialkey()
    {
        return "BiohazardTutorial";
    }
    
    public void updateTime()
    {
        super.updateTime();
        // The timer can end slightly negative. update then clamps it to 0 and fails the level.
        if(timer > 0)
            timer -= CrazyBelts.gameDelta;
    }
    
    public void turnBulletTime()
    {
        // Only luggage currently in luggageArray is toggled.
        bulletTime = !bulletTime;
        for(int i = 0; i < luggageArray.size; ++i)
        {
            luggageArray.get(i).turnBulletTime();
        }
    }

    public void update()
    {
        // The condition stays true once the timer is 0, so failLevel is called on every update
        // until something resets the timer.
        if(timer <= 0f)
        {
            timer = 0f;
            gameScreen.failLevel("TimeReason");
        }
        // Rates are in degrees per second because they are scaled by gameDelta.
        alarm_light.sprite.rotate(-30f * CrazyBelts.gameDelta);
        alarm_bloom.sprite.rotate(-40f * CrazyBelts.gameDelta);
        backgroundGears[0].sprite.rotate(-15f * CrazyBelts.gameDelta);
        backgroundGears[1].sprite.rotate(10f * CrazyBelts.gameDelta);

        super.update();
        
        // Input is converted to Box2D units before it is compared with luggage.
        Vector2 click = Scaler.scale(Gdx.input.getX(), Gdx.input.getY()).scl(CrazyBelts.WORLD_TO_BOX);
        if(bulletTime)
        {
            for(int i = 0; i < luggageArray.size; ++i)
            {
                // A catch starts only while none is held. It takes the first touched luggage, and
                // the break stops later luggage from stealing it.
                if(!bulletTimeCursorCatch && Gdx.input.isTouched() && luggageArray.get(i).isTouched(click))
                {
                    bulletTimeCursorCatch = true;
                    bulletTimeSelectedLuggage = luggageArray.get(i);
                    break;
                }
            }
            // Lifting the pointer releases the drag. Leaving bullet time also drops any catch.
            if(!Gdx.input.isTouched())
            {
                bulletTimeCursorCatch = false;
            }
        }
        else
        {
            bulletTimeCursorCatch = false;
        }
        if(bulletTimeCursorCatch)
        {
            if(bulletTimeSelectedLuggage != null)
            {
                // The selected luggage follows the pointer in Box2D units, matching the converted
                // click.
                bulletTimeSelectedLuggage.setPosition(click.x, click.y);
            }
            else
            {
                bulletTimeCursorCatch = false;
            }
        }
    }

    public void drawBackground(SpriteBatch batch)
    {
        // Draws the whole city texture at cityScale with no rotation or flip.
        batch.draw(city, city_pos.x, city_pos.y, city.getWidth() * cityScale, city.getHeight() * cityScale, city.getWidth(), city.getHeight(), 1f, 1f, 0f, 0, 0, city.getWidth(), city.getHeight(), false, false);
        background.draw(batch);
        for(int i = 0; i < backgroundGears.length; ++i)
        {
            backgroundGears[i].draw(batch);
        }
        alarm_background.draw(batch);
        alarm_light.draw(batch);
        alarm_bulb.draw(batch);
        alarm_bloom.draw(batch);
        
        super.drawBackground(batch);
    }

    public void drawForeground(SpriteBatch batch)
    {
        // Drawn by drawForeground so the wires appear in front of the gameplay.
        wires.draw(batch);
    }

    protected void correctTubeAction()
    {
        ((GameScreenNormal)gameScreen).removeLuggage();
    }

    public void setSuccessTarget(int target)
    {
        successTarget = target;
    }
    public int getSuccessTarget()
    {
        return successTarget;
    }

    public void setTimer(float f)
    {
        timer = f;
    }
    public float getTimer()
    {
        return timer;
    }

    public void addTimer(float f)
    {
        timer += f;
    }

    public void disposeLevel()
    {
        super.disposeLevel();
        // Frees the city texture, which the asset manager does not track.
        city.dispose();
    }
}
