/*
 * Shows a web page inside a fragment with an optional title bar and share button, all configured
 * from the argument Bundle. onViewCreated builds the web view wrapper and starts loading the URL
 * argument. It then reads the other arguments to set up the title bar, its colour and the share
 * button. Web and chrome clients and a received-title callback are passed in as fields, so page
 * events can toggle navigation and update the title. Fragment lifecycle calls and the back key are
 * forwarded to the wrapper, so the page pauses, resumes, is destroyed and steps back through its
 * history along with the fragment.
 */
package com.jalralio.util.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.BarUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalralio.util.R;
import com.jalralio.x5web.AgentWebX5;
import com.jalralio.x5web.ChromeClientCallbackManager;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.utils.LogUtils;

public class WebViewFragment extends XViewSupportFragment<WebViewPresenter> {


    /**
     * Title argument; it starts empty so the received-title callback can tell whether a fixed
     * title was given.
     */
    private String titleValue = "";
    /**
     * Colour argument, expected as a hex string with a 0x prefix, for example 0xFF3366CC, which
     * initView turns into #FF3366CC.
     */
    private String color;
    /**
     * Argument keys read from getArguments(); callers put strings under these keys in the Bundle
     * passed to newInstance.
     */
    public static final String URL_KEY = "url_key";
    public static final String TITLE_KEY = "title_key";
    public static final String COLOR_KEY = "color_key";

    /**
     * Share argument keys: SHARE_KEY must be "1" to show the share button, and the other three are
     * copied into the share request.
     */
    public static final String SHARE_APP_ID = "share_app_id";
    public static final String SHARE_APP_KEY = "share_app_key";
    public static final String SHARE_WEB_URL = "share_web_url";
    public static final String SHARE_KEY = "share_key";
    private TextView tvTitle, tv_status;
    private ImageView ivShare;
    private LinearLayout llBack;

    private String share;
    private String appId;
    private String appKey;
    private String webUrl;
    private LinearLayout webParent;

    private AgentWebX5 webX5;

    /**
     * Arguments must be set here, because initView and getUrl call getArguments() without a null
     * check.
     */
    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.util_webxview_fragment_agentweb, container,false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, because initWebView looks up child views and attaches the web
        // view to one of them.
        initWebView(view);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    private void initWebView(View view) {
        tv_status = view.findViewById(R.id.tv_status);
        // The spacer is sized to the status bar height so that the content below it is not covered
        // by the status bar.
        tv_status.setHeight(BarUtils.getStatusBarHeight());
        webParent = view.findViewById(R.id.util_webParent);

        // Builds the web view so it fills webParent, installs the progress indicator, the settings
        // and the client fields declared below, then starts loading getUrl(). Those fields are
        // initialised when the instance is constructed, so they are non-null by the time this
        // runs.
        webX5 = AgentWebX5.with(_mActivity)
                .setAgentWebParent(webParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .customProgress(new AppCommonIndicator(_mActivity))
                .setWebSettings(new AppH5ZoomSettings())
                .setReceivedTitleCallback(mCallback)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecutityType(AgentWebX5.SecurityType.strict)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // The title bar and share button arguments are read only after the page load has started.
        initView(view);
    }

    private void initView(View view) {
        titleValue = getArguments().getString(WebViewFragment.TITLE_KEY);
        color = getArguments().getString(WebViewFragment.COLOR_KEY);
        share = getArguments().getString(WebViewFragment.SHARE_KEY);
        appId = getArguments().getString(WebViewFragment.SHARE_APP_ID);
        appKey = getArguments().getString(WebViewFragment.SHARE_APP_KEY);
        webUrl = getArguments().getString(WebViewFragment.SHARE_WEB_URL);
        // The title bar is shown only when the title argument is non-empty; otherwise tvTitle and
        // llBack stay null.
        if (!TextUtils.isEmpty(titleValue)) {
            view.findViewById(R.id.layout_base_title).setVisibility(View.VISIBLE);


            // A single space counts as no colour. Only values containing 0x are applied: the first
            // two characters are dropped and # is prepended, so 0xFF3366CC becomes #FF3366CC. Any
            // other value leaves the default background.
            if (color != null && !" ".equals(color)) {
                if (color.contains("0x")) {
                    color = "#" + color.substring(2);
                    view.findViewById(R.id.layout_base_title).setBackgroundColor(Color.parseColor(color));
                }
            }


            llBack = view.findViewById(R.id.llBack);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back in the title bar pops this fragment instead of going back in the web
                    // history.
                    pop();
                }
            });
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(getArguments().getString(TITLE_KEY));
        }
        ivShare = view.findViewById(R.id.share);

        // Only the value "1" shows the share button; null, "0" and any other value hide it.
        if (share != null) {
            switch (share) {
                case "0":
                    ivShare.setVisibility(View.GONE);
                    break;
                case "1":
                    ivShare.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivShare.setVisibility(View.GONE);
            }
        } else {
            ivShare.setVisibility(View.GONE);
        }
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The appId, appKey and web URL come from the arguments, while the platform,
                // title, description and blank thumbnail are fixed. shareData is sent as a JSON
                // string, not as a nested map.
                Map<String, Object> req = new HashMap<>();
                req.put("appId", appId);
                req.put("appKey", appKey);
                req.put("platform", "WEIXIN");
                Map<String, Object> webData = new HashMap<>();
                webData.put("shareType", "webPage");
                webData.put("webUrl", webUrl);
                webData.put("thumb", " ");
                webData.put("title", "示例平台");
                webData.put("description", "示例平台app-云上体验馆");
                req.put("shareData", JSON.toJSONString(webData));
                // Calls the share component asynchronously with the activity as context. The
                // callback replies success for the call id whatever result arrives.
                CC.obtainBuilder("ComponentWeChat")
                        .setActionName("Share")
                        .setContext(getActivity())
                        .setParams(req)
                        .build()
                        .callAsync(new IComponentCallback() {
                            @Override
                            public void onResult(CC cc, CCResult result) {
                                CC.sendCCResult(cc.getCallId(), CCResult.success());
                            }
                        });
            }
        });
    }

    private String getUrl() {
        String url = getArguments().getString(WebViewFragment.URL_KEY);
        // A missing or empty URL argument becomes an empty string, so go() and the comparison in
        // onPageStarted never see null.
        return TextUtils.isEmpty(url) ? "" : url;
    }

    @Nullable
    @Override
    public WebViewPresenter obtainPresenter() {
        return new WebViewPresenter();
    }

    /**
     * Errors and link handling fall through to the default behaviour; the overrides only add
     * logging.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            LogUtils.debugInfo("shouldOverrideUrlLoading:" + s);
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // The start page hides navigation and any other page shows it. For example, following
            // a link away from the argument URL calls pageNavigator(View.VISIBLE). The check is an
            // exact string compare, so the start page under a different URL string counts as
            // another page.
            if (s.equals(getUrl())) {
                pageNavigator(View.GONE);
            } else {
                pageNavigator(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            LogUtils.debugInfo("onPageFinished:" + s);
        }
    };


    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }
    };


    /**
     * Hook for showing or hiding navigation, called with View.GONE or View.VISIBLE. It is empty
     * here, so a subclass overrides it to react.
     */
    protected void pageNavigator(int tag) {
        
    }


    /**
     * Uses the page title only when no title argument was given and the title view has been bound.
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.debugInfo("onPageFinished:" + title);
            if (!TextUtils.isEmpty(titleValue)) {

                return;
            }
            if (tvTitle == null)
                return;
            if (!TextUtils.isEmpty(title)) {
                // Titles longer than ten characters are cut to ten and given an ellipsis, so
                // "Hello World Today" shows as "Hello Worl...". An empty title leaves the text
                // unchanged.
                if (title.length() > 10) {
                    title = title.substring(0, 10) + "...";
                }

                tvTitle.setText(title);
            }
        }
    };

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reapplies dark status bar text, with keyboard adjustment enabled, each time the fragment
        // becomes visible.
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(_mActivity)
                    .statusBarDarkFont(true, 0.1f)
                    .keyboardEnable(true)
                    .init();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // webX5 is null only when the view was never created, so these guards cover lifecycle
        // calls that arrive before onViewCreated.
        if (null != webX5) {
            webX5.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webX5) {
            webX5.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != webX5) {
            // The web view is torn down with the fragment's view, not with the fragment, so a
            // recreated view builds a new one in initWebView.
            webX5.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (webX5 != null) {
            // Back first steps through the page history; only when there is none does the fragment
            // handle it.
            if (webX5.getWebCreator().get().canGoBack()) {
                webX5.getWebCreator().get().goBack();
                return true;
            }
            return super.onBackPressedSupport();
        }
        return super.onBackPressedSupport();
    }


}
