/*
 * A duty-free item that adds three URL strings, one per device form, each starting empty.
 */
package com.norradex.crazybelts.gamestate;

public class DutyFreeWallpaper extends DutyFreeObject {

	public String urlMobile, urlDesktop, urlTablet;

	public DutyFreeWallpaper() {
		urlMobile = "";
		urlDesktop = "";
		urlTablet = "";

	}

	public DutyFreeWallpaper(String key) {
		super(key);
		urlMobile = "";
		urlDesktop = "";
		urlTablet = "";
	}
}
