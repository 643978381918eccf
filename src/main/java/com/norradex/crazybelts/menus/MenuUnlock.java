/*
 * Plays an unlock reveal, then runs one end-of-level action. setImages stacks a locked image over
 * an unlocked one, both centred in a fixed-size group. addMenu starts a timer: after 1.2 s the
 * locked image fades out, star bursts appear at the group's corners, and then the button is shown.
 * Pressing the button waits 1 s and runs the action chosen by setNextAction. Because setImages
 * clears that action, the calls must go setImages, then setNextAction, then addMenu.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Timer;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.crazybelts.game.graphics.particles.BasicEmitter;
import com.norradex.support.ElasticScreen;
import com.norradex.support.social.FacebookMainButton;
import com.norradex.support.social.FacebookShareButton;

public class MenuUnlock implements Menu {

	/**
	 * Action codes read by the switch in buttonNextAction; the field's starting value of -1
	 * matches none of them.
	 */
	public static final int MENU = 0;
	public static final int RESET = 1;
	public static final int NEXT = 2;

	/**
	 * If this is still -1 when the delayed task runs, no case matches and the press has no effect.
	 */
	private int nextAction = -1;

	protected CrazyBelts crazyBelts;

	protected ElasticScreen screen;
	protected CustomTextButton unlockButton;
	protected Label titleLabel;

	protected Group imagesGroup;
	protected Image lockedImage;
	protected Image unlockedImage;

	protected FacebookShareButton facebookShareButton;
	protected FacebookMainButton facebookMainButton;

	/**
	 * When true, a click clears it and calls buttonNextAction directly instead of going through
	 * buttonAction.
	 */
	protected boolean nextMode;

	/**
	 * Set once an action has been scheduled, so further presses do nothing; launchAnimation clears
	 * it for each showing.
	 */
	protected boolean endLevelCalled;

	protected BasicEmitter starEmitter;

	private Table table;

	public MenuUnlock(CrazyBelts game, ElasticScreen s) {
		this.crazyBelts = game;
		this.screen = s;

		imagesGroup = new Group();
		// The fixed 527x621 size is used to centre both images and to place the star bursts at the
		// corners.
		imagesGroup.setSize(527, 621);

		TextureAtlas common = crazyBelts.assetManager.get(
				"data/common.atlas", TextureAtlas.class);
		unlockButton = new CustomTextButton(crazyBelts, common,
				"menu_box_brown", "menu_box_green", crazyBelts.janda72,
				new Color(Color.ORANGE), getButtonText(), new Vector2(25, 5),
				new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {

						crazyBelts.audioManager.playSound("button_click");
						// In this class both branches end in buttonNextAction, but a subclass can
						// override buttonAction to do something else first.
						if (!nextMode) {

							buttonAction();
						} else {

							nextMode = false;
							buttonNextAction();
						}
					}

				}, true);

		// Hidden until the locked image has faded out; launchAnimation shows it.
		unlockButton.setVisible(false);

		// When FACEBOOK is false both Facebook buttons stay null, which unableShareButton,
		// setStory and changeLanguage check for.
		if (CrazyBelts.FACEBOOK) {
			facebookShareButton = new FacebookShareButton(crazyBelts, screen);
			facebookMainButton = new FacebookMainButton(crazyBelts, screen,
					crazyBelts.janda72, new Color(Color.WHITE),
					crazyBelts.janda72, new Color(Color.ORANGE));
			facebookMainButton.updateState();
		}

		starEmitter = new BasicEmitter(common, "star");

	}

	/**
	 * @param nextAction
	 *            the nextAction to set
	 */
	public void setNextAction(int nextAction) {
		this.nextAction = nextAction;
	}

	protected void buttonAction() {
		buttonNextAction();
	}

	protected void buttonNextAction() {

		// The guard is set in the same call that schedules the task, so a second tap during the 1
		// s delay cannot schedule a second task.
		if (!endLevelCalled) {
			Timer.schedule(new Timer.Task() {

				@Override
				public void run() {

					// nextAction is read when the task runs, one second after the press, not when
					// the button is pressed.
					switch (nextAction) {
					case MENU:

						((GameScreen) screen).loadLevel();
						((GameScreen) screen).setPause(false);
						crazyBelts.audioManager.setLoopingMusic("menu", true);
						crazyBelts.audioManager.playMusic("menu");
						// Goes through the splash screen with level selection queued as the next
						// screen, unloads the game assets, then loads the level-selection and
						// "menus" assets.
						crazyBelts.setScreen(crazyBelts.splashScreen);
						crazyBelts
								.setNextScreen(crazyBelts.levelSelectionScreen);
						crazyBelts.unloadGameNormal();
						crazyBelts.chargeLevelSelection();
						crazyBelts.assetLoader.loadAssets("menus",
								crazyBelts.assetManager);
						break;

					// The integer division maps a level to its airport. For example, with 10
					// levels per airport, level 10 gives 9/10+1 = 1 and level 11 gives 10/10+1 =
					// 2.
					case RESET:

						// The level is replayed in its own airport, also after it unlocked the next one.
						crazyBelts.currentAirport = (crazyBelts.currentLevel - 1) / CrazyBelts.LEVELS_PER_AIRPORT + 1;
						((GameScreen) screen).loadLevel();
						((GameScreen) screen).setPause(false);
						crazyBelts.audioManager.playMusic("in_game");
						((GameScreen) screen).level.activateRays();
						break;

					case NEXT:
						((GameScreen) screen).endLevel();
						break;
					}

				}

			}, 1f);

			endLevelCalled = true;
			// Hiding the button as soon as the action is scheduled keeps the player from seeing a
			// control that would no longer respond.
			unlockButton.setVisible(false);
		}
	}

	protected String getButtonText() {

		if (!nextMode) {
			return "Next";
		} else {
			return "Next";
		}
	}

	/**
	 * Call before addMenu()
	 * 
	 * @param lockedPath
	 * @param unlockedPath
	 * @param widthPercentage
	 *            Less than 0 if want the same width that imagesGroup, other way
	 *            has to have the new lockedImage width/unlockedImage width
	 *            relation
	 * @param heightPercentage
	 *            Less than 0 if want the same height that imagesGroup, other
	 *            way has to have the new lockedImage height/unlockedImage height
	 *            relation
	 */
	public void setImages(TextureAtlas atlas, String lockedPath,
			String unlockedPath, String title, float widthPercentage,
			float heightPercentage) {

		// Clears the action left from the previous showing, so callers must call setNextAction
		// after this method.
		nextAction = -1;
		
		// Removes the previous pair so that images do not pile up in the group across calls.
		imagesGroup.removeActor(lockedImage);
		imagesGroup.removeActor(unlockedImage);

		lockedImage = new Image(atlas.findRegion(lockedPath));
		// A negative factor fills the group; otherwise the factor scales the region's own size.
		// For example, 0.5 on a 200x300 region gives 100x150, placed at (527/2-50, 621/2-75) =
		// (213.5, 235.5).
		lockedImage.setSize(widthPercentage < 0 ? imagesGroup.getWidth()
				: lockedImage.getWidth() * widthPercentage,
				heightPercentage < 0 ? imagesGroup.getHeight() : lockedImage
						.getHeight() * heightPercentage);
		lockedImage.setPosition(imagesGroup.getWidth() * 0.5f - lockedImage.getWidth() * 0.5f,
									imagesGroup.getHeight() * 0.5f - lockedImage.getHeight() * 0.5f);

		unlockedImage = new Image(atlas.findRegion(unlockedPath));
		// The unlocked image copies the locked image's bounds exactly, so fading out the locked
		// image reveals the unlocked one in the same place.
		unlockedImage.setSize(lockedImage.getWidth(), lockedImage.getHeight());
		unlockedImage.setPosition(lockedImage.getX(), lockedImage.getY());

		// The locked image is added last so it draws on top until its fade-out.
		imagesGroup.addActor(unlockedImage);
		imagesGroup.addActor(lockedImage);

		// resetTable adds a title row only when this label exists, so the title appears only after
		// setImages has run.
		titleLabel = new Label(title, new Label.LabelStyle(crazyBelts.janda72,
				new Color(Color.ORANGE)));
		titleLabel.setAlignment(Align.center);
	}

	public void unableShareButton() {
		if (facebookShareButton != null) {
			facebookShareButton.setVisible(false);
		}

	}

	/**
	 * Shows the share button again after unableShareButton hid it, and only when Facebook support
	 * built the button.
	 */
	public void setStory(String carrotAction, String carrotObject) {
		if (facebookShareButton != null) {
			facebookShareButton.setVisible(true);
			facebookShareButton.setStory(carrotAction, carrotObject);
		}
	}

	@Override
	public void addMenu(MenusStage menusStage) {

		// The animation is scheduled before the table is filled, but it only runs 1.2 s later, by
		// which time the layout has placed imagesGroup.
		launchAnimation();
		table = menusStage.getTable();
		resetTable();

	}

	private void launchAnimation() {

		// Re-enables the button action for this showing.
		endLevelCalled = false;
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {

				// The button becomes visible only after the 1 s fade, about 2.2 s after addMenu.
				lockedImage.addAction(Actions.sequence(Actions.fadeOut(1f),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								unlockButton.setVisible(true);
							}
						})));

				// Four bursts of 20 stars, one at each corner of imagesGroup, using the group's
				// position at the time the task runs.
				starEmitter.addParticle(20, new Vector2(imagesGroup.getX(),
						imagesGroup.getY()), new Rectangle(-1000, 1000, -1000,
						1000), new Vector2(40, 80), null, 0.8f, true, 1.5f);

				starEmitter.addParticle(20, new Vector2(imagesGroup.getX()
						+ imagesGroup.getWidth(), imagesGroup.getY()),
						new Rectangle(-1000, 1000, -1000, 1000), new Vector2(
								40, 80), null, 0.8f, true, 1.5f);

				starEmitter.addParticle(20,
						new Vector2(imagesGroup.getX() + imagesGroup.getWidth(),
								imagesGroup.getY() + imagesGroup.getHeight()),
						new Rectangle(-1000, 1000, -1000, 1000), new Vector2(
								40, 80), null, 0.8f, true, 1.5f);

				starEmitter.addParticle(20,
						new Vector2(imagesGroup.getX(), imagesGroup.getY()
								+ imagesGroup.getHeight()), new Rectangle(
								-1000, 1000, -1000, 1000), new Vector2(40, 80),
						null, 0.8f, true, 1.5f);

			}

		}, 1.2f);
	}

	public void resetTable() {

		// The table is cleared and rebuilt in this order: optional title, images, the unlock
		// button, then two Facebook rows.
		table.clear();
		table.center();

		if (titleLabel != null) {
			table.add(titleLabel);
			table.row();
		}

		table.add(imagesGroup).padBottom(30).padTop(20);
		table.row();
		table.add(unlockButton.getGroup());
		table.row();
		if (CrazyBelts.FACEBOOK) {

			// FACEBOOK being true means both Facebook buttons were built, so whichever branch
			// inFacebook chooses has a non-null button.
			if (CrazyBelts.inFacebook) {
				table.add(facebookShareButton.getTip()).right().padTop(40)
						.padRight(40);
				table.row();

				table.add(facebookShareButton.getButton()).right().expandX()
						.padTop(20).padRight(40);
			} else {
				table.add(facebookMainButton.getTip()).right().padTop(20)
						.padRight(40);
				table.row();
				table.add(facebookMainButton.getButton()).right().expandX()
						.padTop(10).padRight(40);
			}
		}
	}

	@Override
	public void changeLanguage() {

		unlockButton.setButtonTextKey(getButtonText());

		if (facebookShareButton != null)
			facebookShareButton.changeLanguage();
		if (facebookMainButton != null)
			facebookMainButton.changeLanguage();

	}

	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {

		// Stars are not stage actors, so the emitter is advanced here on each draw using the game
		// delta.
		starEmitter.update(CrazyBelts.gameDelta);

		// setTranslation replaces the matrix's translation instead of adding to it. For an 800x480
		// virtual viewport it is set to (-400, -240) while the stars draw.
		batch.getTransformMatrix().setTranslation(
				new Vector3(-menusStage.virtualViewport.getVirtualWidth()
						* 0.5f, -menusStage.virtualViewport.getVirtualHeight()
						* 0.5f, 0));

		batch.begin();

		starEmitter.draw(batch);

		batch.end();

		// Afterwards the translation is set to plus half the virtual size, for example (400, 240),
		// and that is the value later users of this batch get.
		batch.getTransformMatrix().setTranslation(
				new Vector3(menusStage.virtualViewport.getVirtualWidth() * 0.5f,
						menusStage.virtualViewport.getVirtualHeight() * 0.5f,
						0));

	}

}
