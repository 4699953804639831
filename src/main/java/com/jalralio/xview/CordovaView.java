/*
 * initCordova must run first, after setOnReceivedListener, as every other method uses the web view
 * it makes and each callback calls the listener. It creates the view with JavaScript on, sends
 * load errors and full-screen show and hide to the listener, and reports the new view as
 * exposeJsInterface. quickCallJs turns a name and arguments into a call expression and runs it on
 * the main thread; the lifecycle methods pass through to the view.
 */
package com.jalralio.xview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ionicframework.cordova.webview.OnReceivedListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * Holds the X5 web view of the main page and reports its errors and actions to the listener:
 * onShowCustomView, onHideCustomView, backbutton and exposeJsInterface.
 */
public class CordovaView extends FrameLayout {
    /**
     * Bound to the main looper so quickCallJs can be called from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnReceivedListener onReceivedListener;
    private WebView webView;
    /**
     * The full-screen view the page showed, kept so onHideCustomView can remove it.
     */
    private View customView;

    public CordovaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReceivedListener(OnReceivedListener onReceivedListener) {
        this.onReceivedListener = onReceivedListener;
    }

    public void initCordova(Activity activity) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onReceivedListener.onReceivedError(errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                customView = view;
                // FrameLayout's default params fill the layout, and as the last child it covers
                // the web view.
                addView(view);
                onReceivedListener.onReceivedAction("onShowCustomView", view);
            }

            @Override
            public void onHideCustomView() {
                removeView(customView);
                customView = null;
                onReceivedListener.onReceivedAction("onHideCustomView", null);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onReceivedListener.onReceivedAction("exposeJsInterface", webView);
    }

    /** The Back key goes to the page while the web view has focus. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Other keys, and Back while focus is outside the web view, go the usual way.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !webView.hasFocus()) {
            return super.dispatchKeyEvent(event);
        }
        // Down and up are both consumed, but the page hears Back once, on the up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onReceivedListener.onReceivedAction("backbutton", null);
        }
        return true;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Calls the page function method(params...) on the main thread; strings go as JS strings,
     * JSON objects and results as objects.
     */
    public void quickCallJs(String method, Object... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i == 0 ? "" : ",");
            // E.g. quickCallJs("f", "a\"b", 2, json) gives f("a\"b",2,{...}): quote escapes
            // strings, the rest use String.valueOf, so a JSONObject becomes its JSON text and null
            // becomes null.
            js.append(params[i] instanceof String ? JSONObject.quote((String) params[i]) : String.valueOf(params[i]));
        }
        String script = js.append(')').toString();
        // Only the evaluation is posted, and its result is discarded.
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        webView.dispatchConfigurationChanged(newConfig);
    }
}
