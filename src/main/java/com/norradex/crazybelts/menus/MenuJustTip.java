package com.norradex.crazybelts.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;

/**
 * A translated tip with an OK button below it. The screen passes the listener that closes the
 * tip, usually its own dialog toggle.
 */
public class MenuJustTip implements Menu {

	protected CrazyBelts crazyBelts;
	protected String tipKey;
	protected Label label;
	protected Button okButton;

	public MenuJustTip(CrazyBelts crazyBelts, String tipKey, Color color, ChangeListener okListener) {
		this.crazyBelts = crazyBelts;
		this.tipKey = tipKey;

		// White font colour and an actor tint, so a later label.setColor shows that exact colour.
		label = new Label(crazyBelts.languageManager.getString(tipKey), new Label.LabelStyle(crazyBelts.janda72, new Color(Color.WHITE)));
		label.setColor(color);
		label.setAlignment(Align.center);

		// Subclasses may build their own button here; they run before their own constructor body.
		setButton(okListener);
	}

	/**
	 * Builds the OK button. A null listener leaves the button without an action.
	 */
	protected void setButton(ChangeListener okListener) {
		TextureAtlas common = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);
		okButton = new Button(new SpriteDrawable(new Sprite(common.findRegion("menu_ok_button"))),
				new SpriteDrawable(new Sprite(common.findRegion("menu_ok_button_pressed"))));
		if (okListener != null)
			okButton.addListener(okListener);
		okButton.addListener(new ButtonHoverListener(okButton));
	}

	@Override
	public void changeLanguage() {
		// A key missing from the language file comes back unchanged, so ready-made text also works.
		label.setText(crazyBelts.languageManager.getString(tipKey));
	}

	@Override
	public void addMenu(MenusStage menusStage) {
		changeLanguage();
		Table table = menusStage.getTable();
		table.center().add(label).center();
		table.row();
		table.add(okButton).center().padTop(30);
	}

	@Override
	public void draw(SpriteBatch batch, MenusStage menusStage) {
	}
}
