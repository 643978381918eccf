/*
 * Quit confirmation dialog built on MenuYesNo. Choosing no goes back to the screen the dialog was
 * opened from. Choosing yes ends the analytics session, stops all audio and exits the application.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.MainScreen;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenInfinite;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.support.ElasticScreen;

public class MenuQuit extends MenuYesNo {

	public MenuQuit(CrazyBelts game, ElasticScreen screen) {	
		super(game, screen);
	}
	
	@Override
	public void changeLanguage() {
	}

	@Override
	protected void noFunction() {	
		// In a game, a failed level is checked before a won one. Only a level in neither state is
		// unpaused and has its music restarted. On the main screen the dialog is toggled instead.
		if(screen instanceof GameScreen) {	
			if(((GameScreen)screen).isFailed())
				((GameScreen)screen).menusStage.setMenu(((GameScreen)screen).menuFail);

			else if(((GameScreen)screen).isWon())
				((GameScreen)screen).menusStage.setMenu(((GameScreen)screen).menuSuccess);

			else {
				((GameScreen)screen).setPause(false);
				crazyBelts.audioManager.playMusic("in_game");
			}
		}
		else if(screen instanceof MainScreen)
			((MainScreen)screen).changeActiveDialog();
		
		// The click sound plays for every screen type, after the menu change.
		crazyBelts.audioManager.playSound("button_click");
	}

	@Override
	protected void yesFunction() {
		if(screen instanceof GameScreenInfinite) {
			crazyBelts.analyticsManager.endLogEvent("InfiniteSession");
		} else if(screen instanceof GameScreenNormal) {
			crazyBelts.analyticsManager.endLogEvent("StorySession");
		}
		crazyBelts.audioManager.stopMusic();
		crazyBelts.audioManager.stopSounds();
		
		Gdx.app.exit();
		
		crazyBelts.audioManager.playSound("button_click");
		
		// On a WebGL build the JSNI method JSexit is also called after Gdx.app.exit.
		if(Gdx.app.getType() == Application.ApplicationType.WebGL)
			JSexit();
	}
	
	public native static void JSexit(); /*-{
	}-*/;

	@Override
	protected void setTexts() {
		title = crazyBelts.languageManager.getString("Quit");
		text = crazyBelts.languageManager.getString("WantToQuit");
	}

	@Override
	protected void customDraw(SpriteBatch batch){	}

}
