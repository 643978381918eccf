package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Handles a single menu
 */
public interface Menu {

    /**
     * Change language, correspond to the system language
     */
    void changeLanguage();

    /**
     * Add visual components to menusStage table
     */
	void addMenu(MenusStage menusStage);

	/**
	 * Draw the menu on the screen
	 */
	void draw(SpriteBatch batch, MenusStage menusStage);
}
