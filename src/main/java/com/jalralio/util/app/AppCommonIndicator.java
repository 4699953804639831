package com.jalralio.util.app;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A thin progress bar over the page that hides once the page is loaded.
 */
public class AppCommonIndicator extends ProgressBar {

    public AppCommonIndicator(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }
}
