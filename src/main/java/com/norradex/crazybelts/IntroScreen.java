/*
 * Plays a Spine intro animation once with intro music, then moves to the normal game screen. That
 * happens when the animation time passes its duration or when the Next button is pressed; both
 * paths first set the "sawIntro" field to true. Each frame draws the animation in Scaler's fixed
 * viewport, then the panoramic background in the full window, then the stage holding the button in
 * the fixed viewport again. The animation advances only after show has restarted it and enabled
 * updates.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.game.gameModes.GamePanoramicBackground;
import com.norradex.crazybelts.game.graphics.ActorSpine;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.support.Scaler;

public class IntroScreen implements Screen {
  /**
   * The batch and the stage share this camera, so the animation and the button use the same W-by-H
   * coordinates.
   */
  private final Camera camera;
  private final SpriteBatch batch;
  private final ActorSpine actorSpine;

  private final CrazyBelts crazyBelts;

  private GamePanoramicBackground panoramicBackground;

  private Stage stage;
  private Table table;

  /**
   * False until show runs, so the animation never advances before it has been reset.
   */
  private boolean updateAnimation = false;

  public IntroScreen(CrazyBelts crazyBelts) {
    this.crazyBelts = crazyBelts;

    camera = new OrthographicCamera(Scaler.getWidth(), Scaler.getHeight());
    camera.position.set(camera.viewportWidth * 0.5f, camera.viewportHeight *
        0.5f, 0);
    camera.update();

    batch = new SpriteBatch();

    panoramicBackground = new GamePanoramicBackground(crazyBelts);

    stage = new Stage(Scaler.getWidth(), Scaler.getHeight(), false);
    // configure window to have fixed aspect ratio.
    stage.setViewport(Scaler.getWidth(), Scaler.getHeight(), false,
        (int) Scaler.getFixedViewport().x,
        (int) Scaler.getFixedViewport().y,
        (int) Scaler.getFixedViewport().width,
        (int) Scaler.getFixedViewport().height);
    // Replaces the stage's own camera, so stage input and drawing use the shared coordinate space.
    stage.setCamera(camera);

    table = new Table();
    table.setWidth(Scaler.getWidth());
    table.setHeight(Scaler.getHeight());
    // The table covers the whole scaled area, so bottom().right().expand() puts the button in the
    // bottom-right corner with a 10-unit inset.
    table.pad(10, 10, 10, 10);

    TextureAtlas commonAtlas = crazyBelts.assetManager.get("data/common.atlas",
        TextureAtlas.class);

    TextureRegion nextRegion = new TextureRegion(commonAtlas.findRegion("next"));
    TextureRegion nextPressedRegion = new TextureRegion(commonAtlas.findRegion("next_pressed"));

    Button nextButton = new Button(new SpriteDrawable(new Sprite(nextRegion)),
                                   new SpriteDrawable(new Sprite(nextPressedRegion)));
    nextButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // The field must hold a Boolean, or the cast throws.
        if (!((Boolean) IntroScreen.this.crazyBelts.gameStateManager.getField("sawIntro")))
          IntroScreen.this.crazyBelts.gameStateManager.setField("sawIntro", new Boolean(true));

        // Stops the music that show started before leaving for the game screen.
        IntroScreen.this.crazyBelts.audioManager.stopMusic("intro");

        IntroScreen.this.crazyBelts.audioManager.playSound("button_click");

        IntroScreen.this.crazyBelts.setScreen(IntroScreen.this.crazyBelts.gameScreenNormal);
      }
    });
    nextButton.addListener(new ButtonHoverListener(nextButton));
    // The cell shrinks the button to 70% of its natural size.
    table.add(nextButton).bottom().right().expand()
        .width(nextButton.getWidth() * 0.7f)
        .height(nextButton.getHeight() * 0.7f);

    stage.addActor(table);

    actorSpine = new ActorSpine(crazyBelts.assetManager,
                                "data/intro/intro_screen.json",
                                "data/intro/intro_screen.atlas",
                                null,
                                new Vector2(1.0f, 1.0f));
  }

  @Override
  public void render(float delta) {
    if (updateAnimation)
      actorSpine.update(delta * 0.8f);

    // Here the screen switches without stopping the intro music or playing a click, unlike the
    // Next button.
    if (actorSpine.total_time > actorSpine.getAnimationDuration("intro")) {
      if (!((Boolean) crazyBelts.gameStateManager.getField("sawIntro")))
        crazyBelts.gameStateManager.setField("sawIntro", new Boolean(true));

      crazyBelts.setScreen(crazyBelts.gameScreenNormal);
    }

    stage.act();

    // The animation is drawn inside the fixed viewport with the shared camera's projection.
    Gdx.gl.glViewport((int) Scaler.getFixedViewport().x,
        (int) Scaler.getFixedViewport().y,
        (int) Scaler.getFixedViewport().width,
        (int) Scaler.getFixedViewport().height);
    Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    batch.setProjectionMatrix(camera.combined);
    batch.begin();

    actorSpine.draw(batch);

    batch.end();

    // The background is drawn over the whole window with the same projection matrix.
    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    batch.begin();
    panoramicBackground.draw(batch);
    batch.end();

    // The viewport goes back to the fixed rectangle so the button lines up with the scaled input
    // the stage receives.
    Gdx.gl.glViewport((int) Scaler.getFixedViewport().x,
        (int) Scaler.getFixedViewport().y,
        (int) Scaler.getFixedViewport().width,
        (int) Scaler.getFixedViewport().height);
    stage.draw();
  }

  /**
   * Scaler is updated first because the stage viewport below is built from its new fixed
   * rectangle; the background gets the raw window size.
   */
  @Override
  public void resize(int width, int height) {
    Scaler.setCurrent_res(new Vector2(width, height));

    stage.setViewport(Scaler.getWidth(), Scaler.getHeight(), false,
        (int) Scaler.getFixedViewport().x,
        (int) Scaler.getFixedViewport().y,
        (int) Scaler.getFixedViewport().width,
        (int) Scaler.getFixedViewport().height);

    panoramicBackground.resize(width, height);
  }

  /**
   * Catches the back key, restarts the non-looping "intro" animation, and sets total_time to zero
   * so the end check in render starts again. It then starts the music, enables updates and sets
   * the stage as input through resume.
   */
  @Override
  public void show() {
    Gdx.input.setCatchBackKey(true);

    actorSpine.setAnimation("intro", false, false);
    actorSpine.total_time = 0.0f;

    crazyBelts.audioManager.playMusic("intro");

    updateAnimation = true;

    resume();
  }

  /**
   * Releases the back key that show captured.
   */
  @Override
  public void hide() {
    Gdx.input.setCatchBackKey(false);
  }

  @Override
  public void pause() {
  }

  /**
   * Makes the stage the input processor, so the Next button receives input again after show or a
   * resume.
   */
  @Override
  public void resume() {
    Gdx.input.setInputProcessor(stage);
  }

  @Override
  public void dispose() {
    batch.dispose();
    stage.dispose();
  }
}
