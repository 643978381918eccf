/*
 * Menu that shows a miles purchase group taken from a MilesCarrousel, with a back button above it
 * and the shared miles box below. backFunction picks where to go back to from the type of screen
 * that owns the menu. draw advances the carousel by the global frame delta and then draws it
 * inside its own batch begin/end.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.AirportSelectionScreen;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.MilesBox;
import com.norradex.crazybelts.game.graphics.carrousel.MilesCarrousel;
import com.norradex.support.ElasticScreen;

/**
 * Menu to buy miles
 */
public class MenuBuyMiles implements Menu {
	
	private final CrazyBelts crazyBelts;
    private final ElasticScreen screen;
	private final MilesCarrousel milesCarrousel;
	private MilesBox milesBox;
	private Button backButton;

	public MenuBuyMiles(CrazyBelts c, ElasticScreen s) {
		this.crazyBelts = c;
		this.screen = s;

        milesCarrousel = new MilesCarrousel(crazyBelts, screen, crazyBelts.timerAndLuggages, new Vector2(0,0.01f), new Vector2(1,0.5f));
        milesCarrousel.turnVisible();
        milesCarrousel.milesCarrousel.setPos(new Vector2(0,0.15f));
        TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
        TextureRegion menu_back_button = new TextureRegion(common.findRegion("menu_back_button"));
        TextureRegion menu_back_button_pressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));

        backButton = new Button(new SpriteDrawable(new Sprite(menu_back_button)), new SpriteDrawable(new Sprite(menu_back_button_pressed)));
        backButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                backFunction();
            }
        });
        milesBox = crazyBelts.getMilesBox();
	}
	
	/**
	 * Plays the click first. On a normal game screen or the airport selection screen it returns to
	 * menuNeedMoreMiles.lastMenu, so it expects to have been reached through that menu. On the
	 * duty free screen it toggles the menus. On any other screen it only plays the sound.
	 */
	public void backFunction(){
        crazyBelts.audioManager.playSound("button_click");
		if(screen instanceof GameScreenNormal){
			((GameScreenNormal) screen).menusStage.setMenu(((GameScreenNormal) screen).menuNeedMoreMiles.lastMenu);
			// Going back to the intro menu of a normal game also turns the black background back
			// on.
			if(((GameScreenNormal) screen).menuNeedMoreMiles.lastMenu instanceof MenuIntro)
				((GameScreenNormal) screen).turnDrawBlackBackground();
		}else if(screen instanceof AirportSelectionScreen){
			((AirportSelectionScreen) screen).menusStage.setMenu(((AirportSelectionScreen) screen).menuNeedMoreMiles.lastMenu);
		}else if(screen instanceof DutyFreeScreen){
			((DutyFreeScreen)screen).changeMenusActive();
		}
		
	}
    
	@Override
	public void changeLanguage() {
	}

	@Override
	public void addMenu(MenusStage menusStage) {
        // Both miles displays are refreshed before the layout is built, so they show the current
        // total.
        milesBox.updateMiles();
        milesCarrousel.updateMiles();
		Table table = menusStage.getTable();
		table.top();
		table.add(backButton).expandX().top().left();
		table.row();
		// The purchase group fills the middle row with expand, pushing the miles box down to the
		// bottom row.
		table.center().add(milesCarrousel.getBuyRemoveAds()).top().padTop(10).expand();
		table.row();
		table.add(milesBox.getGroup()).bottom().padTop(15);
	}
	
	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {
		// The carousel is updated before it is drawn on every frame, using CrazyBelts.gameDelta
		// rather than a per-menu time.
		milesCarrousel.update(CrazyBelts.gameDelta);
        batch.begin();
		milesCarrousel.draw(batch);
		batch.end();
	}

	/**
	 * Resizing is not part of Menu, so the owning screen has to call this to keep the carousel
	 * laid out.
	 */
	public void resize(int width, int height) {
		milesCarrousel.resize(width, height);
	}

}
