/*
 * Holds the callback type through which AgentWebX5 reports page titles.
 */
package com.jalralio.x5web;

import com.tencent.smtt.sdk.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
