package com.norradex.support;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Base class to extend to generate the listeners to capture events in elements from the
 * costumes menu that change depending if that element is bought or not
 *
 */
public abstract class CostumesChangeListener extends ChangeListener {
	
	/**
	 * Fixed at construction, so each listener stays bound to one costume entry.
	 */
	protected final int costumeIndex;

	public CostumesChangeListener(int costumeIndex) {
		
		this.costumeIndex = costumeIndex;
	}
}
