/*
 * Builds an ad popup from a banner image, an invisible full-size button over it and a cancel
 * button on its top-right corner, all held in one Group. initBanner places the group in a table
 * and scales the image up from zero over transitionTime. Clicking the banner opens bannerURL and
 * then finishes, and the cancel button finishes directly. finishBanner scales the image back to
 * zero, and after getEndingTime seconds it calls returnFunction on the normal game screen's
 * menuSuccess. The banner texture is created here and released only by dispose.
 */
package com.norradex.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Timer;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;

/**
 * Custom provisional class that makes possible to show "ads" in the screen after the player finishes a game.
 *
 */
public class AdsCustomBanner {

	private Image bannerImage;
	private final Texture bannerTexture;
	
	protected final String bannerURL;
	private final float transitionTime;

	private final CrazyBelts crazyBelts;
	
	private Button exitButton;
	private Group group;
	
	public AdsCustomBanner(final CrazyBelts crazyBelts, String bannerImagePath, String bannerURL, float transitionTime, Vector2 bannerSize) {
		
		this.crazyBelts = crazyBelts;
		this.transitionTime = transitionTime;
		this.bannerURL = bannerURL;
		
		// RGB565 has no alpha channel, so the banner is always drawn opaque; no mipmaps are built.
		bannerTexture = new Texture(Gdx.files.internal(bannerImagePath), Pixmap.Format.RGB565, false);
		bannerImage = new Image(bannerTexture);
		// With a null size the Image keeps the size it took from the texture.
		if (bannerSize != null)
			bannerImage.setSize(bannerSize.x, bannerSize.y);
		
		// A centred origin makes the scale actions grow and shrink the image from its middle, not
		// from its bottom-left corner.
		bannerImage.setOrigin(bannerImage.getWidth() * 0.5f, bannerImage.getHeight() * 0.5f);

		TextureAtlas atlas = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		
		Button bannerButton = new Button(new SpriteDrawable(atlas.createSprite("config")));
		bannerButton.setSize(bannerImage.getWidth(), bannerImage.getHeight());
		bannerButton.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				AdsCustomBanner.this.bannerClicked();
			}
		});
		// Alpha 0 hides the button's "config" sprite, so the button acts only as a click area the
		// size of the banner.
		bannerButton.setColor(1f, 1f, 1f, 0f);
		bannerButton.setTransform(true);

		TextureRegion no_button = new TextureRegion(atlas.findRegion("menu_cancel_button"));
		TextureRegion no_button_pressed = new TextureRegion(atlas.findRegion("menu_cancel_button_pressed"));
		exitButton = new Button(new SpriteDrawable(new Sprite(no_button)), new SpriteDrawable(new Sprite(no_button_pressed)));
		exitButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				finishBanner();
 			}
		});
		exitButton.addListener(new ButtonHoverListener(exitButton));
		
		group = new Group();
		// The group is half a cancel button larger each way, so the button sits half over the
		// banner's corner and half outside it. For example, a 400x300 banner and a 60x60 button
		// give a 430x330 group, and the button is placed at (370, 270).
		group.setSize(bannerImage.getWidth() + exitButton.getWidth() * 0.5f, bannerImage.getHeight() + exitButton.getHeight() * 0.5f);
		exitButton.setPosition(group.getWidth() - exitButton.getWidth(), group.getHeight() - exitButton.getHeight());
		
		group.addActor(bannerImage);
		// Actors added later are drawn on top and hit first, so the transparent button covers the
		// image and the cancel button covers both.
		group.addActor(bannerButton);
		group.addActor(exitButton);
		group.setTransform(true);
	}
	
	public AdsCustomBanner(final CrazyBelts crazyBelts, String bannerImagePath, String bannerURL, float transitionTime) {
		this(crazyBelts, bannerImagePath, bannerURL, transitionTime, null);
	}
	
	public float getEndingTime() {
		return transitionTime;
	}

	public void initBanner(Table table) {

		// Only bannerImage is scaled; the two buttons appear at full size at once.
		bannerImage.setScale(0f);

		// Anything already in the table is removed so the group is its only content.
		table.clear();
		table.center().add(group).center().fill();
		
		bannerImage.addAction(Actions.scaleTo(1f, 1f, transitionTime));
	}

	public void bannerClicked() {
		Gdx.net.openURI(bannerURL);
		// After opening the link it runs the same close sequence as the cancel button.
		finishBanner();
	}
	
	public void finishBanner() {
		bannerImage.addAction(Actions.scaleTo(0f, 0f, transitionTime));
		
		// The delay equals the scale-out time, so the screen returns once the image has shrunk to
		// nothing.
		Timer.schedule(new Timer.Task() {
			public void run() {
				crazyBelts.gameScreenNormal.menuSuccess.returnFunction();
			}
		}, getEndingTime());
	}
	
	public void dispose() {
		// Atlas sprites belong to the asset manager, so the texture made in the constructor is the
		// only resource freed here.
		bannerTexture.dispose();
	}
}
