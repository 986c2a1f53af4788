/*
 * Reports and toggles notification-listener access for this app. isEnabled reads the secure
 * setting that lists enabled listener components and looks for one in this package. startNotify
 * and stopNotify send "notify state|on" or "notify state|off" when access already matches the
 * request. Otherwise they open the system settings page so the user can change it, and no state
 * message is sent.
 */
package com.taltato.utilforunity.controller;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.common.Constant;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.LogUtil;

public class NotifyController {

    private static NotifyController instance;

    /**
     * Secure settings key whose value is a colon-separated list of flattened component names.
     */
    private final static String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    private NotifyController() {

    }

    public static NotifyController getInstance() {
        if (instance == null) {
            synchronized (NotifyController.class) {
                if (instance == null) {
                    instance = new NotifyController();
                }
            }
        }
        return instance;
    }

    public void stopNotify() {
        if (!isEnabled()) {
            new MessageHelper().messageToUnity("notify state|off");
        } else {
            launchService();
        }
    }

    private void launchService() {
        Intent settingsIntent = new Intent(Constant.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Needed when starting an activity from a Context that is not an Activity, which
        // VivoClient.context() need not be.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VivoClient.context().startActivity(settingsIntent);
    }

    public void startNotify() {
        if (isEnabled()) {
            new MessageHelper().messageToUnity("notify state|on");
        } else {

            launchService();
        }
    }

    public boolean isEnabled() {
        LogUtil.i("NotifyController::isEnabled");
        boolean enable = false;
        String pkgName = VivoClient.context().getPackageName();
        final String flat = Settings.Secure.getString(VivoClient.context().getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // A value such as "a.b/.Svc:c.d/.Other" gives two entries. An entry
            // unflattenFromString cannot parse yields null and is skipped. Only the package is
            // compared, so any listener in this package counts.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        enable = true;
                        LogUtil.i("NotifyController::isEnabled = true");
                        break;
                    }
                }
            }
        }
        if (!enable) {
            LogUtil.i("NotifyController::isEnabled = false");
        }
        return enable;
    }
}
