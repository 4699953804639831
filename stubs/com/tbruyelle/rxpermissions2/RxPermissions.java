package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (not served by Maven Central): asks through the activity's own
 * permission request, from a fragment without a view, and emits each permission's answer.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * RxPermissions asks only for permissions not yet granted, and only once the result is
     * subscribed. This asks for every permission at this call, so answers that come before
     * subscribing are lost.
     */
    public Observable<Permission> requestEach(String... permissions) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.mAnswers = PublishSubject.create();
        fragment.requestPermissions(permissions, 42);
        return fragment.mAnswers;
    }

    public static class RequestFragment extends Fragment {
        private PublishSubject<Permission> mAnswers;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                mAnswers.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            mAnswers.onComplete();
        }
    }
}
