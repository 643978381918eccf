/*
 * Game over menu built on the pause menu, with two layouts chosen by screen type. In infinite mode
 * it uses the information box, and drawTexts draws the reason plus the score by hand. In normal
 * mode the fail box image sits in a Group with a Label carrying the reason, and a boosters and
 * miles row may be added below it. setFailReason stores the reason key and calls changeLanguage,
 * which refreshes the title and, in normal mode, the label. In non-demo infinite games, addMenu
 * logs the score and saves and posts it when it beats the stored record.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenInfinite;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.support.MiscUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fail menu displayed when the game is over
 */
public class MenuFail extends MenuPause {
    private int infiniteRecord;
    private final SpritePlus record;
    /**
     * Key looked up in languageManager for the title; "VIPReason" also switches the title layout
     * in drawTexts.
     */
    private String reasonKey = "Level Failed";
    private Group boxGroup;
    private Label boxLabel;
    private boolean VIPGameOver = false;

    /**
     * Scale used for the infinite-mode title in drawTexts, except for the German VIP case.
     */
    private final float titleScale = 0.95f;

    public MenuFail(CrazyBelts game, GameScreen screen) {
        super(game, screen);
        // Size of the normal fail box and its group, also used as the infinite box's table cell
        // size.
        originalBoxSize = new Vector2(520,564);
        if(gameScreen instanceof GameScreenInfinite){
            // The record sprite is only built for infinite games and stays null otherwise.
            record = new SpritePlus(crazyBelts.assetManager.get("data/newAssets.atlas", TextureAtlas.class), "new_record", null, null);
            record.setScale(1.3f);
        }else{
            record = null;
        }
        // The return button is taken out of the button row, although setReturnListener still gives
        // it a reload action.
        buttonsTable.removeActor(returnButton);
    }
    
    /**
     * Set the reason of the failure, which will be displayed in the fail menu
     */
    public void setFailReason(String failureKey){
    	this.reasonKey = failureKey;
    	// changeLanguage re-reads the title straight away, so a new reason shows without switching
    	// language.
    	changeLanguage();
    }

    @Override
    public void changeLanguage() {
        title = crazyBelts.languageManager.getString(reasonKey);
        // The VIP flag is derived from the key each time, so any other reason clears it.
        if(reasonKey.equals("VIPReason")){
        	VIPGameOver = true;
        }else{
        	VIPGameOver = false;
        }
        // boxLabel and boxGroup are only created for normal games in setBox, hence the guard.
        if(gameScreen instanceof GameScreenNormal){
            boxLabel.setText(title);
            boxGroup.removeActor(boxLabel);
            // x is half the group width minus the whole label width, e.g. 520 * 0.5 - 200 = 60 for
            // a 200-wide label. y centres the label at 20% of the height, 0.2 * 564 = 112.8.
            // Removing and re-adding puts the label last in the group, so it draws above the box.
            boxLabel.setPosition(boxGroup.getWidth() * .5f - boxLabel.getWidth(), boxGroup.getHeight() * 0.2f - boxLabel.getHeight() * 0.5f);
            boxGroup.addActor(boxLabel);
        }
        
    }

    @Override
    protected void setBox() {
        if(gameScreen instanceof GameScreenInfinite){
            TextureAtlas common_dithering = crazyBelts.assetManager.get("data/common_dithering.atlas", TextureAtlas.class);
            box = new Image(common_dithering.findRegion("information_box"));
            percentage = new Vector2(0.5f, 0.4f);
            // In infinite mode, changeLanguage only sets the title, so this just picks the
            // "GameOver" text.
            setFailReason("GameOver");
        } else if(gameScreen instanceof GameScreenNormal) {
            TextureAtlas newAssets = crazyBelts.assetManager.get("data/newAssets.atlas", TextureAtlas.class);
            box = new Image(newAssets.findRegion("fail_box"));
            box.setSize(originalBoxSize.x, originalBoxSize.y);
            boxGroup = new Group();
            boxGroup.setSize(originalBoxSize.x, originalBoxSize.y);
            Label.LabelStyle labelStyle = new Label.LabelStyle(fontSanchez72, new Color(Color.WHITE));
            boxLabel = new Label("", labelStyle);
            boxLabel.setAlignment(Align.center);
            // This call already adds the label to the group. The box is added after it, and the
            // label is then added again at the end so that it is drawn above the box.
            setFailReason("Level Failed");
            boxGroup.addActor(box);
            boxLabel.setPosition(boxGroup.getWidth() * .5f - boxLabel.getWidth(), boxGroup.getHeight() * 0.2f - boxLabel.getHeight() * 0.5f);
            boxGroup.addActor(boxLabel);
        }
    }

    @Override
    protected void setReturnListener() {
        returnButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");
                // The level is reloaded before unpausing, so play resumes on the fresh level.
                gameScreen.loadLevel();
                gameScreen.setPause(false);
            }
        });
    }

    @Override
    public void addMenu(MenusStage menusStage) {
        if(gameScreen instanceof GameScreenNormal){
            Table table = menusStage.getTable();
            table.top();
            table.add(boxGroup).pad(250, 0, 0, 0);
            table.row();
            table.add(this.buttonsTable).pad(20, 0, 0, 0);
            //boosters and miles
            if((Boolean)crazyBelts.gameStateManager.getField("boostersActive")){
                if((Boolean)crazyBelts.gameStateManager.getField("boostersActiveIntro") || crazyBelts.currentLevel > 6)
                    addBoostersAndMiles(table);
            }
        }else{
            Table table = menusStage.getTable();
            table.top();
            table.add(box).pad(250, 0, 0, 0).width(originalBoxSize.x).height(originalBoxSize.y);
            table.row();
            table.add(this.buttonsTable).pad(20, 0, 0, 0);
        }
        // Demo builds skip logging and saving the record.
        if(gameScreen instanceof GameScreenInfinite && !CrazyBelts.DEMO){
            AirportState airportState = (AirportState)crazyBelts.gameStateManager.getField("infinite");
            // The infinite record is kept in the stars field of level 0 of the "infinite" airport
            // state.
            infiniteRecord = airportState.levels.get(0).stars;

            Map<String, String> eventParameters = new HashMap<>();
            eventParameters.put("Score",gameScreen.getLuggageSuccess()+"");
            eventParameters.put("Share","false");

            crazyBelts.analyticsManager.logEvent("InfiniteData",eventParameters);
            // Only a strictly higher score replaces the record; equalling it changes nothing.
            if(gameScreen.getLuggageSuccess() >  infiniteRecord){
                infiniteRecord = gameScreen.getLuggageSuccess();
                airportState.levels.get(0).stars = infiniteRecord;
                crazyBelts.storiesManager.postHighScore(infiniteRecord);
                crazyBelts.applicasaManager.setInfiniteRecord(infiniteRecord);
            }
        }
        // Asks the JVM for a garbage collection after the menu is built.
        System.gc();
    }

    @Override
    protected void drawTexts(SpriteBatch batch, MenusStage menusStage) {
        if(gameScreen instanceof GameScreenInfinite){
            float lastScale = fontSanchez72.getScaleX();
            // The German VIP reason is drawn at 0.76; all other cases use titleScale, and the
            // previous scale is restored afterwards.
            if(VIPGameOver && crazyBelts.languageManager.getCurrentLanguageCode().equals("de_DE")){
            	fontSanchez72.setScale(.76f);
            }else{
            	fontSanchez72.setScale(titleScale);
            }
            // The title starts 145 to the right of the box, 550 above it for the VIP reason and
            // 530 otherwise.
            MiscUtils.drawMultiLine(batch, fontSanchez72, title, box.getX() + 145, VIPGameOver ? box.getY() + 550 : box.getY() + 530, 10);
            fontSanchez72.setScale(lastScale);
            String text;
            // Three lines: the first label, the number of successful luggages, then the second
            // label, centred at 66% of the box height.
            text = crazyBelts.languageManager.getString("RecordInfinite1")  + '\n' +
                    gameScreen.getLuggageSuccess() + '\n' +
                    crazyBelts.languageManager.getString("RecordInfinite2");
            MiscUtils.drawMultiLineCentered(batch, fontSanchez72, text, box.getX() + box.getWidth() * 0.5f, box.getY() + box.getHeight() * 0.66f, 30);
        }
    }

}
