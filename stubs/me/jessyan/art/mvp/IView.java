package me.jessyan.art.mvp;

import android.support.annotation.NonNull;

/**
 * Stand-in for the MVPArt view interface (not served by Maven Central).
 */
public interface IView {
    void showMessage(@NonNull String message);

    void handleMessage(@NonNull Message message);
}
