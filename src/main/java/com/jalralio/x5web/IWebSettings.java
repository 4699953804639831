package com.jalralio.x5web;

import com.tencent.smtt.sdk.WebView;

/**
 * Settings that AgentWebX5 applies to its web view.
 */
public interface IWebSettings {
    void toSetting(WebView webView);
}
