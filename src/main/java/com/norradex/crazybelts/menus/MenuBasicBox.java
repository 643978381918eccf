/*
 * Base for menus drawn as one information box image with a centred title and body text over it.
 * The constructor takes the box image from the dithering atlas and keeps it as the reference
 * actor. addMenu puts the image in the stage table. Each draw first asks the subclass for its
 * strings through setTexts, then places them as fractions of the reference actor's bounds. It then
 * lets the subclass add its own drawing through customDraw, all inside one batch begin/end.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.support.ElasticScreen;
import com.norradex.support.MiscUtils;

/**
 * Handles the menu box, i.e. a menu consisting of simple box with title and text
 */
public abstract class MenuBasicBox implements Menu {

	protected CrazyBelts crazyBelts;
	protected ElasticScreen screen;
	protected TextureAtlas common;
	protected Actor boxReference;
	protected Image box;

	protected String title;
	protected float titleScale = 1f;
	protected String text;
	protected BitmapFont fontSanchez72;
	/**
	 * Fractions of the reference actor's width and height where the title is centred; for a
	 * 500-wide box at x 100, the title centre lands at 100 + 500 * 0.59 = 395.
	 */
	protected Vector2 titlePercentage = new Vector2(0.59f, 0.93f);
	protected Vector2 textPercentage = new Vector2(0.51f, 0.68f);
	
	public MenuBasicBox(CrazyBelts game, ElasticScreen s){
		crazyBelts = game;
		screen = s;
		common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
        TextureAtlas common_dithering = crazyBelts.assetManager.get("data/common_dithering.atlas", TextureAtlas.class);
        fontSanchez72 = crazyBelts.sanchez72;
        
    	box = new Image(common_dithering.findRegion("information_box"));
    	// Text positions in draw come from boxReference, not from box, so pointing it at another
    	// actor moves the texts without moving the image.
    	boxReference = box;
	}

    @Override
    public void addMenu(MenusStage menusStage) {
        Table table = menusStage.getTable();
        table.center();
        table.add(box);
    }

	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {

		// setTexts runs on every frame before the null check; if either string is still null,
		// nothing is drawn, customDraw included.
		setTexts();
		
		if(title != null && text != null){ 
			// setTranslation overwrites the matrix translation rather than adding to it, so this
			// sets a shift of minus half the virtual viewport, and the call after end sets it to
			// plus half.
			batch.getTransformMatrix().setTranslation(
					new Vector3(-menusStage.virtualViewport.getVirtualWidth() * 0.5f, -menusStage.virtualViewport.getVirtualHeight() * 0.5f, 0));
			batch.begin();
			// The font object is shared through crazyBelts, so its scale is saved and put back
			// before the body text and before other users draw with it.
			float lastScale = fontSanchez72.getScaleX();
			fontSanchez72.setScale(titleScale);
			MiscUtils.drawMultiLineCentered(batch,fontSanchez72,title,
                    boxReference.getX() + boxReference.getWidth() * titlePercentage.x,
                    boxReference.getY() + boxReference.getHeight() * titlePercentage.y,20);
			fontSanchez72.setScale(lastScale);
			MiscUtils.drawMultiLineCentered(batch,fontSanchez72,text,
                    boxReference.getX() + boxReference.getWidth() * textPercentage.x,
                    boxReference.getY() + boxReference.getHeight() * textPercentage.y,20);
			
			//menu specific drawings
			customDraw(batch);
			
			batch.end();
			batch.getTransformMatrix().setTranslation(
                    new Vector3(menusStage.virtualViewport.getVirtualWidth() * 0.5f, menusStage.virtualViewport.getVirtualHeight() * 0.5f, 0));
		}
	}

	/**
	 * Draw specific parts for each menu
	 */
	protected abstract void customDraw(SpriteBatch batch);

	/**
	 * Set texts for each menu
	 */
	protected abstract void setTexts();

}
