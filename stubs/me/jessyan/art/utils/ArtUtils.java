package me.jessyan.art.utils;

import android.content.Context;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Stand-in for the MVPArt utilities (not served by Maven Central): the app component holds the one
 * RxErrorHandler.
 */
public class ArtUtils {
    private static final AppComponent APP_COMPONENT = new AppComponent();

    public static AppComponent obtainAppComponentFromContext(Context context) {
        return APP_COMPONENT;
    }

    public static class AppComponent {
        private final RxErrorHandler mRxErrorHandler = new RxErrorHandler();

        public RxErrorHandler rxErrorHandler() {
            return mRxErrorHandler;
        }
    }
}
