package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Mouse-over feedback: the actor is tinted darker while the desktop mouse is over it and gets
 * its own colour back when the mouse leaves. Touch input (pointer 0 and up) is ignored.
 */
public class ButtonHoverListener extends InputListener {
	private static final float TINT = 0.8f;
	private final Actor actor;
	private final Color normalColor = new Color();
	private boolean over;

	public ButtonHoverListener(Actor actor) {
		this.actor = actor;
	}

	@Override
	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		// Moving between the actor and its own children also sends enter and exit; those are skipped.
		if(pointer != -1 || over || (fromActor != null && fromActor.isDescendantOf(actor))) return;
		over = true;
		normalColor.set(actor.getColor());
		actor.setColor(normalColor.r * TINT, normalColor.g * TINT, normalColor.b * TINT, normalColor.a);
	}

	@Override
	public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
		if(pointer != -1 || !over || (toActor != null && toActor.isDescendantOf(actor))) return;
		over = false;
		actor.setColor(normalColor);
	}
}
