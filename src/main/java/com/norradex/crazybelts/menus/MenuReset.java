package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norradex.crazybelts.ConfigScreen;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.ElasticScreen;

/**
 * Confirmation for wiping saved progress. It casts screen to ConfigScreen, so it must only be used
 * there.
 */
public class MenuReset extends MenuYesNo {

	public MenuReset(CrazyBelts game, ElasticScreen screen) {
		super(game, screen);
	}

	@Override
	public void changeLanguage() {
		setTexts();
	}
	
	@Override
	protected void noFunction() {
		((ConfigScreen) screen).changeResetDialog();
	}

	@Override
	protected void yesFunction() {
		// Data is reset first, so later steps that read gameStateManager (the ads field, the miles
		// box, the costume and wallpaper lists in play and the worn costumes) see the reset values.
		// The reset lists get their unlock levels and prices from levels.xml again. The session is
		// ended before logout.
		crazyBelts.gameStateManager.resetData();
		crazyBelts.levelFactory.chargeGlobalParameters();
		crazyBelts.updateCostumesList();
		crazyBelts.updateWallpapersList();
		crazyBelts.dutyFreeScreen.updateCostumesEquipped();
		
		crazyBelts.applicasaManager.endSession();
		
		crazyBelts.applicasaManager.logout();
		
		crazyBelts.resetLanguage();
		
		// The screen is shown again so it rebuilds from the reset state.
		screen.show();
		
		crazyBelts.enableFacebookButtons();
		crazyBelts.updateStatesFacebookButtons();
		CrazyBelts.inFacebook = false;
		
		if(CrazyBelts.FREEMIUM) {
			crazyBelts.adsManager.setActive((Boolean) crazyBelts.gameStateManager.getField("ads"));
		}
		
		crazyBelts.updateMilesBox();
		
		if(CrazyBelts.FREEMIUM) {
			crazyBelts.dutyFreeScreen.shareAndEarnMilesTable.reset();
		}
		
		((ConfigScreen) screen).changeResetDialog();
	}
	
	@Override
	protected void setTexts() {
		title = crazyBelts.languageManager.getString("ResetTitle");
		text = crazyBelts.languageManager.getString("ResetText");
	}

	@Override
	protected void customDraw(SpriteBatch batch) {
		
	}

}
