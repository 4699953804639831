package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library's activity (not served by Maven Central): a root page in a
 * container, pages started on top of it with a back stack, and Back given to the top page first.
 */
public class SupportActivity extends FragmentActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        if (!((Fragment) toFragment).isAdded()) {
            getSupportFragmentManager().beginTransaction().add(containerId, (Fragment) toFragment).commit();
        }
    }

    public void start(ISupportFragment toFragment) {
        Fragment top = (Fragment) getTopFragment();
        getSupportFragmentManager().beginTransaction()
                .hide(top)
                .add(top.getId(), (Fragment) toFragment)
                .addToBackStack(null)
                .commit();
    }

    public ISupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        // Gives a bare animator, so pages change without animation, whereas Fragmentation's
        // default is a vertical animator.
        return new FragmentAnimator();
    }

    @Override
    public void onBackPressed() {
        // Asks only the last added top-level page, whereas Fragmentation hands Back to the deepest
        // active page, including child fragments, and then to its parents.
        ISupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }
}
