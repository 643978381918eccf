/*
 * Endless-mode screen: it is never won and fails only when leftStars reaches 0. Each correct
 * delivery increments luggageSuccess and plays a sound. While the "InfiniteTutorial" flag is
 * unset, the constructor queues three timed tutorial texts.
 */
package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.tutorial.Action;
import com.norradex.crazybelts.game.tutorial.Text;
import com.norradex.crazybelts.game.tutorial.Tutorial;

public class GameScreenInfinite extends GameScreen
{
    public GameScreenInfinite(CrazyBelts g, float minWidth, float minHeight, float maxWidth, float maxHeight)
    {
        super(g, minWidth, minHeight, maxWidth, maxHeight);
        if(!(Boolean)crazyBelts.gameStateManager.getField("InfiniteTutorial"))
        {
            // Reuses a tutorial the base screen may already have created, so the three texts are
            // appended after its actions.
            if(getTutorial() == null)
            {
                Tutorial tutorial = new Tutorial(this);
                setTutorial(tutorial);
            }
            Action action[] = new Action[3];
            for(int i = 0; i < action.length; ++i)
            {
                action[i] = new Action(0.1f, 5f, false);
                // Each text lasts as long as its action. The texts use keys TutorialInfinite1 to
                // TutorialInfinite3.
                Text text = new Text(crazyBelts,
                        crazyBelts.lavos48,
                        "TutorialInfinite" + (i + 1),
                        i == 2 ? 80f : 160f,
                        720f,
                        5f,
                        action[i].getDuration(),
                        new Color(Color.WHITE), 0.6f);
                action[i].addElement(text);
                action[i].setGameScreen(this);
                getTutorial().addAction(action[i]);
            }
        }
    }
    
    public boolean isFailed()
    {
        return leftStars == 0;
    }
    public boolean isWon()
    {
        return false;
    }

    /**
     * There is no target, which matches isWon never returning true.
     */
    protected int setSuccessTarget()
    {
        return 0;
    }

    protected void drawSpecialElements(float delta, SpriteBatch batch)
    {
    }
    
    public void setLevelIntro()
    {
        menuIntro.setLevelIntro(crazyBelts.languageManager.getString("InfiniteMode"), level.getLuggageUpTo());
    }

    public void show()
    {
        super.show();
        // setTable runs after the base show has finished.
        setTable();
    }

    public void addLuggage()
    {
        // Normal mode removes luggage on a correct delivery, whereas this mode counts it.
        ++luggageSuccess;

        crazyBelts.audioManager.playSound("successfull_delivery");
    }
}
