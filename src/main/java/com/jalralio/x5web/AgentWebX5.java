/*
 * Collects a parent with layout params, an indicator, settings, a title callback and optional
 * clients, and createAgentWeb then builds the web view from them. The parent, indicator, settings
 * and title callback must all be set before createAgentWeb, which uses each of them, and go,
 * WebLifeCycle and WebCreator act on the view it makes, so that call must come first. The view
 * fills a new FrameLayout, the indicator lies across its top, and that frame goes into the parent.
 */
package com.jalralio.x5web;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An X5 web view put into a parent under a progress indicator: the progress goes to the indicator
 * and the title to the title callback, both also to the given chrome client.
 */
public class AgentWebX5 {
    private final Activity mActivity;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mLayoutParams;
    private ProgressBar mIndicator;
    private IWebSettings mWebSettings;
    private ChromeClientCallbackManager.ReceivedTitleCallback mTitleCallback;
    /**
     * Plain defaults so the forwarding in createAgentWeb has a target when no client is given.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient();
    private WebViewClient mWebViewClient = new WebViewClient();
    private WebView mWebView;

    public enum SecurityType {
        strict
    }

    private AgentWebX5(Activity activity) {
        this.mActivity = activity;
    }

    public static AgentWebX5 with(Activity activity) {
        return new AgentWebX5(activity);
    }

    public AgentWebX5 setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.mParent = parent;
        this.mLayoutParams = layoutParams;
        return this;
    }

    public AgentWebX5 customProgress(ProgressBar indicator) {
        this.mIndicator = indicator;
        return this;
    }

    public AgentWebX5 setWebSettings(IWebSettings webSettings) {
        this.mWebSettings = webSettings;
        return this;
    }

    public AgentWebX5 setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
        this.mTitleCallback = titleCallback;
        return this;
    }

    public AgentWebX5 setWebChromeClient(WebChromeClient webChromeClient) {
        this.mWebChromeClient = webChromeClient;
        return this;
    }

    public AgentWebX5 setWebViewClient(WebViewClient webViewClient) {
        this.mWebViewClient = webViewClient;
        return this;
    }

    /** Pages get no JS interface from here, so there is nothing to restrict. */
    public AgentWebX5 setSecutityType(SecurityType securityType) {
        return this;
    }

    public AgentWebX5 createAgentWeb() {
        mWebView = new WebView(mActivity);
        // Applied before the clients are attached and before any url loads.
        mWebSettings.toSetting(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        // The chrome client given to setWebChromeClient is not installed itself: this wrapper
        // drives the indicator and title callback, then forwards, and these two events are the
        // only ones that reach it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mIndicator.setProgress(newProgress);
                mWebChromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleCallback.onReceivedTitle(view, title);
                mWebChromeClient.onReceivedTitle(view, title);
            }
        });
        FrameLayout frame = new FrameLayout(mActivity);
        frame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        // Added after the web view so it draws above it; -1 is MATCH_PARENT and -2 is
        // WRAP_CONTENT.
        frame.addView(mIndicator, new FrameLayout.LayoutParams(-1, -2));
        mParent.addView(frame, mLayoutParams);
        return this;
    }

    /**
     * Does nothing; the view is usable once createAgentWeb returns.
     */
    public AgentWebX5 ready() {
        return this;
    }

    public AgentWebX5 go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /**
     * A new wrapper per call; every wrapper reads this builder's current view.
     */
    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            mWebView.destroy();
        }
    }

    public class WebCreator {
        public WebView get() {
            return mWebView;
        }
    }
}
