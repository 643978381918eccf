package com.norradex.crazybelts.game.graphics;

import com.norradex.support.ButtonCommonCallback;

/**
 * Action run by a SpritePlusButton on each click.
 */
public interface SpritePlusButtonAction extends ButtonCommonCallback {
}
