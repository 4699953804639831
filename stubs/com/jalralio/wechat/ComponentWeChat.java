package com.jalralio.wechat;

import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

/**
 * Stand-in for the WeChat share module (an outside service that can't be had here): component
 * "ComponentWeChat", action Share, logs what it would share and answers success.
 */
public class ComponentWeChat implements IComponent {
    public static final String TAG = "ComponentWeChat";

    @Override
    public String getName() {
        return "ComponentWeChat";
    }

    @Override
    public boolean onCall(CC cc) {
        if ("Share".equals(cc.getActionName())) {
            Log.i(TAG, "Share appId=" + cc.getParamItem("appId") + " platform=" + cc.getParamItem("platform")
                    + " shareData=" + cc.getParamItem("shareData"));
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        } else {
            CC.sendCCResult(cc.getCallId(), CCResult.error("no action " + cc.getActionName()));
        }
        return false;
    }
}
