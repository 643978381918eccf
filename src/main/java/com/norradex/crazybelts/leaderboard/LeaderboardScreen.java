/*
 * Shows the infinite-mode leaderboard as a vertically scrolling table, with back, change-name or
 * Facebook login, and play buttons, plus arrow and refresh buttons that exist only on desktop.
 * Rows are not built when data is requested: the public fillLeaderboard and stateLeaderboard
 * flags, with leaderboardElements and stateLeaderboardText, are consumed by render on its next
 * frame, which rebuilds the table and clears the flag. Input belongs either to the main stage or
 * to menusStage, and changeNameDialog toggles menusActive to switch between them. Play disables
 * input and calls endScreen, and getNextScreen and nextLoad then supply the infinite game screen
 * and its assets.
 */
package com.norradex.crazybelts.leaderboard;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.SelectionScreen;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.Scene2DStageSign;
import com.norradex.crazybelts.game.graphics.SpriteButton;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.SpritePlusButton;
import com.norradex.crazybelts.game.graphics.SpritePlusButtonAction;
import com.norradex.crazybelts.menus.MenuJustTip;
import com.norradex.crazybelts.menus.MenuLeaderboardLogin;
import com.norradex.crazybelts.menus.MenusStage;
import com.norradex.support.social.FacebookMainButton;

public class LeaderboardScreen extends SelectionScreen{

	private BitmapFont fontJanda72;
	
	
	private TextureRegion menu_back_button, menu_back_button_pressed;
	
	private Image title;
	public Table tableCarrousel;
	private ScrollPane scroll;
	
	private TextButton playButton;
	public Actor loginButton;
	
	public MenusStage menusStage;
	public MenuLeaderboardLogin menuLeaderboardLogin;
	public MenuJustTip menuConnectionProblem;
	/**
	 * Flipped only by changeNameDialog, so each call toggles it. It decides which stage receives
	 * input, which stage acts in render, and whether the overlay and menu are drawn.
	 */
	private boolean menusActive = false;
	
	private TextureAtlas main_menu;
	private SpritePlus leaderboardBackground;
	
	/**
	 * render checks fillLeaderboard first, so if both flags are set in one frame the rows are
	 * built, and the state text replaces them on the following frame.
	 */
	public boolean fillLeaderboard;
	public boolean stateLeaderboard;
	public Array<LeaderboardElement> leaderboardElements;
	public String stateLeaderboardText;
	
	private SpritePlusButton up, down, refresh;
	/**
	 * -1 means no current user. Any value outside 0..leaderboardElements.size-1 is ignored by
	 * changeNameDialog.
	 */
	public int currentUserIndex = -1;
	private boolean upPressed, downPressed;
	
	/**
	 * Added to the middle table's size when scaling the background box; half of it shifts the box
	 * down and left, so with 40 the border extends 20 units on every side.
	 */
	private final float extraBackgroundPadding = 40f;
	private Table middle;
	
	public FacebookMainButton facebookMainButton;
	
	private Skin skin;
	
	private Scene2DStageSign titleFix;
	
	public LeaderboardScreen(CrazyBelts game, float minWidth, float minHeight, float maxWidth, float maxHeight){
		super(game, minWidth, minHeight, maxWidth, maxHeight);
		
		menusStage = new MenusStage(virtualViewport, padding);
		
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		menuLeaderboardLogin = new MenuLeaderboardLogin(crazyBelts, this, skin);
		// Opened by notifyConnectionProblem, which sets menusActive to true; this button calls
		// changeNameDialog again, which sets it back to false and returns input to the main stage.
		menuConnectionProblem = new MenuJustTip(crazyBelts, "ConnectionProblem", new Color(Color.ORANGE), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                changeNameDialog();
            }
        });
		
		main_menu = assetManager.get("data/main_menu.atlas", TextureAtlas.class);
		TextureAtlas common = assetManager.get("data/common.atlas", TextureAtlas.class);
		TextureAtlas main_menu_dithering = assetManager.get("data/main_menu_dithering.atlas", TextureAtlas.class);
		
		leaderboardBackground = new SpritePlus(main_menu, "empty_box", null, null);
		leaderboardBackground.setOrigin(0, 0);
		leaderboardElements = new Array<LeaderboardElement>();
		
		tableRoot.pad(0, padding, padding, padding);
		
		fontJanda72 = crazyBelts.janda72;
		// The font is the shared crazyBelts.janda72 instance, so this color also applies wherever
		// else that same object is drawn without its own color.
		fontJanda72.setColor(Color.ORANGE);
		
		menu_back_button = new TextureRegion(common.findRegion("menu_back_button"));
		menu_back_button_pressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));
		
		titleFix = new Scene2DStageSign(crazyBelts, virtualViewport, padding, "Leaderboard Title", new Vector2(0.6f, 0.33f), 0.9f);
		
		title = new Image(main_menu_dithering.findRegion("screen_navigation"));
		title.setVisible(false);
		
		Button backButton = new Button(new SpriteDrawable(new Sprite(menu_back_button)), new SpriteDrawable(new Sprite(menu_back_button_pressed)));
		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {	
				crazyBelts.audioManager.playSound("button_click");
				crazyBelts.setScreen(crazyBelts.airportSelectionScreen);
			}
		});
		backButton.addListener(new ButtonHoverListener(backButton));
		
		TextureRegion commonButton = new TextureRegion(common.findRegion("menu_box_brown"));
	    TextureRegion commonButtonPressed = new TextureRegion(common.findRegion("menu_box_green"));
	    
	    // In DEMO builds loginButton stays null and is never added to the layout. Otherwise
	    // FACEBOOK picks the Facebook button, and anything else gets a plain change-name text
	    // button.
	    if(!CrazyBelts.DEMO){
	    	if(!CrazyBelts.FACEBOOK){
	    		loginButton = new SpriteButton(commonButton,
	    		commonButtonPressed, game.languageManager.getString("ChangeName"), fontJanda72, new Color(Color.ORANGE)).getTextButton();
		    	loginButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
			    		crazyBelts.audioManager.playSound("button_click");
						// The menu is set before changeNameDialog opens it, so the login menu is
						// the one shown, with the current name filled in.
						menusStage.setMenu(menuLeaderboardLogin);
                        changeNameDialog();
					}
				});
		    	loginButton.addListener(new ButtonHoverListener(loginButton));
	    	}
	    	else{
	    		facebookMainButton = new FacebookMainButton(crazyBelts, this, fontJanda72, new Color(Color.WHITE), fontJanda72, new Color(Color.ORANGE));
	    		loginButton = facebookMainButton.getButton();
	    	}
	    }
	    
	    playButton = new SpriteButton(commonButton,
		    	commonButtonPressed, game.languageManager.getString("Play!"), fontJanda72, new Color(Color.ORANGE)).getTextButton();
	    playButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Clearing the input processor stops any further clicks while the screen ends.
				Gdx.input.setInputProcessor(null);	
				endScreen();
				// level number of the infinite mode
				crazyBelts.currentLevel = 31;
				crazyBelts.chargeInfinite();
	    		crazyBelts.audioManager.stopMusic("menu");
	    		crazyBelts.audioManager.playSound("level_selection_click");
	    		crazyBelts.analyticsManager.logEvent("InfiniteSession", true);
			}
		});
	    playButton.addListener(new ButtonHoverListener(playButton));
	    
	    String languageCode = crazyBelts.languageManager.getCurrentLanguageCode().substring(0, 2);
	    // Only Japanese and Chinese shrink the Play label, to 0.65 and 0.9; every other language
	    // keeps the default scale.
	    if(languageCode.equals("jp"))
	    	playButton.getLabel().setFontScale(0.650f);
	    else if(languageCode.equals("zh"))
	    	playButton.getLabel().setFontScale(0.9f);
		
		tableCarrousel = new Table();
		tableCarrousel.debug();
		
		scroll = new ScrollPane(tableCarrousel, skin);
	    // Horizontal scrolling is off and vertical is on; the scroll bars stay visible instead of
	    // fading.
	    scroll.setScrollingDisabled(true, false);
	    scroll.setFadeScrollBars(false);
	    
	    // These three buttons exist only on desktop, and render touches them only under the same
	    // check, so they stay null elsewhere.
	    if(Gdx.app.getType() == Application.ApplicationType.Desktop){
	    	up = new SpritePlusButton(common, "menu_arrow", "menu_arrow_pressed", null, null, false, new SpritePlusButtonAction(){
				@Override
				public void action() {
					crazyBelts.audioManager.playSound("button_click");
					// Each press moves by 0.05 of the scroll range, so 20 presses go from top to
					// bottom.
					scroll.setScrollPercentY(scroll.getScrollPercentY() - 0.05f);
				} 
			});
			// Both arrows use the same sprite, rotated +90 for up and -90 for down.
			up.setRot(90);
			
			down = new SpritePlusButton(common, "menu_arrow", "menu_arrow_pressed", null, null, false, new SpritePlusButtonAction(){
				@Override
				public void action() {
					crazyBelts.audioManager.playSound("button_click");
					scroll.setScrollPercentY(scroll.getScrollPercentY() + 0.05f);
				} 
			});
			down.setRot(-90);
			
			refresh = new SpritePlusButton(common, "reload", "reload_pressed", null, null, false, new SpritePlusButtonAction(){
				@Override
				public void action() {
					crazyBelts.audioManager.playSound("button_click");
					// Requests the same 50 entries from offset 0 that show requests.
					crazyBelts.applicasaManager.fillLeaderboard(50, 0);
				} 
			});
			refresh.setOrigin(0, 0);
	    }
		
		Table top = new Table();
		middle = new Table();
		Table bottom = new Table();
		
		top.debug();
		top.add(backButton).padTop(10).left().top();
		// The title image is invisible but still reserves a 461x225 cell; the visible title is
		// drawn separately by titleFix.
		top.add(title).center().width(461).height(225).expand().padBottom(10).padRight(50);
		
		middle.add(scroll).center();
		
		if(!CrazyBelts.DEMO){
			if(CrazyBelts.FACEBOOK)
				bottom.add(loginButton).center().expand().padTop(10).padLeft(80);
			else 
				bottom.add(loginButton).width(loginButton.getWidth()*0.8f).height(loginButton.getHeight()*0.8f).center().expand().padTop(10).padLeft(80);
		}
		bottom.add(playButton).width(playButton.getWidth()*0.7f).height(playButton.getHeight()*0.8f).right();
		
		// The root has three rows: back button and title, the scrolling middle, and the login and
		// play buttons.
		tableRoot.left().add(top).fill();
		tableRoot.row();
		tableRoot.add(middle).expand().fillY().pad(20, 20, 20, 10);
		tableRoot.row();
		tableRoot.add(bottom).fill();
	}
	
	@Override
	public void notifyConnectionProblem(){
    	menusStage.setMenu(menuConnectionProblem);
        changeNameDialog();
    }
	
	public void changeNameDialog(){
		// Toggling means a call while a menu is open closes it; no separate close method exists.
		menusActive = !menusActive;
		
		if(menusActive){
			// Pre-fills the dialog with the current player's name only when the index points at an
			// existing row.
			if(currentUserIndex > -1 &&  currentUserIndex < leaderboardElements.size){
				menuLeaderboardLogin.setCurrentName(leaderboardElements.get(currentUserIndex).getName());
			}
			menusStage.setAsInputProcessor();
		}
		else 
            Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	protected void backFunction(){
		// Back is ignored while a menu is open.
		if(!menusActive) crazyBelts.setScreen(crazyBelts.airportSelectionScreen);
	}
	
	@Override
	public void changeLanguage(){
		playButton.setText(crazyBelts.languageManager.getString("Play!"));
		if(loginButton != null){
			if(!CrazyBelts.FACEBOOK){
				((TextButton)loginButton).setText(crazyBelts.languageManager.getString("ChangeName"));
			}
			else if(facebookMainButton != null){
				facebookMainButton.changeLanguage();
			}
		}
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		if(fillLeaderboard){
			fillLeaderboard();
			fillLeaderboard = false;
		}
		else if(stateLeaderboard){
			stateLeaderboard(stateLeaderboardText);
			stateLeaderboard = false;
		}
		
		if(Gdx.app.getType() == Application.ApplicationType.Desktop){
			// The mouse is mapped to stage coordinates, then shifted by half the virtual size to
			// match the translation on the sprite batch below. For example, with a virtual width
			// of 1280, x gets +640.
			Vector2 click = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			click.set(stage.screenToStageCoordinates(click));
			click.x += virtualViewport.getVirtualWidth()*0.5f;
			click.y += virtualViewport.getVirtualHeight()*0.5f;
			
			up.update(click);
			down.update(click);
			refresh.update(click);
		
			// Edge-triggered: the latch stays set until the key is released, so holding the key
			// scrolls one step per press, not one per frame.
			if(Gdx.input.isKeyPressed(Input.Keys.UP) && !upPressed){
				crazyBelts.audioManager.playSound("button_click");
				scroll.setScrollPercentY(scroll.getScrollPercentY() - 0.05f);
				upPressed = true;
			}
			if(Gdx.input.isKeyPressed(Input.Keys.DOWN) && !downPressed){
				crazyBelts.audioManager.playSound("button_click");
				scroll.setScrollPercentY(scroll.getScrollPercentY() + 0.05f);
				downPressed = true;
			}
			
			if(!Gdx.input.isKeyPressed(Input.Keys.UP))
				upPressed = false;
			if(!Gdx.input.isKeyPressed(Input.Keys.DOWN))
				downPressed = false;
			
		}
		
		// Only one stage advances per frame, so the leaderboard is frozen while a menu is open.
		if(!menusActive)
			stage.act(delta);
		else menusStage.update(delta);
		
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		crazyBelts.menuBackground.draw(spriteBatch);
		spriteBatch.end();
		
		// Shifts the batch by minus half the virtual size. The hand-drawn sprites below use
		// positions taken from the tables, and the click point above is offset by the same amount.
		stage.getSpriteBatch().getTransformMatrix().setTranslation(new Vector3(-virtualViewport.getVirtualWidth()*0.5f, -virtualViewport.getVirtualHeight()*0.5f , 0));
		
		stage.getSpriteBatch().begin();
			// Scales the box to the middle table plus padding. For example, a 600x400 middle and a
			// 200x100 box give scales of 3.2 and 4.4, with the box moved 20 units left and down.
			leaderboardBackground.setScale((middle.getWidth()+extraBackgroundPadding)/leaderboardBackground.getWidth(), (middle.getHeight()+extraBackgroundPadding)/leaderboardBackground.getHeight());
			leaderboardBackground.setPos(middle.getX()-extraBackgroundPadding/2, middle.getY()-extraBackgroundPadding/2);
			leaderboardBackground.draw(stage.getSpriteBatch());
	
			if(Gdx.app.getType() == Application.ApplicationType.Desktop){
					// The arrows follow the scroll pane's scale. Up sits at the top-right outside
					// edge, down at the bottom-right, and refresh 10 units left of the box, at its
					// top.
					up.setScale(scroll.getScaleX());
					up.setPos(leaderboardBackground.getX()+leaderboardBackground.sprite.getBoundingRectangle().width, leaderboardBackground.getY()+leaderboardBackground.sprite.getBoundingRectangle().height-up.sprite.getBoundingRectangle().height);
					up.draw(stage.getSpriteBatch());
					down.setScale(up.getScaleX());
					down.setPos(leaderboardBackground.getX()+leaderboardBackground.sprite.getBoundingRectangle().width, leaderboardBackground.getY());
					down.draw(stage.getSpriteBatch());
					refresh.setScale(up.getScaleX());
					refresh.setPos(leaderboardBackground.getX()-refresh.sprite.getBoundingRectangle().width-10, leaderboardBackground.getY()+leaderboardBackground.sprite.getBoundingRectangle().height-refresh.sprite.getBoundingRectangle().height);
					refresh.draw(stage.getSpriteBatch());
			}
		stage.getSpriteBatch().end();
		
		try{
			stage.draw();
		}catch(ArrayIndexOutOfBoundsException e){
			// The batch was left begun by the interrupted draw; it is ended so the next frame can begin it.
			stage.getSpriteBatch().end();
			if (CrazyBelts.DEBUG) e.printStackTrace();
		}
		
		// Drawn after the stage so the title sits above the table contents.
		titleFix.draw();
		
		// The tinted overlay and the menu are drawn last, over the whole leaderboard.
		if(menusActive){
			crazyBelts.drawOverlay(new Color(0.87f, 0.77f, 0.59f, 0.85f));
			menusStage.draw(spriteBatch);
		}

		// drawEnding runs last so the screen transition covers everything drawn above.
		drawEnding(delta, spriteBatch);
	}
	
	@Override
	public void show(){
		super.show();
		// resume restores the right input processor for the current menusActive state.
		resume();
		scroll.setX(0);
		
		// Each time the screen is shown, 50 entries from offset 0 are requested; the rows appear
		// only once the flags are consumed in render.
		crazyBelts.applicasaManager.fillLeaderboard(50, 0);
		if(!CrazyBelts.DEMO){
			if(!CrazyBelts.FACEBOOK){
				// Once setEmail is true, the change-name button is hidden and cannot be touched.
				if(CrazyBelts.setEmail){
					loginButton.setTouchable(Touchable.disabled);
					loginButton.setVisible(false);
				}
				else {
					loginButton.setTouchable(Touchable.enabled);
					loginButton.setVisible(true);
				}
			}
			else if(facebookMainButton != null){
				facebookMainButton.updateState();
			}
		}
	}
	
	@Override
	public void resume(){
		super.resume();
		if(menusActive){
			menusStage.setAsInputProcessor();
		}
		else {
            Gdx.input.setInputProcessor(stage);
        }
	}
		
	private void fillLeaderboard(){
		tableCarrousel.clear();
		int i = 0;
		// Rows 0..49 get ranks 1..50; any later row is passed -1.
		while(i < leaderboardElements.size){
			tableCarrousel.add(leaderboardElements.get(i).getActor(i < 50 ? i+1 : -1));
            tableCarrousel.row();

            // Achievements are nested, so a lower index posts every wider tier as well. For
            // example, index 2 posts Top 50, Top 10 and Top 3, and index 0 also posts Top 1.
            if (leaderboardElements.get(i).isCurrentPlayer() && i < 50) {
            	crazyBelts.storiesManager.postAchievement("Top 50 Infinite Mode");
            		if(i < 10){
            			crazyBelts.storiesManager.postAchievement("Top 10 Infinite Mode");
            			if(i < 3){
            				crazyBelts.storiesManager.postAchievement("Top 3 Infinite Mode");
            				if(i == 0)
            					crazyBelts.storiesManager.postAchievement("Top 1 Infinite Mode");
            			}
            		}
            }
            
            i++;
		}
		tableCarrousel.setSize(650, tableCarrousel.getHeight());
		tableCarrousel.pack();
	}
	
	private void stateLeaderboard(String state){
		// Replaces any rows with a single centered message in a 720x128 cell.
		tableCarrousel.clear();
		Label.LabelStyle alert = new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE));
		Label loadLabel = new Label(state, alert);
		loadLabel.setAlignment(Align.center);
		tableCarrousel.add(loadLabel).width(720).height(128);
		tableCarrousel.setSize(650, tableCarrousel.getHeight());
		tableCarrousel.pack();
	}
	
	@Override
	public void resize(int width, int height){
		super.resize(width, height);
		// menusStage and titleFix keep their own viewport state, so they are resized alongside the
		// base screen.
		menusStage.resize();
		titleFix.resize(virtualViewport);
	}

	@Override
	protected Screen getNextScreen() {
		// Play leads to the infinite-mode game screen.
		return crazyBelts.gameScreenInfinite;
	}

	@Override
	protected void nextLoad() {
		// Loads the infinite-mode assets, and also the panoramicPC set when PANORAMIC is on.
		crazyBelts.assetLoader.loadAssets("infinite", assetManager);
		if(CrazyBelts.PANORAMIC)
		crazyBelts.assetLoader.loadAssets("panoramicPC", assetManager);
	}
	
	@Override
	public void dispose(){
		super.dispose();
		// The skin was created by this screen in the constructor, so it is disposed here along
		// with titleFix.
		skin.dispose();
		titleFix.dispose();
	}
}
