/*
 * The view comes from initView; obtainPresenter and initData run in onViewCreated, so the
 * presenter is null until a view exists. onDestroy unregisters from the EventBus and ends the
 * presenter; setData and isImmersionBarEnabled are left for subclasses to implement or override.
 */
package me.jessyan.armscomponent.commonres.xview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.simple.eventbus.EventBus;

import me.jessyan.art.mvp.IPresenter;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's pages: the view from initView, then the presenter and initData. The page is
 * on the EventBus while it lives.
 */
public abstract class XViewSupportFragment<P extends IPresenter> extends SupportFragment {
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, not with the view, so the fragment stays subscribed while its
        // view is gone, e.g. on the back stack.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time a view is made, so a view rebuilt from the back stack gets a new
        // presenter too.
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }

    public boolean isImmersionBarEnabled() {
        return true;
    }

    public abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract void setData(@Nullable Object data);

    @Nullable
    public abstract P obtainPresenter();
}
