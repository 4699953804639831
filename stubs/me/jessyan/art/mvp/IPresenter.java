package me.jessyan.art.mvp;

/**
 * Stand-in for the MVPArt presenter interface (not served by Maven Central).
 */
public interface IPresenter {
    void onDestroy();
}
