/*
 * Asks only for ungranted permissions; when none remain, success comes at once.
 */
package me.jessyan.art.utils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Stand-in for the MVPArt permission helper (not served by Maven Central): asks for what is not
 * granted yet and sorts the answers into success, failure and "never ask again".
 */
public class PermissionUtil {

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    public static void requestPermission(final RequestPermission requestPermission, RxPermissions rxPermissions, RxErrorHandler errorHandler, String... permissions) {
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            requestPermission.onRequestPermissionSuccess();
            return;
        }
        rxPermissions.requestEach(needRequest.toArray(new String[0]))
                .toList()
                .subscribe(answers -> {
                    List<String> failure = new ArrayList<>();
                    List<String> askNeverAgain = new ArrayList<>();
                    for (Permission permission : answers) {
                        // Denied with a rationale to show is a plain failure; without one, never
                        // ask again.
                        if (!permission.granted) {
                            (permission.shouldShowRequestPermissionRationale ? failure : askNeverAgain).add(permission.name);
                        }
                    }
                    // Plain failures win over never ask again.
                    if (!failure.isEmpty()) {
                        requestPermission.onRequestPermissionFailure(failure);
                    } else if (!askNeverAgain.isEmpty()) {
                        requestPermission.onRequestPermissionFailureWithAskNeverAgain(askNeverAgain);
                    } else if (!answers.isEmpty()) { // none: the request was cancelled
                        requestPermission.onRequestPermissionSuccess();
                    }
                }, errorHandler::handleError);
    }
}
