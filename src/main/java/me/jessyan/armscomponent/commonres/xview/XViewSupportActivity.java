/*
 * Fixes the order of creation: the layout from initView, then obtainPresenter, then initData, so
 * initData can use both views and presenter. onDestroy ends the presenter, which obtainPresenter
 * may leave null.
 */
package me.jessyan.armscomponent.commonres.xview;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.jessyan.art.mvp.IPresenter;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's activities: the layout from initView, then the presenter, then initData.
 */
public abstract class XViewSupportActivity<P extends IPresenter> extends SupportActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResID = initView(savedInstanceState);
        // 0 means initView asks for no layout to be set.
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Cleared so nothing reaches the ended presenter through this field.
        mPresenter = null;
    }

    public abstract int initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    public abstract P obtainPresenter();
}
