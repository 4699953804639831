/*
 * Hosts a web page in a CordovaView inside a fragment and connects the page to native code. After
 * the view is created, a listener is registered, Cordova is started with the host activity, and
 * the URL from a string resource is loaded. Named actions from the web side come in through that
 * listener. They attach a JsBridge as the "xview" JavaScript interface, switch between landscape
 * fullscreen and portrait, route the back button, or stop the bridge's sensor. Lifecycle calls,
 * back presses and event-bus messages are passed on to the CordovaView, the last two as calls to
 * named JavaScript functions.
 */
package com.jalralio.webxview;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.ionicframework.cordova.webview.OnReceivedListener;
import com.tencent.smtt.sdk.WebView;
import com.jalralio.xview.CordovaView;

import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.utils.LogUtils;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class XViewFragment extends XViewSupportFragment<XViewPresenter> {

    /**
     * Stays null until onViewCreated runs initWebView, which is why every lifecycle method below
     * checks it before use.
     */
    private CordovaView cordovaView;

    public static XViewFragment newInstance() {
        Bundle args = new Bundle();
        XViewFragment fragment = new XViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webxview_fragment_xview, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView(view);
    }

    /**
     * The listener is registered before initCordova and loadUrl, so it is already in place when
     * the page starts loading.
     */
    private void initWebView(View view) {
        cordovaView = view.findViewById(R.id.web_cordova);
        cordovaView.setOnReceivedListener(mOnReceivedListener);
        cordovaView.initCordova(_mActivity);
        cordovaView.loadUrl(getUrl());
    }

    /**
     * Dispatches on the action string, and compares it with equals so a null action matches
     * nothing. Unknown actions and error reports are only logged.
     */
    private OnReceivedListener mOnReceivedListener = new OnReceivedListener() {
        // Set only when exposeJsInterface arrives; until then stopSensor does nothing. A later
        // exposeJsInterface stops the old bridge's sensor before replacing it.
        private JsBridge jsBridge;
        private void stopSensor(){
            if(jsBridge!=null){
                jsBridge.stopSensor();
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            Log.d("OnReceivedListener","errorCode:"+errorCode+"     description:"+description+"     failingUrl:"+failingUrl);
        }

        @Override
        public void onReceivedAction(String action, Object obj) {
            Log.d("OnReceivedListener","action:"+action+"     Object:"+obj);
            if ("exposeJsInterface".equals(action)) {
                if (obj instanceof WebView) {
                    WebView webView = (WebView) obj;
                    // The scrollbar setting is changed only when the X5 extension object is
                    // present; otherwise the bridge is still attached.
                    if (webView.getX5WebViewExtension() != null) {
                        webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
                    }
                    stopSensor();
                    // Each new bridge gets the CordovaView and this fragment, and page scripts
                    // reach it under the name "xview".
                    webView.addJavascriptInterface(
                            jsBridge = new JsBridge(cordovaView, XViewFragment.this),
                            "xview");
                }
            } else if ("backbutton".equals(action)) {
                // A back button from the page takes the same path as a native back press, so while
                // cordovaView exists it ends up calling ComponentAppOnBack in JavaScript.
                onBackPressedSupport();
            } else if ("onHideCustomView".equals(action)) {
                onHideCustomView();
            } else if ("onShowCustomView".equals(action)) {
                onShowCustomView();
            } else if ("stopSensor".equals(action)) {
                stopSensor();
            }
        }
    };

    /**
     * Pairs with onHideCustomView. Hiding always forces portrait and does not restore whatever
     * orientation was set before showing.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void onShowCustomView() {
        //设置横屏
        _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //设置全屏
        _mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void onHideCustomView() {
        //设置竖屏
        _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置非全屏
        _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private String getUrl() {
        return getResources().getString(R.string.webxview_www_url);
    }

    /**
     * While cordovaView exists the press is always consumed and handed to the page's
     * ComponentAppOnBack function. Only before initWebView runs does the superclass get to handle
     * it.
     */
    @Override
    public boolean onBackPressedSupport() {
        if(cordovaView!=null){
            callBackJsByAndroid("ComponentAppOnBack", null);
            return true;
        }else{
            return super.onBackPressedSupport();
        }
    }

    @Nullable
    @Override
    public XViewPresenter obtainPresenter() {
        return new XViewPresenter(_mActivity);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * The status bar and navigation bar styling is applied again every time this fragment becomes
     * visible, not just once.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(_mActivity)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.white)
                    .keyboardEnable(true)
                    .init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cordovaView != null) {
            cordovaView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cordovaView != null) {
            cordovaView.onResume();
        }
    }

    /**
     * The stop request goes through the listener, which stops the current bridge's sensor if one
     * was attached, before the CordovaView is destroyed.
     */
    @Override
    public void onDestroyView() {
        if(mOnReceivedListener!=null){
            mOnReceivedListener.onReceivedAction("stopSensor",null);
        }
        if (cordovaView != null) {
            cordovaView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cordovaView != null) {
            cordovaView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cordovaView != null) {
            cordovaView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Runs on the main thread. Only JSONObject payloads are used, and the function name comes from
     * the "callback" field. For example, {"callback":" onPay ","code":0} calls onPay with the
     * whole object, including the callback field. A missing field gives an empty string from
     * optString, so nothing is called.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "eventXViewData")
    public void onReceive(Object receiveInfoData) {
        if (receiveInfoData != null) {
            LogUtils.debugInfo("onReceive:" + receiveInfoData.toString());
            if (receiveInfoData instanceof JSONObject) {
                JSONObject data = (JSONObject) receiveInfoData;
                callBackJsByAndroid(data.optString("callback"), data);
            }
        }
    }

    /**
     * 调用 JS 回调函数，data 不为空时一并传入
     *
     * @param callback JS 函数名
     * @param data     参数，可为空
     */
    private void callBackJsByAndroid(String callback, JSONObject data) {
        // TextUtils.isEmpty rejects null and "", and the trim check also rejects names made only
        // of spaces such as "  ".
        if (cordovaView != null && !TextUtils.isEmpty(callback) && callback.trim().length() > 0) {
            if (data == null) {
                cordovaView.quickCallJs(callback.trim());
            } else {
                cordovaView.quickCallJs(callback.trim(), data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are passed to MPermissionUtils first, and only then to the superclass.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
