/*
 * Desktop platform functions: always reports an internet connection and returns no store link
 * (null).
 */
package com.norradex.crazybelts;

import com.norradex.support.PlatformSpecificFunctions;

public class DesktopFunctions implements PlatformSpecificFunctions {

    @Override
    public boolean isInternetConnection() {
        return true;
    }

    @Override
    public String getStoreLink() {
        return null;
    }
}
