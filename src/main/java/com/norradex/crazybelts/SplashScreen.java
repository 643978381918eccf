/*
 * Shows a timed intro and then a loading bar sized by AssetManager progress. Only render advances
 * it, using state kept in totalTime, the fade alphas and firstSplash. In the first phase it draws
 * a screen-sized white sprite, then the stage, then a fading white cover and a black cover, so the
 * norradex image crossfades through black to the logo. Once the black has faded out, firstSplash
 * turns false and each later frame draws the stage plus a bar scaled by load progress. dontDraw
 * and hide switch the stage and bar drawing off and on.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.ElasticScreen;

/**
 * Intro screen. On most platforms it fades the norradex image in and out, then shows the logo and
 * a loading bar driven by AssetManager progress.
 */
public class SplashScreen extends ElasticScreen {

  private Image progress_bar, progress_bar_background, logo, norradex;
  private SpritePlus background;
  private boolean draw = true, firstSplash = true;
  /**
   * Times are in seconds: the black cover rises between 2.0 and 3.5 and falls after 3.5, and every
   * alpha runs from 0 to 1.
   */
  private float totalTime, norradexTimeLimit = 3.5f, whiteFade = 1, blackFade = 0, backgroundAlpha = 1;

  public SplashScreen(CrazyBelts crazyBelts, float minWidth, float minHeight, float maxWidth, float maxHeight) {
    super.initialize(crazyBelts, minWidth, minHeight, maxWidth, maxHeight);

    // Both atlases must already be loaded, since AssetManager.get throws for an asset that is not.
    TextureAtlas atlas = assetManager.get("data/splash.atlas", TextureAtlas.class);

    logo = new Image(atlas.findRegion("logo"));
    logo.setSize(514, 254);

    progress_bar_background = new Image(atlas.findRegion("progress_bar_background"));
    progress_bar = new Image(atlas.findRegion("progress_bar"));
    // The origin is at the left edge, so scaling the bar by progress grows it rightward from its
    // corner.
    progress_bar.setOrigin(0, 0);

    norradex = new Image(atlas.findRegion("norradex"));
    norradex.setSize(616.80005f, 155.52002f);

    Group logos = new Group();
    logos.setSize(514, 254);
    logos.addActor(logo);
    // Centres norradex in the 514x254 group: x = 257 - 308.4 = -51.4, y = 127 - 77.76 = 49.24, so
    // it overhangs both sides.
    norradex.setPosition(logos.getWidth() * 0.5f - norradex.getWidth() * 0.5f, logos.getHeight() * 0.5f - norradex.getHeight() * 0.5f);
    logos.addActor(norradex);

    background = new SpritePlus(assetManager.get("data/scalableElements.atlas", TextureAtlas.class),
        "whiteBox", null, null);
    background.setOrigin(0f, 0f);
    // With origin 0,0 this stretches the white box from the bottom-left corner across the whole
    // screen in pixels.
    background.setScale(Gdx.graphics.getWidth() / background.getWidth(), Gdx.graphics.getHeight() / background.getHeight());

    // On iOS and WebGL the norradex phase is skipped: the timer starts at 3.4 s with black fully
    // on, passes 3.5 s within frames, and the black fades away over about a second onto the logo.
    if (Gdx.app.getType() != Application.ApplicationType.iOS && Gdx.app.getType() != Application.ApplicationType.WebGL) {
      logo.setVisible(false);
      progress_bar_background.setVisible(false);
    } else {
      whiteFade = 0;
      blackFade = 1;
      totalTime = norradexTimeLimit - 0.1f;
      logo.setVisible(true);
      progress_bar_background.setVisible(true);


    }

    // The logo group sits above the loading bar background, which goes on the next row of the root
    // table.
    tableRoot.add(logos).expandX().center();
    tableRoot.row();
    tableRoot.add(progress_bar_background).center().expandX();
  }

  @Override
  public void notifyConnectionProblem() {

  }

  @Override
  protected void backFunction() {

  }

  @Override
  public void render(float deltaTime) {
    super.render(deltaTime);
    Color c = null;
    // When draw is false the stage is not advanced, and the screen clears to new Color(), which is
    // zero in every channel.
    if (draw) {
      stage.act(deltaTime);
      c = new Color(0.9765625f, 0.70703125f, 0.09375f, 1);
    } else c = new Color();

    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    Gdx.gl.glClearColor(c.r, c.g, c.b, 1f);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    if (firstSplash) {
      totalTime += deltaTime;
      // whiteFade falls from 1 to 0 over the first second and is then clamped, so the white cover
      // never gets a negative alpha.
      if (whiteFade > 0) whiteFade -= deltaTime;
      if (whiteFade < 0) whiteFade = 0;
      camera.update();
      spriteBatch.begin();
      // The first pass paints the white backdrop; after 3.5 s backgroundAlpha is 0 and the logo
      // shows on the clear colour.
      background.setColorAlpha(backgroundAlpha);
      background.draw(spriteBatch);
      // The same sprite is drawn three times per frame with different alphas, so each pass puts
      // the colour back.
      background.setColorAlpha(1);
      spriteBatch.end();
      // Draw norradex logo
      stage.draw();

      spriteBatch.begin();
      background.setColorAlpha(whiteFade);
      background.draw(spriteBatch);
      background.setColorAlpha(1);
      spriteBatch.end();

      spriteBatch.begin();
      // Tinting the white box black, with blackFade as alpha, gives the black cover.
      background.setColor(new Color(0, 0, 0, blackFade));
      background.draw(spriteBatch);
      background.setColor(new Color(1, 1, 1, 1));
      spriteBatch.end();

      // At 60 fps, blackFade climbs about 0.0167 a frame from 2.0 s, reaches 1 near 3.0 s and
      // holds until 3.5 s.
      if (totalTime > (norradexTimeLimit - 1.5f) && totalTime < norradexTimeLimit) {
        if (blackFade < 1) blackFade += deltaTime;
        if (blackFade > 1) blackFade = 1;
      }
      if (totalTime > norradexTimeLimit) {
        backgroundAlpha = 0;
        logo.setVisible(true);
        norradex.setVisible(false);
        if (blackFade > 0) blackFade -= deltaTime;
        // The first phase ends, and the bar background appears, only once the black has fully
        // gone.
        if (blackFade <= 0) {
          blackFade = 0;
          firstSplash = false;
          progress_bar_background.setVisible(true);
        }
      }
    } else {
      if (draw) {
        camera.update();
        stage.draw();
        //Draw our progress bar
        stage.getSpriteBatch().getTransformMatrix().setTranslation(
            new Vector3(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() *
                                                                   0.5f,
                0));
        stage.getSpriteBatch().begin();
        // The bar is offset 4 by 129 background-scaled units from the background; at scale 1 and
        // progress 0.5 it is drawn at half width and 0.8 alpha.
        progress_bar.setX(progress_bar_background.getX() + 4 * progress_bar_background.getScaleX());
        progress_bar.setY(progress_bar_background.getY() + 129 * progress_bar_background.getScaleY());
        progress_bar.setScale(progress_bar_background.getScaleX() * assetManager.getProgress(), progress_bar_background.getScaleY());

        progress_bar.draw(stage.getSpriteBatch(), 0.8f);
        stage.getSpriteBatch().end();
        stage.getSpriteBatch().getTransformMatrix().setTranslation(
            new Vector3(virtualViewport.getVirtualWidth() * 0.5f, virtualViewport.getVirtualHeight() *
                                                                  0.5f,
                0));
      }
    }
  }

  @Override
  public void changeLanguage() {
  }

  public void dontDraw() {
    // Stops stage updates and later-phase drawing and makes the clear colour black; hide turns
    // drawing back on.
    draw = false;
  }

  public boolean isFirstSplash() {
    return firstSplash;
  }

  @Override
  public void hide() {
    super.hide();
    draw = true;
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
    // Keeps the white box covering the new screen size; for example, a 1280-wide screen over a
    // 64-wide sprite gives a scale of 20.
    background.setScale(Gdx.graphics.getWidth() / background.getWidth(), Gdx.graphics.getHeight() / background.getHeight());
  }
}
