package com.norradex.crazybelts;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.crazybelts.menus.MenuJustTip;
import com.norradex.crazybelts.menus.MenuQuit;
import com.norradex.crazybelts.menus.MenusStage;
import com.norradex.support.social.FacebookMainButton;

/**
 * Hub shown after loading: play (airport selection), duty free, settings and exit, plus the
 * Facebook button on Facebook builds. Quit, alert and connection tips open over it.
 */
public class MainScreen extends MenuBackgroundScreen {

	public FacebookMainButton facebookMainButton;

	private final CustomTextButton playButton, dutyFreeButton, configButton, exitButton;

	private final MenusStage menusStage;
	private final MenuQuit menuQuit;
	private final MenuJustTip gameStateTip, connectionProblemTip;
	private boolean menusActive;

	public MainScreen(CrazyBelts game, float minWidth, float minHeight, float maxWidth, float maxHeight) {
		super.initialize(game, minWidth, minHeight, maxWidth, maxHeight);

		TextureAtlas main_menu = assetManager.get("data/main_menu.atlas", TextureAtlas.class);
		TextureAtlas common = assetManager.get("data/common.atlas", TextureAtlas.class);

		menusStage = new MenusStage(virtualViewport, padding);
		menuQuit = new MenuQuit(crazyBelts, this);
		ChangeListener closeDialog = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				changeActiveDialog();
			}
		};
		gameStateTip = new MenuJustTip(crazyBelts, "GameStateReset", new Color(Color.ORANGE), closeDialog);
		connectionProblemTip = new MenuJustTip(crazyBelts, "ConnectionProblem", new Color(Color.ORANGE), closeDialog);

		// The other screens are built after this one in loadMenus, so they are only read inside
		// the click handlers.
		playButton = menuButton(common, "Play!", new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.setScreen(crazyBelts.airportSelectionScreen);
			}
		});
		dutyFreeButton = menuButton(common, "Duty Free2", new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.setScreen(crazyBelts.dutyFreeScreen);
			}
		});
		configButton = menuButton(common, "Configuration", new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.setScreen(crazyBelts.configScreen);
			}
		});
		exitButton = menuButton(common, "Quit", new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.audioManager.playSound("button_click");
				menusStage.setMenu(menuQuit);
				changeActiveDialog();
			}
		});

		tableRoot.top();
		tableRoot.add(new Image(main_menu.findRegion("menu_title"))).padTop(60).expandX();
		tableRoot.row();
		tableRoot.add(playButton.getGroup()).padTop(70);
		tableRoot.row();
		tableRoot.add(dutyFreeButton.getGroup()).padTop(25);
		tableRoot.row();
		tableRoot.add(configButton.getGroup()).padTop(25);
		// Apps are not closed by the user on iOS, as in the pause menu.
		if (Gdx.app.getType() != Application.ApplicationType.iOS) {
			tableRoot.row();
			tableRoot.add(exitButton.getGroup()).padTop(25);
		}

		if (CrazyBelts.FACEBOOK && !CrazyBelts.DEMO) {
			facebookMainButton = new FacebookMainButton(crazyBelts, this, crazyBelts.janda72, new Color(Color.WHITE),
					crazyBelts.janda72, new Color(Color.ORANGE));
			tableRoot.row();
			tableRoot.add(facebookMainButton.getTip()).padTop(40);
			tableRoot.row();
			tableRoot.add(facebookMainButton.getButton()).padTop(10);
		}
	}

	private CustomTextButton menuButton(TextureAtlas common, String key, ChangeListener listener) {
		return new CustomTextButton(crazyBelts, common, "menu_box_brown", "menu_box_green", crazyBelts.janda72,
				new Color(Color.ORANGE), key, new Vector2(), listener, false);
	}

	/**
	 * Toggles the open dialog. Input goes to the dialog while it is open and back to the screen
	 * stage when it closes. Callers set the menu first.
	 */
	public void changeActiveDialog() {
		menusActive = !menusActive;

		if (menusActive)
			menusStage.setAsInputProcessor();
		else
			Gdx.input.setInputProcessor(stage);
	}

	/**
	 * Tells the player an old save was reset. Called while loading, before the screen is shown, so
	 * it only sets the state; show hands input to the dialog.
	 */
	public void gameStateAlert() {
		menusStage.setMenu(gameStateTip);
		menusActive = true;
	}

	@Override
	public void notifyConnectionProblem() {
		menusStage.setMenu(connectionProblemTip);
		if (!menusActive)
			changeActiveDialog();
	}

	@Override
	protected void backFunction() {
		// Back closes any open dialog, otherwise it asks whether to quit.
		if (!menusActive)
			menusStage.setMenu(menuQuit);
		changeActiveDialog();
	}

	@Override
	public void changeLanguage() {
		playButton.changeLanguage();
		dutyFreeButton.changeLanguage();
		configButton.changeLanguage();
		exitButton.changeLanguage();
		if (facebookMainButton != null)
			facebookMainButton.changeLanguage();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		if (!menusActive)
			stage.act(delta);
		else
			menusStage.update(delta);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		crazyBelts.menuBackground.draw(spriteBatch);
		spriteBatch.end();

		stage.draw();

		// Drawn last so the overlay and the dialog cover the buttons.
		if (menusActive) {
			crazyBelts.drawOverlay(new Color(0.87f, 0.77f, 0.59f, 0.85f));
			menusStage.draw(spriteBatch);
		}
	}

	@Override
	public void show() {
		super.show();
		resume();
		if (facebookMainButton != null)
			facebookMainButton.updateState();
	}

	@Override
	public void resume() {
		super.resume();
		if (menusActive)
			menusStage.setAsInputProcessor();
		else
			Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		menusStage.resize();
	}

	@Override
	public void dispose() {
		super.dispose();
		menusStage.dispose();
	}
}
