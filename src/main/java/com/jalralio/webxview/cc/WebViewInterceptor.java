package com.jalralio.webxview.cc;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.ICCInterceptor;

import me.jessyan.art.utils.LogUtils;

/**
 * Logs each call that the web page makes, then hands it on.
 */
public class WebViewInterceptor implements ICCInterceptor {
    private final String TAG = WebViewInterceptor.class.getSimpleName();

    @Override
    public CCResult intercept(Chain chain) {
        CC cc = chain.getCC();
        LogUtils.debugInfo(TAG, cc.getComponentName() + "." + cc.getActionName());
        return chain.proceed();
    }
}
