package com.gyf.barlibrary;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for ImmersionBar (not served by Maven Central): styles the status and navigation bars
 * of the activity's window.
 */
public class ImmersionBar {
    private final Activity mActivity;
    private boolean mDarkFont;
    private Integer mNavigationBarColor;
    private boolean mKeyboardEnable;

    private ImmersionBar(Activity activity) {
        this.mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.mDarkFont = isDarkFont;
        return this;
    }

    /** The alpha is for systems that can't darken the font; they are not met here. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        return statusBarDarkFont(isDarkFont);
    }

    public ImmersionBar navigationBarColor(int navigationBarColor) {
        this.mNavigationBarColor = ContextCompat.getColor(mActivity, navigationBarColor);
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.mKeyboardEnable = enable;
        return this;
    }

    /**
     * Unlike ImmersionBar's init, which also makes the status bar transparent by default, this
     * only sets the light-status-bar flag, the navigation color and, when asked, keyboard resize.
     */
    public void init() {
        Window window = mActivity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (mNavigationBarColor != null) {
            window.setNavigationBarColor(mNavigationBarColor);
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
