/*
 * Routes MainActivity's storage and camera permission check. enterAppWithPermissionCheck either
 * calls enterApp directly, hands the activity a request to explain in its rationale dialog, or
 * asks the system. onRequestPermissionsResult then turns the system's answer into enterApp,
 * turnDown or neverAskAgain. Both paths share REQUEST_ENTERAPP and PERMISSION_ENTERAPP, so a
 * result is matched to its request only by that code.
 */
package com.taltevik.app.home.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

    /**
     * Request code sent with every system request here. Results with any other code are ignored.
     */
    private static final int REQUEST_ENTERAPP = 0;

    private static final String[] PERMISSION_ENTERAPP = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private MainActivityPermissionsDispatcher() {
    }

    static void enterAppWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENTERAPP)) {
            target.enterApp();
        } else {
            // True only when the user declined earlier without choosing never-ask-again. On a
            // first request it is false, so the system dialog appears directly.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENTERAPP)) {
                target.promptUserWhyNeedThisPermisson(new MainActivityEnterAppPermissionRequest(target));
            } else {

                ActivityCompat.requestPermissions(target, PERMISSION_ENTERAPP, REQUEST_ENTERAPP);
            }
        }
    }

    /**
     * @see MainActivity#onRequestPermissionsResult(int, String[], int[])
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ENTERAPP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.enterApp();
                } else {
                    // After a denial, a false rationale flag means the user chose never to be
                    // asked again. Otherwise the denial is treated as a plain refusal.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENTERAPP)) {
                        target.neverAskAgain();
                    } else {
                        target.turnDown();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class MainActivityEnterAppPermissionRequest implements PermissionRequest {
        /**
         * Weak so a pending rationale dialog does not keep a finished activity alive. Once the
         * activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityEnterAppPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ENTERAPP, REQUEST_ENTERAPP);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.turnDown();
        }
    }
}
