/*
 * Runs the airport-selection screen: a horizontal carousel of airport stamps, a back button, a
 * localized tip label and several popup menus that share one MenusStage. Pressing a carousel
 * element opens the leaderboard (index 0) or level selection for an unlocked airport, or a tip or
 * purchase popup for a locked one. The menusActive flag, flipped only by changeMenusActive,
 * decides whether input goes to the popup stage or the main stage, and whether render advances the
 * carousel or the menus. show rereads airport states and rebuilds the carousel each time the
 * screen appears.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.PressedCarrouselCallback;
import com.norradex.crazybelts.game.graphics.Scene2DStageSign;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.carrousel.HorizontalCarrousel;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.menus.MenuBuyAirport;
import com.norradex.crazybelts.menus.MenuBuyMiles;
import com.norradex.crazybelts.menus.MenuJustTip;
import com.norradex.crazybelts.menus.MenuNeedMoreMiles;
import com.norradex.crazybelts.menus.MenuTransaction;
import com.norradex.crazybelts.menus.MenusStage;
import com.norradex.support.ButtonCommonCallback;

public class AirportSelectionScreen extends MenuBackgroundScreen  {

	private Image title; 



	public final MenusStage menusStage;
	public final MenuBuyAirport menuBuyAirport;
	public final MenuNeedMoreMiles menuNeedMoreMiles;
	public final MenuBuyMiles menuBuyMiles;	
	public final MenuJustTip menuUnlockInfiniteTip;
	public final MenuJustTip menuUnlockAirportTip;
	public final MenuTransaction menuTransaction;

	/**
	 * True while a popup is open; it starts false, so input begins on the main stage. Each toggle
	 * flips it, so every opening call must be matched by exactly one closing call.
	 */
	private boolean menusActive;

	private TextureRegion menu_back_button;
	private TextureRegion menu_back_button_pressed;


	//Texts etc..
	private String[] airportPrefixUpperCase;

	//Texts
	private BitmapFont fontJanda72;

	// Horizontal carrousel


	public HorizontalCarrousel horizontalCarrousel;
	/**
	 * Six slots filled from the first six airportPrefix entries, with index 0 being the infinite
	 * mode; indices match carousel element indices.
	 */
	private AirportState[] airportsStates;	
	private Label tip;
	private Scene2DStageSign titleFix;

	public AirportSelectionScreen ( final CrazyBelts game, float minWidth, float minHeight, float maxWidth, float maxHeight  ) {	

		// Common same screen objects created.
		super.initialize(game, minWidth, minHeight, maxWidth, maxHeight); 

		// Textures
		TextureAtlas atlas = assetManager.get("data/main_menu_dithering.atlas",TextureAtlas.class);
		TextureAtlas buttonsAtlas = assetManager.get("data/common.atlas",TextureAtlas.class);

		// Zero top padding lets the back button sit against the top edge while the other sides
		// keep the common padding.
		tableRoot.pad(0, padding, padding, padding); 

		// Fonts
		fontJanda72 = crazyBelts.janda72;
		// This sets the colour on the game-wide font object itself, so other code drawing with it
		// sees orange as well.
		fontJanda72.setColor(Color.ORANGE);

		menu_back_button = new TextureRegion(buttonsAtlas.findRegion("menu_back_button"));
		menu_back_button_pressed = new TextureRegion(buttonsAtlas.findRegion("menu_back_button_pressed"));


		// All popups share this one stage; setMenu picks which one is shown, so only one popup is
		// visible at a time.
		menusStage = new MenusStage(virtualViewport,padding);
		menuBuyAirport = new MenuBuyAirport(crazyBelts, this);
		menuNeedMoreMiles = new MenuNeedMoreMiles(crazyBelts, this);
		menuBuyMiles = new MenuBuyMiles(crazyBelts, this);

		menuUnlockInfiniteTip = new MenuJustTip(crazyBelts, "UnlockInfinite", new Color(Color.ORANGE),	new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Pressing the tip's button flips menusActive back to false, closing the popup and
				// returning input to the main stage.
				changeMenusActive();
			}
		});


		menuUnlockAirportTip = new MenuJustTip(crazyBelts, "UnlockPreviousAirport", new Color(Color.ORANGE),	new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				changeMenusActive();
			}
		});

		menuTransaction = new MenuTransaction(crazyBelts, this);


		Button backButton= new Button( new SpriteDrawable(new Sprite(menu_back_button)), new SpriteDrawable(new Sprite(menu_back_button_pressed)) );

		backButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				crazyBelts.setScreen(crazyBelts.mainScreen);
				crazyBelts.audioManager.playSound("button_click");

			}
		});

		backButton.addListener(new ButtonHoverListener(backButton));

		titleFix = new Scene2DStageSign(crazyBelts, virtualViewport, padding, "Airport Selection", new Vector2(0.6f,0.35f),0.9f);	

		title = new Image(atlas.findRegion("screen_navigation"));
		// Hidden but still added to the table, so it keeps its 461x225 cell and holds the layout
		// in place without being drawn.
		title.setVisible(false);

		//Carrousel settings
		airportsStates = new AirportState[6];

		for (int i=0; i<airportsStates.length; i++)
		{
			airportsStates[i] = (AirportState) crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[i]);
		}




		// The numeric argument is 20 on desktop and 5 on other platforms; the first callback
		// handles element presses and the second plays a click sound.
		horizontalCarrousel = new HorizontalCarrousel(buttonsAtlas, new Vector2(0,0.02f), new Vector2(1,0.68f), Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), CrazyBelts.carrouselShowArrows, Gdx.app.getType() == Application.ApplicationType.Desktop ?  20 : 5, new PressedCarrouselCallback() {

			@Override
			public void pressed(int pressedIndex) {
				
				// pressedIndex is a carousel index and, because of the build order in
				// createAirportsCarrousel, also an airport index.
				if (airportsStates[pressedIndex].unlocked){

					crazyBelts.audioManager.playSound("airport_selection_click");
					if (pressedIndex == 0)
						crazyBelts.setScreen(crazyBelts.leaderboardScreen);
					else
					{	
						// Stored on the game object before setScreen, which in libGDX calls show
						// on the new screen, so the value is already in place when that screen
						// appears.
						crazyBelts.currentAirport = pressedIndex;
						crazyBelts.setScreen(crazyBelts.levelSelectionScreen);
					}
				}
				else
				{
					if (pressedIndex == 0)
					{
						menusStage.setMenu(menuUnlockInfiniteTip);
						changeMenusActive();
					}
					else
					{
						if (CrazyBelts.FREEMIUM)
						{
							// milesPerAirport has no entry for the infinite mode at index 0
							menuBuyAirport.setAirportMiles(CrazyBelts.milesPerAirport[pressedIndex-1]);
							menuBuyAirport.setAirportIndex(pressedIndex);

							// Builds a three-line prompt from localized strings, the miles price
							// and the upper-cased airport prefix.
							String title = crazyBelts.languageManager.getString("YouNeed")+CrazyBelts.milesPerAirport[pressedIndex-1]+"\n"+crazyBelts.languageManager.getString("MilesToUnlock")+'\n'+crazyBelts.languageManager.getString("Airport") + " " + new String(crazyBelts.airportPrefix[pressedIndex]).toUpperCase();
							// On desktop the first image is the _locked art; other platforms reuse
							// the _unlocked art for both images.
							menuBuyAirport.setImages(crazyBelts.assetManager.get("data/airportsStamps.atlas",TextureAtlas.class),crazyBelts.airportPrefix[pressedIndex] + (Gdx.app.getType() == Application.ApplicationType.Desktop ? "_locked" : "_unlocked"), crazyBelts.airportPrefix[pressedIndex] + "_unlocked", title ,-1,-1);

							menusStage.setMenu(menuBuyAirport);
							// render advances the carousel only while menusActive is false, so
							// this toggle turns popups on.
							changeMenusActive();
						}
						else
						{
							menusStage.setMenu(menuUnlockAirportTip);
							changeMenusActive();
						}
					}
				}

			}
		}, new ButtonCommonCallback() {

			@Override
			public void action() {


				crazyBelts.audioManager.playSound("button_click");

			}
		});

		horizontalCarrousel.setInterpolation(true);

		if (Gdx.app.getType() != Application.ApplicationType.Desktop)
		{

			// On non-desktop platforms the selected and resting percentages and the vertical
			// position are overridden after construction.
			horizontalCarrousel.setSelectedPercentage(0.8f);
			horizontalCarrousel.setRestPercentage(0.5f);
			horizontalCarrousel.setPos(new Vector2(0,0.06f));


		}



		airportPrefixUpperCase = new String[crazyBelts.airportPrefix.length];

		// Index 0 holds the localized infinite-mode name, read once here at construction time.
		airportPrefixUpperCase[0] = new StringBuilder().append(crazyBelts.languageManager.getString("InfiniteMode")).toString();

		for (int i=1; i<crazyBelts.airportPrefix.length; i++)
		{
			// Other entries are the prefixes upper-cased, for example "abc" becomes "ABC"; render
			// picks one by the selected carousel index.
			airportPrefixUpperCase[i] = new String(crazyBelts.airportPrefix[i]).toUpperCase();
		}


		Label.LabelStyle mediumLabelStyle = new Label.LabelStyle(fontJanda72, new Color(Color.ORANGE));
		tip = new Label(Gdx.app.getType() == Application.ApplicationType.Desktop ? crazyBelts.languageManager.getString("AirportArrowTip") : crazyBelts.languageManager.getString("AirportArrowTipMobile"), mediumLabelStyle); 
		tip.setAlignment(Align.center);

		// First row: back button at top-left, then the hidden title, which expands to fill the
		// rest; the second row holds the tip, spanning both columns.
		tableRoot.add(backButton).top().pad(10,0,0,0).left();
		tableRoot.add(title).top().expand().pad(0,0,50,0).width(461).height(225);
		tableRoot.row();
		tableRoot.bottom().center().add(tip).colspan(2);

	}



	@Override
	public void notifyConnectionProblem() {

	}

	/**
	 * Rebuilds the carousel from fresh airport states, adding exactly one element per airport in
	 * index order, so carousel indices match airport indices for both the press callback and the
	 * name label drawn in render.
	 */
	public void createAirportsCarrousel()
	{

		//  MIXED CARROUSEL 
		for (int i=0; i<airportsStates.length; i++)
		{
			airportsStates[i] = (AirportState) crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[i]);
		}

		TextureAtlas airportsStamps = assetManager.get("data/airportsStamps.atlas",TextureAtlas.class);
		horizontalCarrousel.clearCarrousel();

		// Infinite mode at index 0


		if (airportsStates[0].unlocked)
		{
			horizontalCarrousel.addElement(new SpritePlus(airportsStamps,"infinite_unlocked", null, null), null);
		}
		else {
			// A locked entry shows _locked art on desktop and tinted _unlocked art elsewhere, with
			// a locked_stamp overlay at offset (0,0) in both cases.
			if (Gdx.app.getType() == Application.ApplicationType.Desktop)
			horizontalCarrousel.addElement(new SpritePlus(airportsStamps,"infinite_locked", null, null), new SpritePlus[] {new SpritePlus(airportsStamps,"locked_stamp", new Vector2(0,0), null) });
			else
				horizontalCarrousel.addElement(new SpritePlus(airportsStamps,"infinite_unlocked", null,  crazyBelts.lockedColor), new SpritePlus[] {new SpritePlus(airportsStamps,"locked_stamp", new Vector2(0,0), null) });

		}

		// Remaining airports
		for (int i=1; i<crazyBelts.airportPrefix.length; i++)
		{

			if (airportsStates[i].unlocked)
			{
				horizontalCarrousel.addElement(new SpritePlus(airportsStamps,crazyBelts.airportPrefix[i] + "_unlocked", null, null), null);
			}
			else
			{
				if (Gdx.app.getType() == Application.ApplicationType.Desktop)
				horizontalCarrousel.addElement(new SpritePlus(airportsStamps,crazyBelts.airportPrefix[i] + "_locked", null, null), new SpritePlus[] { new SpritePlus(airportsStamps,"locked_stamp", new Vector2(0,0), null)  });
				else
					horizontalCarrousel.addElement(new SpritePlus(airportsStamps,crazyBelts.airportPrefix[i] + "_unlocked", null, crazyBelts.lockedColor), new SpritePlus[] { new SpritePlus(airportsStamps,"locked_stamp", new Vector2(0,0), null)  });

			}

		}

		// Called after all elements are added so their positions are computed from the full list.
		horizontalCarrousel.forceLocateElements();


	}



	public void changeMenusActive ()
	{
		menusActive = !menusActive;

		if (menusActive)
		{
			// Input moves to the popup stage, so the carousel and back button stop receiving
			// touches until the next toggle.
			menusStage.setAsInputProcessor();
		}
		else
		{	
			Gdx.input.setInputProcessor(stage);
		}
	}




	@Override
	public void changeLanguage() {
		
		tip.setText(Gdx.app.getType() == Application.ApplicationType.Desktop ? crazyBelts.languageManager.getString("AirportArrowTip") : crazyBelts.languageManager.getString("AirportArrowTipMobile")); 
		menuBuyMiles.changeLanguage();
		menuNeedMoreMiles.changeLanguage();
		menuBuyAirport.changeLanguage();
		titleFix.changeLanguage();

	}


	@Override
	protected void backFunction() {
		// An open transaction blocks back entirely; an open buy-airport popup is closed instead of
		// leaving the screen.
		if( menusStage.getMenu() instanceof MenuTransaction && menusActive) return;  //Cannot go back in the middle of a transaction
		if( menusStage.getMenu() instanceof MenuBuyAirport && menusActive) {
			changeMenusActive();
			return;
		}


		crazyBelts.setScreen(crazyBelts.mainScreen);
	}


	@Override
	public void render (float delta) {
		super.render(delta);

		// Only one of the two stages advances per frame; the inactive one stays frozen behind or
		// under the overlay.
		if (!menusActive)
		{
			stage.act(delta);
			// Mouse Y is flipped from top-left to bottom-left origin, for example height 720 and
			// getY 100 give 620.
			horizontalCarrousel.update(delta, new Vector2(Gdx.input.getX(),Gdx.graphics.getHeight()-Gdx.input.getY()));
		}	
		else
		{
			menusStage.update(delta);
		}


		// clear the screen with black.

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// tell the camera to update its matrices.
		camera.update();

		// tell the SpriteBatch to render in the  
		// coordinate system specified by the camera.
		spriteBatch.setProjectionMatrix(camera.combined);

		// begin a new batch and draw the background
		spriteBatch.begin();

		crazyBelts.menuBackground.draw(spriteBatch);
		horizontalCarrousel.draw(spriteBatch);


		spriteBatch.end();


		stage.draw();

		titleFix.draw();

		// setTranslation replaces rather than adds, so this sets the batch origin to minus half
		// the virtual size for drawing the airport name.
		stage.getSpriteBatch().getTransformMatrix().setTranslation(new Vector3(-virtualViewport.getVirtualWidth()*0.5f,-virtualViewport.getVirtualHeight()*0.5f, 0));
		stage.getSpriteBatch().begin();

		Vector2 bounds = new Vector2(fontJanda72.getBounds(airportPrefixUpperCase[ horizontalCarrousel.getSelectedElementIndex() ]).width, fontJanda72.getBounds(airportPrefixUpperCase[ horizontalCarrousel.getSelectedElementIndex() ]).height);

		// Centres the name under the sign: for a sign at x 100 with width 400 and text width 200,
		// x = 100 + 200 - 100 = 200, drawn 30 units below the sign's y.
		fontJanda72.draw(stage.getSpriteBatch(), airportPrefixUpperCase[ horizontalCarrousel.getSelectedElementIndex() ], titleFix.getX() + (titleFix.getWidth()*0.5f) - bounds.x*0.5f, titleFix.getY()-30);
		stage.getSpriteBatch().end();

		// Sets the translation to plus half the virtual size, the value left for whatever draws
		// with this batch next.
		stage.getSpriteBatch().getTransformMatrix().setTranslation(new Vector3( virtualViewport.getVirtualWidth()*0.5f, virtualViewport.getVirtualHeight()*0.5f, 0));


		if(menusActive)
		{
			// The overlay is drawn after everything else so the open popup appears on top of a
			// tinted screen.
			crazyBelts.drawOverlay( new Color(0.87f,0.77f,0.59f,0.85f));
			menusStage.draw(spriteBatch);
		}

	}


	@Override
	public void show () {
		super.show();
		// resume runs first so the input processor matches menusActive before the carousel is
		// rebuilt.
		resume();
		createAirportsCarrousel();

	}

	@Override
	public void resume () {
		super.resume();

		// Reapplies the processor from the current flag, so an open popup keeps input after the
		// app resumes.
		if (menusActive)
		{
			menusStage.setAsInputProcessor();
		}	
		else
			Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void resize (int width, int height) {

		super.resize(width, height);

		// Each component is told about the new size; the carousel gets raw pixel sizes while the
		// sign gets the virtual viewport.
		horizontalCarrousel.resize(width, height);
		menusStage.resize();
		titleFix.resize(virtualViewport);
	}

	@Override
	public void dispose () {

		super.dispose();
		titleFix.dispose();

	}




}
