package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.kwai.opensdk.allin.internal.GlobalData;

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
     * Below API 23 permissions are granted at install time.
     */
    public static boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return GlobalData.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionType type) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, type.getRequestCode());
        }
    }
}
