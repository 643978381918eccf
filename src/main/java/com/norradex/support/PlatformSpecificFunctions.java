/*
 * Platform hooks that report whether there is an internet connection and supply the store link
 * text.
 */
package com.norradex.support;

public interface PlatformSpecificFunctions {

	public boolean isInternetConnection();

	public String getStoreLink();
}
