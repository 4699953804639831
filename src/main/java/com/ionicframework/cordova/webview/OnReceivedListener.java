package com.ionicframework.cordova.webview;

/**
 * What CordovaView reports to its page: load errors and named actions.
 */
public interface OnReceivedListener {
    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedAction(String action, Object obj);
}
