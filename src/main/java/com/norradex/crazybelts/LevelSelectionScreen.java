package com.norradex.crazybelts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.Scene2DStageSign;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.gamestate.LevelState;

/**
 * Grid with the levels of the current airport and their best stars. Choosing an unlocked level
 * fades out and starts the normal game mode; locked levels ignore presses.
 */
public class LevelSelectionScreen extends SelectionScreen {

	private final TextureRegion emptyBox, starEmpty, starComplete, lockedStamp;
	private final Label.LabelStyle numberStyle;
	private final Table levelsTable;
	private final Scene2DStageSign titleFix;

	public LevelSelectionScreen(CrazyBelts game, float minWidth, float minHeight, float maxWidth, float maxHeight) {
		super(game, minWidth, minHeight, maxWidth, maxHeight);

		TextureAtlas common = assetManager.get("data/common.atlas", TextureAtlas.class);
		TextureAtlas main_menu = assetManager.get("data/main_menu.atlas", TextureAtlas.class);
		TextureAtlas main_menu_dithering = assetManager.get("data/main_menu_dithering.atlas", TextureAtlas.class);
		TextureAtlas airportsStamps = assetManager.get("data/airportsStamps.atlas", TextureAtlas.class);

		emptyBox = main_menu.findRegion("empty_box");
		starEmpty = common.findRegion("star_empty");
		starComplete = common.findRegion("star_complete");
		lockedStamp = airportsStamps.findRegion("locked_stamp");
		numberStyle = new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE));

		tableRoot.pad(0, padding, padding, padding);

		// The sign text is replaced by the airport name on every show.
		titleFix = new Scene2DStageSign(crazyBelts, virtualViewport, padding, "Airport", new Vector2(0.6f, 0.35f), 0.9f);

		// Hidden, it only reserves the cell of the sign next to the back button.
		Image title = new Image(main_menu_dithering.findRegion("screen_navigation"));
		title.setVisible(false);

		Button backButton = new Button(new SpriteDrawable(new Sprite(common.findRegion("menu_back_button"))),
				new SpriteDrawable(new Sprite(common.findRegion("menu_back_button_pressed"))));
		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.setScreen(crazyBelts.airportSelectionScreen);
			}
		});
		backButton.addListener(new ButtonHoverListener(backButton));

		levelsTable = new Table();

		tableRoot.top().add(backButton).padTop(10).left().top();
		tableRoot.add(title).top().padLeft(-90).expandX().width(461).height(225);
		tableRoot.row();
		tableRoot.add(levelsTable).colspan(2).expand().top().padTop(30);
	}

	/**
	 * Rebuilds the grid from the saved state, since finished levels change stars and unlocks and
	 * may move on to the next airport.
	 */
	private void fillLevels() {
		levelsTable.clear();
		Array<LevelState> levels = ((AirportState) crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[crazyBelts.currentAirport])).levels;
		for (int i = 0; i < levels.size; i++) {
			if (i % 3 == 0)
				levelsTable.row();
			levelsTable.add(levelButton(i + 1, levels.get(i))).size(200).pad(12);
		}
	}

	/**
	 * Box with the level number inside its airport, then its stars, or the lock stamp when locked.
	 */
	private Button levelButton(int number, final LevelState level) {
		Sprite pressed = new Sprite(emptyBox);
		pressed.setColor(Color.ORANGE);
		Button button = new Button(new SpriteDrawable(new Sprite(emptyBox)), new SpriteDrawable(pressed));
		button.add(new Label(String.valueOf(number), numberStyle)).expand();
		button.row();

		if (level.unlocked) {
			Table stars = new Table();
			for (int s = 0; s < CrazyBelts.STARS_PER_LEVEL; s++)
				stars.add(new Image(s < level.stars ? starComplete : starEmpty)).size(50).pad(2);
			button.add(stars).padBottom(20);

			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					startLevel(level.nLevel);
				}
			});
			button.addListener(new ButtonHoverListener(button));
		} else {
			button.setColor(crazyBelts.lockedColor);
			button.add(new Image(new TextureRegionDrawable(lockedStamp), Scaling.fit)).size(100).padBottom(15);
		}
		return button;
	}

	/**
	 * Starts global level nLevel (1 to 60). GameScreen.endLevel adds one before building, hence
	 * nLevel - 1.
	 */
	private void startLevel(int nLevel) {
		// No other button may fire during the fade.
		Gdx.input.setInputProcessor(null);
		endScreen();
		crazyBelts.currentLevel = nLevel - 1;
		crazyBelts.chargeNormal();
		crazyBelts.audioManager.stopMusic("menu");
		crazyBelts.audioManager.playSound("level_selection_click");
		crazyBelts.analyticsManager.logEvent("StorySession", true);
	}

	private void setTitle() {
		titleFix.setText(crazyBelts.languageManager.getString("Airport") + " "
				+ crazyBelts.airportPrefix[crazyBelts.currentAirport].toUpperCase());
	}

	@Override
	public void notifyConnectionProblem() {
	}

	@Override
	protected void backFunction() {
		// Once a level is chosen the fade must finish.
		if (!ending)
			crazyBelts.setScreen(crazyBelts.airportSelectionScreen);
	}

	@Override
	public void changeLanguage() {
		setTitle();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		stage.act(delta);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		crazyBelts.menuBackground.draw(spriteBatch);
		spriteBatch.end();

		stage.draw();
		titleFix.draw();

		// The fade to black goes over everything else.
		drawEnding(delta, spriteBatch);
	}

	@Override
	public void show() {
		super.show();
		fillLevels();
		setTitle();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		titleFix.resize(virtualViewport);
	}

	@Override
	protected Screen getNextScreen() {
		return crazyBelts.gameScreenNormal;
	}

	@Override
	protected void nextLoad() {
		crazyBelts.assetLoader.loadAssets("normal", assetManager);
		if (CrazyBelts.PANORAMIC)
			crazyBelts.assetLoader.loadAssets("panoramicPC", assetManager);
		// The intro is loaded until it has been seen; unloadGameNormal checks the same field.
		if (!(Boolean) crazyBelts.gameStateManager.getField("sawIntro"))
			crazyBelts.assetLoader.loadAssets("intro", assetManager);
	}

	@Override
	public void dispose() {
		super.dispose();
		titleFix.dispose();
	}
}
