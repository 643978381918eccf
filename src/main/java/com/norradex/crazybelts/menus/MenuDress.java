/*
 * Yes/no confirmation on the duty free screen. Yes saves the equipped costumes to game state,
 * hides the costume table and dress button, shows the main carousel, resets the scene and closes
 * the menus. No only closes the menus. Both cast screen to DutyFreeScreen.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.support.ElasticScreen;

/**
 * This menu asks the player to confirm dressing the avatar with the selected costumes
 */
public class MenuDress extends MenuYesNo {

	
	public MenuDress(CrazyBelts game, ElasticScreen s) {
		super(game, s);
	}

	@Override
	public void changeLanguage() {
		setTexts();
	}

	@Override
	protected void customDraw(SpriteBatch batch) {
	}

	@Override
	protected void noFunction() {
		((DutyFreeScreen)screen).changeMenusActive();
	}

	@Override
	protected void yesFunction() {
		DutyFreeScreen dutyFreeScreen = ((DutyFreeScreen)screen);
		// The screen's costumesEquipped value is stored as is under the "costumesEquipped" field.
		crazyBelts.gameStateManager.setField("costumesEquipped", dutyFreeScreen.costumesEquipped);
		dutyFreeScreen.mainCarrousel.turnVisible();
		dutyFreeScreen.costumesTable.setVisible(false);
		dutyFreeScreen.dressButton.setVisible(false);
		dutyFreeScreen.resetScene();
        dutyFreeScreen.changeMenusActive();
		
	}

	@Override
	protected void setTexts() {
		title = crazyBelts.languageManager.getString("Dress");
		text = crazyBelts.languageManager.getString("IsDressCorrect");
		
	}
}
