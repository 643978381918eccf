/*
 * Describes a purchasable costume piece: which of three height slots it fills, where and at what
 * scale it is drawn in the duty-free view, an in-game scale, and six further named positions. The
 * constructors chain, each adding fields to the one before it, so any scale not given stays 1 and
 * any position not given stays null.
 */
package com.norradex.crazybelts.gamestate;

import com.badlogic.gdx.math.Vector2;

public class DutyFreeCostume extends DutyFreeObject {

	/**
	 * Values for height; GameState passes one of these three as the height argument.
	 */
	public static final int FOOT = 0;
	public static final int BODY = 1;
	public static final int HEAD = 2;

	public int height;

	public Vector2 posDutyFree;
	public Vector2 posStandard;
	public Vector2 posDog;
	public Vector2 posBand;
	public Vector2 posBiohazard;
	public Vector2 posSurf;
	public Vector2 posLuxury;

	public float scaleDutyFree;

	public float scaleIngame;

	
	public boolean equipped;

	public DutyFreeCostume() {
		// -1 marks a costume with no slot; every position stays null here.
		height = -1;
		scaleIngame = 1f;
		scaleDutyFree = 1f;
	}

	public DutyFreeCostume(String key, int height) {
		super(key);
		this.height = height;
		scaleDutyFree = 1f;
		scaleIngame = 1f;
	}

	public DutyFreeCostume(String key, int height, Vector2 posDutyFree) {
		this(key, height);
		this.posDutyFree = posDutyFree;
	}

	public DutyFreeCostume(String key, int height, Vector2 posDutyFree,
			float scaleDutyFree) {
		this(key, height, posDutyFree);
		this.scaleDutyFree = scaleDutyFree;
	}

	public DutyFreeCostume(String key, int height, Vector2 posDutyFree,
			float scaleDutyFree, Vector2 posStandard, Vector2 posDog,
			Vector2 posBand, Vector2 posBiohazard, Vector2 posSurf,
			Vector2 posLuxury) {
		this(key, height, posDutyFree, scaleDutyFree);
		this.posStandard = posStandard;
		this.posDog = posDog;
		this.posBand = posBand;
		this.posBiohazard = posBiohazard;
		this.posSurf = posSurf;
		this.posLuxury = posLuxury;
	}

}
