/*
 * Reports whether any of the given runtime permissions is not granted, counting both a plain
 * denial and an app-op denial as not granted.
 */
package com.taltato.appstore.ui.activity;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

public class PermissionHelper {
    private final Context appContext;

    public PermissionHelper(Context context) {
        // Keeps only the application context, so the helper does not hold on to the activity that
        // created it.
        appContext = context.getApplicationContext();
    }

    /**
     * 检测是否有权限未被授予
     */
    public boolean hasDeniedPermission(String... permissions) {
        // Stops at the first permission that is not granted; an empty argument list returns false.
        boolean denied = false;
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                denied = true;
                break;
            }
        }
        return denied;
    }

    //PERMISSION_GRANTED ： 已经获得许可，PERMISSION_DENIED： 已拒绝许可
    private boolean isPermissionDenied(String permission) {
        int result = PermissionChecker.checkSelfPermission(appContext, permission);
        // PermissionChecker can grant a permission while its app-op is disallowed; that case is
        // treated as denied too.
        return result == PermissionChecker.PERMISSION_DENIED || result == PermissionChecker.PERMISSION_DENIED_APP_OP;
    }

}
