/*
 * Settings screen for music and sound volume, language, credits and a reset dialog, built on the
 * shared menu background. The constructor loads atlases, builds the widgets and lays them into the
 * inherited root table. Each frame, render reads the two sliders and sends their values to the
 * audio manager and game state. Two flags decide what shows and what gets input: creditsMode swaps
 * the table for the credits, and menusActive passes input to the reset dialog's stage and draws it
 * over an overlay. Changing the language rebuilds every menu and shows this screen again.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.Credits;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.crazybelts.game.graphics.Scene2DStageSign;
import com.norradex.crazybelts.game.graphics.SliderUI;
import com.norradex.crazybelts.menus.MenuReset;
import com.norradex.crazybelts.menus.MenusStage;
import com.norradex.support.Scaler;

public class ConfigScreen extends MenuBackgroundScreen {
    private BitmapFont fontJanda72;

    private Image title;

    private SliderUI sliderMusic;
    private SliderUI sliderSounds;

    private boolean showLanguageTip = true;

    /**
     * Starts at the language manager's current index and wraps to 0 once it reaches the number of
     * languages.
     */
    private int currentLanguageIndex;

    private Label musicLabel;
    private Label soundsLabel;

    private Button backButton;

    private CustomTextButton languageButton;
    private CustomTextButton creditsButton;
    private CustomTextButton resetButton;

    /**
     * Separate from the inherited camera and used only for the sliders, which are drawn inside
     * Scaler's fixed viewport.
     */
    private Camera fixedCamera;

    private MenusStage menusStage;
    private MenuReset menuReset;
    /**
     * True while the reset dialog is open; render, resume and changeResetDialog read it to choose
     * the overlay and the input processor.
     */
    private boolean menusActive;

    private Credits credits;

    /**
     * When true, the root table holds the credits table, and the sliders are neither polled nor
     * drawn.
     */
    private boolean creditsMode;

    /**
     * Draws the "Configuration" sign; the hidden title image below only holds space in the layout.
     */
    private Scene2DStageSign titleFix;

    public ConfigScreen(CrazyBelts game, float minWidth, float minHeight, float maxWidth, float maxHeight) {
        // Runs first, because later steps use the inherited viewport, padding, asset manager and
        // root table.
        super.initialize(game, minWidth, minHeight, maxWidth, maxHeight);

        // A W-by-H viewport centred at (W/2, H/2) puts world (0,0) at the bottom-left, so slider
        // positions count from that corner.
        fixedCamera = new OrthographicCamera(Scaler.getWidth(),
                Scaler.getHeight());
        fixedCamera.position.set(fixedCamera.viewportWidth * 0.5f,
                fixedCamera.viewportHeight * 0.5f, 0);
        fixedCamera.update();

        menusStage = new MenusStage(virtualViewport, padding);
        menuReset = new MenuReset(crazyBelts, this);
        menusStage.setMenu(menuReset);

        // AssetManager.get throws if an atlas is not already loaded, so these atlases must be
        // loaded before this screen is built.
        TextureAtlas main_menu = assetManager.get("data/main_menu.atlas", TextureAtlas.class);
        TextureAtlas common = assetManager.get("data/common.atlas", TextureAtlas.class);
        TextureAtlas scalableElements = assetManager.get("data/scalableElements.atlas", TextureAtlas.class);
        TextureAtlas main_menu_dithering = assetManager.get("data/main_menu_dithering.atlas", TextureAtlas.class);

        // Top padding is 0 here; the back button's cell adds its own 10 units at the top.
        tableRoot.pad(0, padding, padding, padding);

        fontJanda72 = crazyBelts.janda72;

        titleFix = new Scene2DStageSign(crazyBelts, virtualViewport, padding, "Configuration",
                new Vector2(0.6f, 0.33f), 1.0f);

        title = new Image(main_menu_dithering.findRegion("screen_navigation"));
        title.setVisible(false);

        credits = new Credits(crazyBelts, crazyBelts.timerAndLuggages, new Color(Color.ORANGE));

        TextureRegion menu_back_button = new TextureRegion(common.findRegion("menu_back_button"));
        TextureRegion menu_back_button_pressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));

        backButton = new Button(new SpriteDrawable(new Sprite(menu_back_button)),
                new SpriteDrawable(new Sprite(menu_back_button_pressed)));
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.setScreen(crazyBelts.mainScreen);

                crazyBelts.audioManager.playSound("button_click");
            }
        });
        backButton.addListener(new ButtonHoverListener(backButton));

        // Read from the manager so iterateLanguage steps forward from the language now shown.
        currentLanguageIndex = crazyBelts.languageManager.getCurrentLanguageIndex();
        languageButton = new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green", fontJanda72,
                new Color(Color.ORANGE), crazyBelts.languageManager.getCurrentLanguageName(), new Vector2(),
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        crazyBelts.audioManager.playSound("button_click");

                        iterateLanguage();
                    }
                }, false);
        creditsButton = new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green", fontJanda72,
                new Color(Color.ORANGE), "Credits", new Vector2(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");

                turnCredits();
            }
        }, false);
        resetButton = new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green", fontJanda72,
                new Color(Color.ORANGE), "Reset", new Vector2(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");

                // The reset menu is set on the dialog stage again before the dialog is toggled
                // open.
                menusStage.setMenu(menuReset);
                changeResetDialog();
            }
        }, false);

        musicLabel = new Label(crazyBelts.languageManager.getString("MusicVolume"),
                new Label.LabelStyle(fontJanda72, Color.ORANGE));
        soundsLabel = new Label(crazyBelts.languageManager.getString("SoundsVolume"),
                new Label.LabelStyle(fontJanda72, Color.ORANGE));

        // The sliders are not in the table: they sit at y 520 and 400 in fixed-camera space, 300
        // units long, and centerX then places them in the middle.
        sliderMusic = new SliderUI(scalableElements, "slider_left", "slider_center", "slider_right",
                new Vector2(0, 520), 300, main_menu, "slider_button", 1f);
        sliderMusic.centerX();
        sliderSounds = new SliderUI(scalableElements, "slider_left", "slider_center", "slider_right",
                new Vector2(0, 400), 300, main_menu, "slider_button", 1f);
        sliderSounds.centerX();

        addConfigTable();
    }

    @Override
    public void notifyConnectionProblem() {
    }

    /**
     * Moves to the next language and rebuilds the UI. For example, with 3 languages an index of 2
     * becomes 3 and wraps to 0. The new code is stored under "language" and the button label
     * changes, then the manager's own index is advanced so it matches this one.
     */
    public void iterateLanguage() {
        if (showLanguageTip)
            showLanguageTip = false;

        currentLanguageIndex++;
        if (currentLanguageIndex >= crazyBelts.languageManager.getLanguagesSize())
            currentLanguageIndex = 0;

        // Written into the game state before saveToFile below, so the saved file holds the new
        // language.
        crazyBelts.gameStateManager.setField("language", crazyBelts.languageManager.getLanguageCode(currentLanguageIndex));
        languageButton.setButtonTextKey(crazyBelts.languageManager.getLanguageName(currentLanguageIndex));

        // Order matters: the manager advances, the language and fonts reset, then the menus are
        // disposed and reloaded and the new config screen is shown at once, so the disposed one
        // is not drawn in this frame.
        crazyBelts.languageManager.iterateLanguages();
        crazyBelts.resetLanguage();
        crazyBelts.gameStateManager.saveToFile();
        crazyBelts.resetFonts();
        crazyBelts.disposeMenus();
        crazyBelts.loadMenus();
        crazyBelts.setScreen(crazyBelts.configScreen);
        crazyBelts.updateStatesFacebookButtons();
        // Only asks the JVM to collect, once the old menus have been released.
        System.gc();
    }

    /**
     * Toggles between settings and credits. Entering resets the credits scroll and puts the
     * credits table, filling the width, alone in the root table. Leaving rebuilds the settings
     * layout.
     */
    public void turnCredits() {
        creditsMode = !creditsMode;

        if (creditsMode) {
            credits.resetScrollCredits();
            tableRoot.clear();
            tableRoot.add(credits.getTable()).fillX().expandX();
        } else {
            addConfigTable();
        }
    }

    /**
     * Clears the table first, so calls from the constructor and from turnCredits never add cells
     * twice. The first row has two columns (back button and title), so each later row uses
     * colspan(2) to cover the full width.
     */
    private void addConfigTable() {
        tableRoot.clear();
        tableRoot.top().add(backButton).padTop(10).left().top();
        // The cell keeps a 461x225 space for the invisible title, and padLeft(-90) pulls it left
        // toward the back button.
        tableRoot.add(title).top().padLeft(-90).expandX().width(461).height(225);
        tableRoot.row();
        tableRoot.add(musicLabel).height(96).expandX().pad(50, 0, 0, 0).colspan(2);
        tableRoot.row();
        tableRoot.add(soundsLabel).height(96).expandX().pad(100, 0, 0, 0).colspan(2);
        tableRoot.row();
        tableRoot.add(languageButton.getGroup()).expandX().pad(125, 0, 0, 0).colspan(2);
        tableRoot.row();
        tableRoot.add(creditsButton.getGroup()).expandX().pad(25, 0, 0, 0).colspan(2);
        tableRoot.row();
        tableRoot.add(resetButton.getGroup()).expandX().pad(25, 0, 0, 0).colspan(2);
    }

    /**
     * Opening the dialog sends input to its stage, so the settings buttons behind it stop
     * responding. Closing it gives input back to the main stage.
     */
    public void changeResetDialog() {
        menusActive = !menusActive;

        if (menusActive) {
            menusStage.setAsInputProcessor();
        } else {
            Gdx.input.setInputProcessor(stage);
        }
    }

    /**
     * Leaves for the main screen like the back button does, but plays no click.
     */
    @Override
    protected void backFunction() {
        crazyBelts.setScreen(crazyBelts.mainScreen);
    }

    /**
     * Reloads the visible texts from the language manager; the language button shows the manager's
     * current language name.
     */
    @Override
    public void changeLanguage() {
        musicLabel.setText(crazyBelts.languageManager.getString("MusicVolume"));
        soundsLabel.setText(crazyBelts.languageManager.getString("SoundsVolume"));
        languageButton.setButtonTextKey(crazyBelts.languageManager.getCurrentLanguageName());
        creditsButton.changeLanguage();
        resetButton.changeLanguage();
        titleFix.changeLanguage();
    }

    @Override
    public void render(float delta) {
        // Order: base render, stage update, slider polling, background, stage, then either sliders
        // or credits, and the dialog last so it covers everything.
        super.render(delta);

        stage.act(delta);

        // Sliders are only polled while settings show and no dialog covers them. Their values go to
        // the audio manager each frame and are stored in the "music" and "sound" fields.
        if (!creditsMode && !menusActive) {
            // Pointer coordinates go through Scaler so they match the fixed-camera space the
            // sliders are drawn in. Each update returns the value that is used as the new volume.
            crazyBelts.audioManager.setMusicVolume(sliderMusic.update(delta, Scaler.scale(Gdx.input.getX(), Gdx.input.getY())));
            crazyBelts.audioManager.setSoundsVolume(sliderSounds.update(delta, Scaler.scale(Gdx.input.getX(), Gdx.input.getY())));

            // Values are read back from the audio manager, so the stored fields match what it
            // actually holds.
            crazyBelts.gameStateManager.setField("music", crazyBelts.audioManager.getMusicVolume());
            crazyBelts.gameStateManager.setField("sound", crazyBelts.audioManager.getSoundVolume());
        }

        // The background and stage use the whole window; the viewport is narrowed again below for
        // the sliders.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);

        spriteBatch.begin();
        crazyBelts.menuBackground.draw(spriteBatch);
        spriteBatch.end();

        stage.draw();

        if (!creditsMode) {
            titleFix.draw();

            // Limits GL drawing to the fixed rectangle so fixed-camera coordinates land in the
            // same place as the scaled input used in update.
            Gdx.gl.glViewport((int) Scaler.getFixedViewport().x, (int) Scaler.getFixedViewport().y,
                    (int) Scaler.getFixedViewport().width, (int) Scaler.getFixedViewport().height);

            spriteBatch.setProjectionMatrix(fixedCamera.combined);
            spriteBatch.begin();

            sliderMusic.draw(spriteBatch);
            sliderSounds.draw(spriteBatch);

            spriteBatch.end();
        } else {
            // Advances the credits each frame; the sliders are skipped in this mode.
            credits.update(delta);
        }

        if (menusActive) {
            // Drawn after everything else so the tinted overlay and the dialog cover the settings.
            crazyBelts.drawOverlay(new Color(0.87f, 0.77f, 0.59f, 0.85f));
            menusStage.draw(spriteBatch);
        }
    }

    /**
     * Puts the sliders back to the stored "music" and "sound" values, which must be Float, and
     * sends what setValue returns to the audio manager. The call to resume sets the input
     * processor.
     */
    @Override
    public void show() {
        super.show();
        resume();

        crazyBelts.audioManager.setMusicVolume(sliderMusic.setValue((Float) crazyBelts.gameStateManager.getField("music")));
        crazyBelts.audioManager.setSoundsVolume(sliderSounds.setValue((Float) crazyBelts.gameStateManager.getField("sound")));
    }

    /**
     * Keeps the dialog stage as input processor while the reset dialog is open, so returning to
     * the app does not hand input back to the buttons behind it.
     */
    @Override
    public void resume() {
        super.resume();

        if (menusActive) {
            menusStage.setAsInputProcessor();
        } else {
            Gdx.input.setInputProcessor(stage);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // Scaler gets the new resolution first, then the dialog stage and the sign are resized.
        Scaler.setCurrent_res(new Vector2(width, height));

        menusStage.resize();
        titleFix.resize(virtualViewport);
    }

    /**
     * Besides the base resources, releases the dialog stage, credits and sign, which this screen
     * creates.
     */
    @Override
    public void dispose() {
        super.dispose();

        menusStage.dispose();
        credits.dispose();
        titleFix.dispose();
    }
}
