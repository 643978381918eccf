/*
 * Unlock menu that buys an airport with miles on the airport selection screen; setAirportMiles and
 * setAirportIndex must be called before the player presses the button. buttonAction compares the
 * price with the shared MilesBox total. If there are enough miles, it charges them, fades the
 * locked image and then runs buttonNextAction, which unlocks the airport and its first six levels,
 * rebuilds the carousel and closes the menus. Otherwise it opens the need-more-miles menu with
 * this menu as the one to return to.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.AirportSelectionScreen;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.MilesBox;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.support.ElasticScreen;

/**
 * MenuUnlock extension
 */
public class MenuBuyAirport extends MenuUnlock {

	private MilesBox milesBox;
	/**
	 * Price compared with the current miles in buttonAction and passed on as the target when miles
	 * are short.
	 */
	private int airportMiles;
	/**
	 * Index into crazyBelts.airportPrefix, whose entry names the game state field holding this
	 * airport's AirportState.
	 */
	private int airportIndex;
	private Button backButton;
	
	
	public MenuBuyAirport(CrazyBelts game, ElasticScreen s) {
		super(game, s);
		// The button is shown from the start because pressing it is what starts the purchase.
		unlockButton.setVisible(true);	
        TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
        TextureRegion menu_back_button = new TextureRegion(common.findRegion("menu_back_button"));
        TextureRegion menu_back_button_pressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));
        backButton = new Button(new SpriteDrawable(new Sprite(menu_back_button)),
				 new SpriteDrawable(new Sprite(menu_back_button_pressed)));

        backButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                backFunction();
            }
        });
        milesBox = crazyBelts.getMilesBox();
	}
	
	/**
	 * Casts screen to AirportSelectionScreen, so this menu only works on that screen; any other
	 * screen throws ClassCastException.
	 */
	private void backFunction(){
		((AirportSelectionScreen)screen).changeMenusActive();
	}
	
	public void setAirportMiles(int airportMiles) {
		this.airportMiles = airportMiles;
	}
	
	public void setAirportIndex(int airportIndex) {
		this.airportIndex = airportIndex;
	}
    
	@Override
	protected void buttonAction() {
		int miles = milesBox.getCurrentMiles();
		// Having exactly the price is enough, e.g. 500 miles against a price of 500 leaves 0.
		if(miles >= airportMiles){
			crazyBelts.gameStateManager.setField("miles", new Integer(miles - airportMiles));
			// The unlock waits for the one-second fade of the locked image; the runnable then
			// leaves next mode and calls buttonNextAction directly.
			lockedImage.addAction(Actions.sequence(Actions.fadeOut(1),
                    Actions.run(new Runnable(){
                public void run(){
                    nextMode = false;
                    buttonNextAction();
                    starEmitter.clearParticles();
                }
            })));	
			crazyBelts.getMilesBox().addMiles(-airportMiles);
		}else{
			// The need-more-miles menu records this menu as the one to return to and gets the
			// price as the number of miles to reach.
			AirportSelectionScreen airports = ((AirportSelectionScreen)screen);
			airports.menuNeedMoreMiles.setLastMenu(this);
			airports.menuNeedMoreMiles.setTargetMiles(airportMiles);
			airports.menusStage.setMenu(airports.menuNeedMoreMiles);
		}
		
	}

	@Override
	protected void buttonNextAction() {
        // endLevelCalled stops a second unlock pass; addMenu sets it back to false each time the
        // menu is shown.
        if (!endLevelCalled) {
            endLevelCalled = true;
            AirportState airport = (AirportState)crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[airportIndex]);
            airport.unlocked = true;
            // Unlocks the first six entries of the airport's level list, which must hold at least
            // six or get throws.
            for(int i=0; i<6; ++i){
                airport.levels.get(i).unlocked = true;
            }
            ((AirportSelectionScreen)screen).createAirportsCarrousel();
            ((AirportSelectionScreen)screen).changeMenusActive();        	
        }
	}

	@Override
	protected String getButtonText() {
		return (!nextMode) ? "Unlock" : "Next";
	}
	

	@Override
	public void addMenu(MenusStage menusStage) {
		endLevelCalled = false;
        // Both images are removed and then re-added in this order, so the locked image always ends
        // up drawn above the unlocked one, whatever order they had before.
        imagesGroup.removeActor(lockedImage);
        imagesGroup.removeActor(unlockedImage);		
		imagesGroup.addActor(unlockedImage);
		imagesGroup.addActor(lockedImage);
		Table table = menusStage.getTable();
		// The table is cleared, so the whole layout is rebuilt each time the menu is shown.
		table.clear();
		//back Button
        table.top().add(backButton).top().left().expandX();
		
		
		if(titleLabel != null){
	        table.row();
	        table.add(titleLabel).center().padTop(20);
		}
        table.row();
        table.add(imagesGroup).padTop(20);
        table.row();
        table.add(unlockButton.getGroup()).padTop(30);
        table.row();

        //update miles 
        milesBox.updateMiles();
        table.add(milesBox.getGroup()).center().bottom().expandY();
	}

}
