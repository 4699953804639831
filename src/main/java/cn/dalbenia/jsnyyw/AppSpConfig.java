/*
 * Names the shared-preferences file and the keys under which the measured splash image size and
 * the device manufacturer are stored.
 */
package cn.dalbenia.jsnyyw;

public class AppSpConfig {
    public static final String SP_APP_DATA = "sp_app_data";

    public static final String SP_SCREEN_WIDTH = "screenImageWidth";
    public static final String SP_SCREEN_HEIGHT = "screenImageHeight";
    public static final String SP_SPLASH_WIDTH = "splashImageWidth";
    public static final String SP_SPLASH_HEIGHT = "splashImageHeight";

    public static final String SP_MANUFACTURER = "manufacturer";
}
