/*
 * Builds the credits screen as a scene2d table: a back button at the top, a scrollable middle
 * area, and a toggle button at the bottom that swaps the middle between the auto-scrolling credits
 * list and a scrollable EULA text. The constructor creates both scroll panes once, and setTable
 * rebuilds the outer table around whichever one is shown. The owner is expected to call update
 * every frame to scroll the credits, and dispose when done, which releases the skin loaded for the
 * EULA pane's scrollbars.
 */
package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;

/**
 * Credits screen
 */
public class Credits {
    private final CrazyBelts crazyBelts;
    private Table table;
    private Button backButton;
    private ScrollPane eulaScrollPane;
    private ScrollPane creditsScrollPane;
    private Group eulaGroup;
    private Label eulaLabel;
    /**
     * True while the EULA pane is shown, false while the credits are; the toggle label names the
     * view a click would switch to.
     */
    private boolean eulaMode;
    private BitmapFont eulaButtonFont;
    private Skin skin;

    public Credits(CrazyBelts c, BitmapFont creditsFont, Color creditsFontColor) {
        // Create Table
        crazyBelts = c;
        table = new Table();

        // Add Back Button
        TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);

        TextureRegion menu_back_button = new TextureRegion(common.findRegion("menu_back_button"));
        TextureRegion menu_back_button_pressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));
        backButton = new Button(new SpriteDrawable(new Sprite(menu_back_button)), new SpriteDrawable(new Sprite(menu_back_button_pressed)));
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");
                crazyBelts.configScreen.turnCredits();
            }
        });
        backButton.addListener(new ButtonHoverListener(backButton));

        // Add EULA group
        eulaGroup = new Group();
        TextureRegion menu_eula_button = new TextureRegion(common.findRegion("menu_box_brown"));
        TextureRegion menu_eula_button_pressed = new TextureRegion(common.findRegion("menu_box_green"));
        final Button eulaButton = new Button(new SpriteDrawable(new Sprite(menu_eula_button)), new SpriteDrawable(new Sprite(menu_eula_button_pressed)));
        eulaButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");
                // Flips the view first, then captions the button with the other view's name and
                // recentres the caption inside the group.
                eulaMode = !eulaMode;

                if(eulaMode)
                {
                    eulaLabel.setText(crazyBelts.languageManager.getString("Credits"));
                    eulaLabel.setX(eulaGroup.getWidth() * 0.5f - eulaButtonFont.getBounds(crazyBelts.languageManager.getString("Credits")).width * 0.5f);
                    setTable(eulaScrollPane);
                }
                else
                {
                    eulaLabel.setText("EULA");
                    eulaLabel.setX(eulaGroup.getWidth() * 0.5f - eulaLabel.getWidth() * 0.5f);
                    setTable(creditsScrollPane);
                }
            }
        });
        eulaButton.addListener(new ButtonHoverListener(eulaButton));

        eulaButtonFont = crazyBelts.janda72;
        Label.LabelStyle eulaLabelStyle = new Label.LabelStyle(eulaButtonFont, new Color(Color.ORANGE));
        eulaLabel = new Label("EULA", eulaLabelStyle);
        // Disabled so clicks on the caption fall through to the button underneath.
        eulaLabel.setTouchable(Touchable.disabled);

        // Width is the localized Credits caption's width plus 30, so the button is sized for that
        // caption; the label's height sets the button height, and y 5 lifts the text inside it.
        eulaButton.setSize(eulaButtonFont.getBounds(crazyBelts.languageManager.getString("Credits")).width + 30, eulaLabel.getHeight());
        eulaLabel.setPosition(eulaButton.getWidth() * 0.5f - eulaLabel.getWidth() * 0.5f, 5);
        eulaGroup.setSize(eulaButton.getWidth(), eulaButton.getHeight());
        eulaGroup.addActor(eulaButton);
        eulaGroup.addActor(eulaLabel);

        // Create Credits Labels
        Label.LabelStyle creditsStyle = new Label.LabelStyle(creditsFont, creditsFontColor);
        Label[] creditsText = new Label[7];
        creditsText[0] = new Label("a Sample Studio game", creditsStyle);
        creditsText[1] = new Label("Lead Developer\nAlex Doe", creditsStyle);
        creditsText[2] = new Label("Game Designers\nJordan Roe\nCasey Poe", creditsStyle);
        creditsText[3] = new Label("Graphic Design\nMorgan Lee\nRiley Fox\nTaylor Kim", creditsStyle);
        creditsText[4] = new Label("Marketing and PR\nJamie Park", creditsStyle);
        creditsText[5] = new Label("Sound FX and Composer\nDrew Hale", creditsStyle);
        creditsText[6] = new Label("published by", creditsStyle);

        // Centres the lines of each multi-line entry against each other.
        for(int i = 0; i < creditsText.length; i++)
            creditsText[i].setAlignment(Align.center);

        // Create logos
        TextureAtlas splash = crazyBelts.assetManager.get("data/splash.atlas", TextureAtlas.class);
        TextureAtlas main_menu = crazyBelts.assetManager.get("data/main_menu.atlas", TextureAtlas.class);

        Image jemchicomacLogo = new Image(splash.findRegion("logo"));
        Image norradexLogo = new Image(splash.findRegion("norradex"));
        Image gameLogo = new Image(main_menu.findRegion("menu_title"));

        // Create credits table
        Table creditsTable = new Table();
        // Puts 1000 units of blank space above the first logo at the top of the scrolled content.
        addSpace(creditsTable, 1000f);

        creditsTable.add(jemchicomacLogo);
        addSpace(creditsTable, 10f);
        creditsTable.add(creditsText[0]);
        addSpace(creditsTable, 50f);
        creditsTable.add(gameLogo);
        addSpace(creditsTable, 50f);
        // Entries 1 to 5 each get 75 units below them; entry 0 and the last entry are placed
        // separately around the logos.
        for(int i = 1; i < creditsText.length - 1; i++) {
            creditsTable.add(creditsText[i]);
            addSpace(creditsTable, 75f);
        }
        creditsTable.add(creditsText[creditsText.length - 1]);
        addSpace(creditsTable, 20f);

        Group norradexGroup = new Group();
        // The logo is pinned to the top of a group 1200 units taller than itself, leaving blank
        // space after it at the end of the scroll.
        norradexGroup.setSize(norradexLogo.getWidth(), norradexLogo.getHeight() + 1200f);
        norradexLogo.setY(norradexGroup.getHeight() - norradexLogo.getHeight());
        norradexGroup.addActor(norradexLogo);

        creditsTable.add(norradexGroup);
        creditsScrollPane = new ScrollPane(creditsTable);

        // Create EULA table
        Label eulaTextLabel = new Label(crazyBelts.eulaText, creditsStyle);
        eulaTextLabel.setAlignment(Align.center);

        Table eulaTable = new Table();
        // The EULA pane is 40 units wider than the text label, and its horizontal scroll starts at
        // half the table width.
        eulaTable.setWidth(eulaTextLabel.getWidth() + 40);
        eulaTable.center().add(eulaTextLabel).center().expand().fill();

        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        eulaScrollPane = new ScrollPane(eulaTable, skin);
        eulaScrollPane.setWidth(eulaTable.getWidth());
        eulaScrollPane.setScrollX(eulaTable.getWidth() * 0.5f);
        // Scrollbars sit at the bottom and right, are drawn over the content and stay visible.
        eulaScrollPane.setScrollBarPositions(true, true);
        eulaScrollPane.setScrollbarsOnTop(true);
        eulaScrollPane.setFadeScrollBars(false);

        // The credits are shown first, matching eulaMode starting false.
        setTable(creditsScrollPane);
    }

    private void setTable(Actor actor)
    {
        // Clearing first removes the previously shown pane so the table never holds both; the
        // three rows are the back button, the given pane filling its cell, and the toggle group.
        table.clear();
        table.top().left();
        table.add(backButton).left().expandX().padTop(10);
        table.row();
        table.center().add(actor).center().fill();
        table.row();
        table.center().bottom().add(eulaGroup).padTop(10);
    }

    private void addSpace(Table spaceTable, float height)
    {
        // Each spacer sits in its own row, so the next added actor starts on a new row beneath it.
        spaceTable.row();
        Group space = new Group();
        space.setSize(50, height);
        spaceTable.add(space);
        spaceTable.row();
    }

    public Table getTable() {
        return table;
    }

    public void resetScrollCredits() {
        creditsScrollPane.setScrollPercentY(0);
    }

    /**
     * Advances 0.001 of the scroll range per call, so about 1000 calls reach the end, after which
     * the next call jumps back to the top.
     */
    public void update(float delta) {
        if(creditsScrollPane.getScrollPercentY() < 1)
            creditsScrollPane.setScrollPercentY(creditsScrollPane.getScrollPercentY() + 0.001f);
        else
            resetScrollCredits();
    }

    public void dispose() {
        skin.dispose();
    }
}
