/*
 * Single-method callback; action takes no arguments and returns nothing.
 */
package com.norradex.support;

public interface ButtonCommonCallback {
	public void action();
}
