/*
 * A presenter that adds nothing to BasePresenter.
 */
package com.jalralio.util.app;

import me.jessyan.art.mvp.BasePresenter;

public class WebViewPresenter extends BasePresenter {
}
