package me.jessyan.art.utils;

import android.content.Context;

/**
 * Stand-in for the MVPArt device utilities (not served by Maven Central).
 */
public class DeviceUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
