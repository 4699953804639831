/*
 * Asks through the fragment for only the permissions not yet held, and calls onPermissionGranted
 * at once when none are missing. The waiting listener sits in one static field, so one request can
 * be pending at a time and a newer request replaces its listener; onRequestPermissionsResult takes
 * that listener once and ignores the request code.
 */
package com.jalralio.webxview;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a page's permissions through its fragment; the fragment hands the answer back to
 * onRequestPermissionsResult.
 */
public class MPermissionUtils {
    private static OnPermissionListener mOnPermissionListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            mOnPermissionListener = listener;
            fragment.requestPermissions(deniedPermissions.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // Cleared before the callback, so a second result finds no listener and returns.
        mOnPermissionListener = null;
        // An empty result counts as denied; otherwise every entry must be granted, e.g. {GRANTED,
        // DENIED} is denied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
