/*
 * Reacts to the system's package install and removal broadcasts by passing the package name to
 * InstalledAppManager. When the installed package is UpdateConfig.PACKAGE_NAME, it also turns
 * UpdateManager back on and hands the name to PackageUtils.deleteApk. If the stored FIRSTINSTALLVR
 * flag is set, it then moves the user from CheckVrActivity to WelcomeActivity.
 */
package com.taltato.appstore.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.manager.UpdateManager;
import com.taltato.appstore.model.manager2.InstalledAppManager;
import com.taltato.appstore.ui.activity.guide.CheckVrActivity;
import com.taltato.appstore.ui.activity.guide.WelcomeActivity;
import com.taltato.appstore.updateapk.UpdateConfig;
import com.taltato.utils.PackageUtils;

/**
 * 安装卸载广播
 */
public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ) {
            // The data string has the form "package:<name>", so for "package:com.example.app" the
            // second part of the split is "com.example.app".
            String packageName = intent.getDataString().split(":")[1];
            InstalledAppManager.getInstance().onAppInstalled(packageName);
            CommonLog.debug("应用安装:" + packageName);

            if(packageName!=null&&packageName.equals(UpdateConfig.PACKAGE_NAME)){
                UpdateManager.getInstance().setEnabled(true);
                PackageUtils.deleteApk(packageName);

                // The flag is cleared before the jump so that a later install of the same package
                // does not reopen the welcome screen.
                if(((boolean) SpUtil.get(context, "FIRSTINSTALLVR", false))){
                    SpUtil.put(context,"FIRSTINSTALLVR",false);
                    Intent welcomeIntent=new Intent(context, WelcomeActivity.class);
                    // The start comes from a receiver context, which has no activity task, so
                    // NEW_TASK must be set.
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityStack.startActivity(context,welcomeIntent);
                    ActivityStack.finishActivity(CheckVrActivity.class);
                }

            }

        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString().split(":")[1];
            InstalledAppManager.getInstance().onAppUninstalled(packageName);
            CommonLog.debug("应用卸载:" + packageName);
        }
    }
}
