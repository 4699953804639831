package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the Fragmentation library's fragment (not served by Maven Central).
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility comes only from resume and hide changes, unlike Fragmentation, which also
        // weighs parent fragments and ViewPager user-visible hints.
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }
}
