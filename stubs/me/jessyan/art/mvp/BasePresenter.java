package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the MVPArt presenter base (not served by Maven Central): keeps the presenter's
 * subscriptions and disposes them when it is destroyed.
 */
public class BasePresenter implements IPresenter {
    protected final String TAG = this.getClass().getSimpleName();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void addDispose(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
    }
}
