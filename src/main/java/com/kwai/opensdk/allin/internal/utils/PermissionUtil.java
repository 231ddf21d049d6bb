/*
 * Checks permissions through CertificationManager2 with the global context, and asks for them with
 * a request code taken from the permission type.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;
import android.os.Build;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.certification.CertificationManager2;

/**
 * The answer arrives in the activity's onRequestPermissionsResult, carrying the type's request
 * code.
 */
public class PermissionUtil {

    /**
     * The request code carries the type, so the result can be routed back to its asker.
     */
    public enum PermissionType {
        INIT_PERMISSION(1001),
        READ_WRITE_EXTERNAL_STORAGE(1002),
        READ_PHONE_STATE(1003);

        private final int requestCode;

        PermissionType(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Uses GlobalData's context, so the check needs no activity.
     */
    public static boolean checkPermission(String permission) {
        return CertificationManager2.hasPermission(GlobalData.getContext(), permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionType type) {
        // Runtime requests exist only from Android 6.0. Below that version nothing is requested
        // and no result callback comes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, type.getRequestCode());
        }
    }
}
