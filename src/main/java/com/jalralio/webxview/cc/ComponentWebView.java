/*
 * Handles CC calls to this component: getXViewFragment returns XViewFragment.newInstance() under
 * the result key "fragment", and any other action gets an error naming it.
 */
package com.jalralio.webxview.cc;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.jalralio.webxview.XViewFragment;

/**
 * Component "ComponentWebView": getXViewFragment answers the main page's fragment.
 */
public class ComponentWebView implements IComponent {

    @Override
    public String getName() {
        return "ComponentWebView";
    }

    @Override
    public boolean onCall(CC cc) {
        if ("getXViewFragment".equals(cc.getActionName())) {
            CC.sendCCResult(cc.getCallId(), CCResult.success("fragment", XViewFragment.newInstance()));
        } else {
            CC.sendCCResult(cc.getCallId(), CCResult.error("no action " + cc.getActionName()));
        }
        // false: the result was sent before returning, so CC need not wait for one.
        return false;
    }
}
