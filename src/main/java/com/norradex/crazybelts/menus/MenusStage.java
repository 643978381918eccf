/*
 * Holds one scene2d Stage whose root is a table that fills the screen and is shared by whichever
 * Menu is current. setMenu clears the table and lets the new menu add its actors to it. update and
 * draw advance and render the stage, and the current menu's type decides whether its own drawing
 * comes before or after the stage. resize must run to set the stage viewport and shift the camera
 * so that the table, which sits at minus half the virtual size, fills the view.
 */
package com.norradex.crazybelts.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norradex.support.VirtualViewport;

public final class MenusStage {

	public VirtualViewport virtualViewport;
	private Stage stageMenus;
	private Table table;
	private Menu menu;

	public MenusStage(VirtualViewport virtualViewport, float borderPadding) {

		// Viewport
		this.virtualViewport = virtualViewport;

		// Stage
		stageMenus = new Stage();

		// Table
		table = new Table();
		// Besides filling its parent, the table is given the virtual size and placed at minus half
		// of it, which lines up with the camera offset applied in resize.
		table.setFillParent(true);

		// For debug purposes
		table.debug();

		table.setWidth(virtualViewport.getVirtualWidth());
		table.setHeight(virtualViewport.getVirtualHeight());
		table.setPosition(-virtualViewport.getVirtualWidth() * 0.5f,
				-virtualViewport.getVirtualHeight() * 0.5f);

		table.pad(borderPadding, borderPadding, borderPadding, borderPadding);
		stageMenus.addActor(table);

	}
	
	/**
	 * Passing null leaves an empty, visible table; otherwise the menu fills the freshly cleared
	 * table through addMenu.
	 */
	public void setMenu(Menu menu) {

		this.menu = menu;
		table.clear();
		table.setVisible(true);
		if (this.menu != null)
			this.menu.addMenu(this);

	}
	
	public Menu getMenu() {
		return menu;
	}

	public Table getTable() {
		return table;
	}

	public void setAsInputProcessor() {
		Gdx.input.setInputProcessor(stageMenus);
	}

	public void update(float dt) {
		stageMenus.act(dt);
	}

	public void draw(SpriteBatch batch) {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// MenuIntro draws behind the stage and then adds a foreground, MenuBuyMiles draws after
		// the stage using the caller's batch, and every other menu draws after the stage using the
		// stage's batch.
		if (menu instanceof MenuIntro) {
			if (menu != null)
				menu.draw(stageMenus.getSpriteBatch(), this);
			stageMenus.draw();
			if (menu != null)
				((MenuIntro) menu).drawForeground();
		} else if (menu instanceof MenuBuyMiles) {
			stageMenus.draw();
			if (menu != null)
				menu.draw(batch, this);
		} else {
			stageMenus.draw();
			if (menu != null)
				menu.draw(stageMenus.getSpriteBatch(), this);
		}
	}

	public void drawDebug() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Table.drawDebug(stageMenus);
	}

	public void resize() {
		// For an 800x480 virtual size the camera is moved by (-400, -240) and the table placed at
		// (-400, -240), so the table fills the view. layout() then applies the new size straight
		// away.
		stageMenus.setViewport(virtualViewport.getVirtualWidth(), virtualViewport.getVirtualHeight(), true);
		stageMenus.getCamera().translate(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f, 0);
		table.setWidth(virtualViewport.getVirtualWidth());
		table.setHeight(virtualViewport.getVirtualHeight());
		table.setPosition(-virtualViewport.getVirtualWidth() * 0.5f, -virtualViewport.getVirtualHeight() * 0.5f);
		table.layout();
	}
	
	public void dispose(){
		// Only the stage is disposed here; the table and menus are left as they are.
		stageMenus.dispose();
	}

}
