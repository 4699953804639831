/*
 * Applies one fixed set of X5 settings to the web view it is given, keeping no state between
 * calls.
 */
package com.jalralio.util.app;

import com.jalralio.x5web.IWebSettings;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * JavaScript on, zoom on without on-screen controls, wide view port.
 */
public class AppH5ZoomSettings implements IWebSettings {

    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
    }
}
