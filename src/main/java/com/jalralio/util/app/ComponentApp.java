/*
 * Handles CC calls to this component by action name: JumpWeb puts the call's title and url
 * parameters into a Bundle under WebViewFragment's keys, starts that fragment from the calling
 * context, which must be a SupportActivity for the cast to hold, and reports success; any other
 * action gets an error naming it.
 */
package com.jalralio.util.app;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Component "ComponentApp": JumpWeb opens the in-app browser page on the url, on top of the
 * calling activity's page.
 */
public class ComponentApp implements IComponent {

    @Override
    public String getName() {
        return "ComponentApp";
    }

    @Override
    public boolean onCall(CC cc) {
        if ("JumpWeb".equals(cc.getActionName())) {
            Bundle args = new Bundle();
            args.putString(WebViewFragment.TITLE_KEY, cc.getParamItem("title"));
            args.putString(WebViewFragment.URL_KEY, cc.getParamItem("url"));
            ((SupportActivity) cc.getContext()).start(WebViewFragment.newInstance(args));
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        } else {
            CC.sendCCResult(cc.getCallId(), CCResult.error("no action " + cc.getActionName()));
        }
        // false: the result was sent before returning.
        return false;
    }
}
