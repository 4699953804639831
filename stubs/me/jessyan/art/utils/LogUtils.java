/*
 * Debug logging; long text goes out in 3000-character pieces.
 */
package me.jessyan.art.utils;

import android.util.Log;

/**
 * Stand-in for the MVPArt log utilities (not served by Maven Central).
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "MVPArt";

    public static void debugInfo(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugInfo(String msg) {
        debugInfo(DEFAULT_TAG, msg);
    }

    public static void debugLongInfo(String tag, String msg) {
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }
}
