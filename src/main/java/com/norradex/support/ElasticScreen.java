package com.norradex.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.CrazyBelts;

public abstract class ElasticScreen implements Screen {

	/**
	 * libGDX Game class
	 */
	protected CrazyBelts crazyBelts;

	/**
	 * libGDX managed asset loader
	 */
	protected AssetManager assetManager;

	/**
	 * 2d-ui layer for screen
	 */
	protected Stage stage;

	/**
	 * Table to organize ui items on a single root
	 */
	protected Table tableRoot;

	/**
	 * Padding to insert in root table
	 */
	protected float padding = 10f;

	/**
	 * Common 2d-displayable sprite batch
	 */
	public SpriteBatch spriteBatch;

	/**
	 * Multiple virtual viewport algorithm
	 */
	protected MultipleVirtualViewportBuilder multipleVirtualViewportBuilder;
	
	/**
	 * Logical dimensions of the screen
	 */
	protected VirtualViewport virtualViewport;

	/**
	 * From virtualViewport dimensions, calculates orthogonal camera that adapts to dimensions on each resize
	 */
	protected OrthographicCameraWithVirtualViewport camera;

	/**
	 * Sets up the batch, viewport, camera, stage and root table of the screen
	 */
	public void initialize(CrazyBelts crazyBelts, float scaleDifWidth, float scaleDifHeight, float maxScaleDifWidth, float maxScaleDifHeight) {

		// Must run before render, resize or show, which all use the camera, stage and root table.
		this.crazyBelts = crazyBelts;
		this.assetManager = crazyBelts.assetManager;

		spriteBatch = new SpriteBatch();

		multipleVirtualViewportBuilder = new MultipleVirtualViewportBuilder(scaleDifWidth, scaleDifHeight, maxScaleDifWidth, maxScaleDifHeight);
		
		//Assignar les dimensions logiques incialment que després es recalcularan al resize
		virtualViewport = multipleVirtualViewportBuilder.getVirtualViewport(Scaler.getBase_res().x, Scaler.getBase_res().y);
		
		// The camera looks at (0,0), so world coordinates are centred on the screen.
		camera = new OrthographicCameraWithVirtualViewport(virtualViewport);
		camera.position.set(0f, 0f, 0f);

		stage = new Stage();

		tableRoot = new Table();
		tableRoot.setFillParent(true);
		tableRoot.setWidth(virtualViewport.getWidth());
		tableRoot.setHeight(virtualViewport.getVirtualHeight());
		// Shifted by half the virtual size so the table's centre sits on the origin. An 800x480
		// viewport puts it at (-400,-240).
		tableRoot.setPosition(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f);
		tableRoot.pad(padding, padding, padding, padding);
		tableRoot.debug();

		stage.addActor(tableRoot);
	}

	public VirtualViewport getVirtualViewport(){
		return virtualViewport;
	}

	/**
	 * Provides generic method for screen update
	 * 
	 * @param delta Delta time registered
	 */
	@Override
	public void render(float delta) {
		//Internal logic
		if(crazyBelts.isBackPressed()) {
			// Back handling lives here, so a subclass keeps it only if its render calls
			// super.render.
			backFunction();
		}
	}

	/**
	 * Function executed when the back button on Android is pressed.
	 * Provides that the internal screen behaviour goes to the logical "parent" screen.
	 */
	protected abstract void backFunction();
	
	/**
	 * Reacts to a problem when trying to connect to the server to obtain information.
	 */
	public abstract void notifyConnectionProblem();

	@Override
	public void resize(int width, int height) {
		
		// The viewport is rebuilt from the real window size on every resize.
		VirtualViewport newVirtualViewport = multipleVirtualViewportBuilder.getVirtualViewport(width, height);
		
		camera.setVirtualViewport(newVirtualViewport);
		camera.updateViewport();
		// updateViewport can move the camera, so it is recentred afterwards.
		camera.position.set(0f, 0f, 0f);

		stage.setViewport(virtualViewport.getVirtualWidth(), virtualViewport.getVirtualHeight(), true);
		// Moves the stage camera by half the virtual size so stage coordinates match the centred
		// layout used for tableRoot.
		stage.getCamera().translate(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f, 0);

		tableRoot.setWidth(virtualViewport.getVirtualWidth());
		tableRoot.setHeight(virtualViewport.getVirtualHeight());
		tableRoot.setPosition(-tableRoot.getWidth() * 0.5f, -tableRoot.getHeight() * 0.5f);
		tableRoot.layout();
	}

	/**
	 * Abstract method for language change compatibility
	 */
	public abstract void changeLanguage();

	@Override
	public void show() {
		// Catching the back key stops Android from leaving the app, so backFunction can handle it.
		Gdx.input.setCatchBackKey(true);
		// Forces a layout for the current window before the first frame, since no resize may
		// arrive on show.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		CrazyBelts.setCursorNormal();
	}

	@Override
	public void hide() {
		// Releases the back key so the next screen or the system receives it.
		Gdx.input.setCatchBackKey(false);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Only objects created by initialize are released. Assets stay with the asset manager.
		spriteBatch.dispose();
		stage.dispose();
	}
	
}
