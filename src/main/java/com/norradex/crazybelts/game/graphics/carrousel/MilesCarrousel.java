/*
 * Wraps a HorizontalCarrousel that shows four fixed miles-pack images and turns a press on an
 * element into a miles purchase through the application's purchase manager. The carrousel starts
 * hidden and uses interpolated placement. Pack data arrives separately through setMilesPacks, and
 * updateMiles hands this object to the manager's updateMilesPacks. A press only starts a purchase
 * once an index has a matching pack. Each frame, update forwards the pointer converted to a
 * bottom-left origin, while draw and resize are forwarded unchanged.
 */
package com.norradex.crazybelts.game.graphics.carrousel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.AirportSelectionScreen;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.DutyFreeScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.graphics.PressedCarrouselCallback;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.ButtonCommonCallback;
import com.norradex.support.ElasticScreen;
import com.norradex.support.MilesPack;

public class MilesCarrousel
{
	public final BitmapFont font;
	public HorizontalCarrousel milesCarrousel;
	private Array<MilesPack> milesPacks;
	
	private Label buyRemoveAdsLabel;
	private final CrazyBelts crazyBelts;
	private final ElasticScreen screen;
	
	public MilesCarrousel(final CrazyBelts crazyBelts, final ElasticScreen screen, BitmapFont font, Vector2 posPercentage, Vector2 sizePercentage)
	{
		this.crazyBelts = crazyBelts;
		this.screen = screen;
		this.font = font;
		
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		TextureAtlas buyMiles = this.crazyBelts.assetManager.get("data/buyMiles.atlas", TextureAtlas.class);
		
		//init carrousel
		milesCarrousel = new HorizontalCarrousel(common, posPercentage, sizePercentage, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), CrazyBelts.carrouselShowArrows, 20f, new PressedCarrouselCallback(){
			// The pressed index is the carrousel element index and is used directly as an index
			// into milesPacks, so while packs are null or shorter than the element count a press
			// only plays the click sound.
			public void pressed(int pressedIndex)
			{
				crazyBelts.audioManager.playSound("button_click");
				if(milesPacks != null && pressedIndex < milesPacks.size)
				{
					// Each supported screen first switches its menu stage to its transaction menu,
					// then sets dontShowResumeAd before starting the purchase; any other screen
					// type gets only the sound.
					if(screen instanceof GameScreenNormal)
					{
						((GameScreenNormal) screen).menusStage.setMenu(((GameScreenNormal) screen).menuTransaction);
						((GameScreenNormal) screen).menuTransaction.setLastMenu(((GameScreenNormal) screen).menuNeedMoreMiles.lastMenu);
						MilesCarrousel.this.crazyBelts.dontShowResumeAd = true;
						MilesCarrousel.this.crazyBelts.applicasaManager.buyMiles(milesPacks.get(pressedIndex).getMilesObject(), milesPacks.get(pressedIndex).miles, ((GameScreenNormal) screen).menuTransaction);
					}
					else if(screen instanceof AirportSelectionScreen)
					{
						((AirportSelectionScreen) screen).menusStage.setMenu(((AirportSelectionScreen) screen).menuTransaction);
						((AirportSelectionScreen) screen).menuTransaction.setLastMenu(((AirportSelectionScreen) screen).menuBuyAirport);
						MilesCarrousel.this.crazyBelts.dontShowResumeAd = true;
						MilesCarrousel.this.crazyBelts.applicasaManager.buyMiles(milesPacks.get(pressedIndex).getMilesObject(), milesPacks.get(pressedIndex).miles, ((AirportSelectionScreen) screen).menuTransaction);
					}
					else if(screen instanceof DutyFreeScreen)
					{
						((DutyFreeScreen) screen).menusStage.setMenu(((DutyFreeScreen) screen).menuTransaction);
						((DutyFreeScreen) screen).changeMenusActive();
						MilesCarrousel.this.crazyBelts.dontShowResumeAd = true;
						MilesCarrousel.this.crazyBelts.applicasaManager.buyMiles(milesPacks.get(pressedIndex).getMilesObject(), milesPacks.get(pressedIndex).miles, ((DutyFreeScreen) screen).menuTransaction);
					}
				}
			}
		}, new ButtonCommonCallback(){
			public void action()
			{
				crazyBelts.audioManager.playSound("button_click");
			}
		});
		// Kept hidden until turnVisible, which also resets the elements and ignores an ENTER still
		// held from opening it.
		milesCarrousel.setVisible(false);
		// With interpolation on, the carrousel places every element on both sides instead of
		// stopping at its bounds, so all four packs animate between positions.
		milesCarrousel.setInterpolation(true);
		
		//set elements to carrousel
		SpritePlus[] bestValue, premiumPack;
		// Each one-slot array holds a badge sprite drawn over its element; passing null means that
		// element has no extra sprites.
		bestValue = new SpritePlus[1];
		premiumPack = new SpritePlus[1];
		bestValue[0] = new SpritePlus(buyMiles, "bestValue", new Vector2(.6f,.55f), null);
		premiumPack[0] = new SpritePlus(buyMiles, "premiumPack", new Vector2(.6f,.55f), null);
		// Elements are added in this order, so indices 0 to 3 are the 1000, 5000, 10000 and 50000
		// images; the returned indices are not kept.
		milesCarrousel.addElement(new SpritePlus(buyMiles, "1000Miles", null, null), null);
		milesCarrousel.addElement(new SpritePlus(buyMiles, "5000Miles", null, null), bestValue);
		milesCarrousel.addElement(new SpritePlus(buyMiles, "10000Miles", null, null), null);
		milesCarrousel.addElement(new SpritePlus(buyMiles, "50000Miles", null, null), premiumPack);
		
		//init buy remove ads label
		Label.LabelStyle labelStyle = new Label.LabelStyle(crazyBelts.janda72, new Color(Color.ORANGE));
		buyRemoveAdsLabel = new Label(crazyBelts.languageManager.getString("BuyRemoveAds"), labelStyle);
		buyRemoveAdsLabel.setAlignment(Align.center);
	}
	public void changeLanguage()
	{
		buyRemoveAdsLabel.setText(crazyBelts.languageManager.getString("BuyRemoveAds"));
	}
	public Actor getBuyRemoveAds()
	{
		return buyRemoveAdsLabel;
	}
	public void clearExtraTexts()
	{
		// Clears extra texts on every element, whatever pack data is currently set.
		for(int i=0; i<milesCarrousel.getNumberOfElements(); i++)
		{
			milesCarrousel.getElement(i).clearExtraTexts();
		}
	}
	public void setMilesPacks(Array<MilesPack> milesPacks)
	{
		this.milesPacks = milesPacks;
	}
	public Array<MilesPack> getMilesPacks()
	{
		return milesPacks;
	}
	public void updateMiles()
	{
		crazyBelts.applicasaManager.updateMilesPacks(this);
	}
	public void turnVisible()
	{
		milesCarrousel.turnVisible();
	}
	public boolean isVisible()
	{
		return milesCarrousel.isVisible();
	}
	public void	update(float delta)
	{
		// Input Y counts down from the top, so subtracting it from the screen height gives the
		// bottom-up coordinate the carrousel camera and its collision checks use; for example Y
		// 100 on a 720-high screen becomes 620.
		milesCarrousel.update(delta, new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY()));
	}
	public void draw(SpriteBatch batch)
	{
		milesCarrousel.draw(batch);
	}
	public void resize(int width, int height)
	{
		// The carrousel keeps its position and size as percentages and recomputes pixels from the
		// new width and height.
		milesCarrousel.resize(width, height);
	}
}
