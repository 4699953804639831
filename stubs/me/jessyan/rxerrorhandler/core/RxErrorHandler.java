package me.jessyan.rxerrorhandler.core;

import android.util.Log;

/**
 * Stand-in for RxErrorHandler (not served by Maven Central): logs the errors handed to it.
 */
public class RxErrorHandler {
    public void handleError(Throwable throwable) {
        Log.e("RxErrorHandler", throwable.toString(), throwable);
    }
}
