/*
 * A presenter built from an activity, adding nothing to BasePresenter.
 */
package com.jalralio.webxview;

import android.app.Activity;

import me.jessyan.art.mvp.BasePresenter;

public class XViewPresenter extends BasePresenter {

    public XViewPresenter(Activity activity) {
    }
}
