/*
 * Decides what opening the target app should do and carries it out: launch it when installed and
 * logged in, send the user to LoginActivity when installed but not logged in, and otherwise start
 * an update check, or show a toast when offline. It also holds two small helpers, a device model
 * check and a status bar tint.
 */
package com.taltato.appstore.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.taltato.appstore.R;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.model.manager.UpdateManager;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;
import com.taltato.appstore.updateapk.UpdateConfig;

/**
 * Entry points for opening the app named by UpdateConfig.PACKAGE_NAME.
 */
public class AppLauncher {

    /**
     * Installation is tested first, so the login state only matters for an installed app;
     * UpdateManager is reached only when the app is missing and a network is up.
     */
    public static void launchOrLogin(Context context) {
        if (AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
            if (CommonUtils.isLoggedIn(context)) {
                AppLauncher.launchApp(context);
            } else {
                ToastUtil.showToast(context, context.getString(R.string.account_nologin));
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStack.startActivity(context, intent);
            }
        } else {
            if (!NetWorkUtil.isNetworkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.no_network));
            } else {
                UpdateManager.getInstance().checkNormalUpdate(context);
            }
        }
    }

    /**
     * Rechecks installation so a direct caller cannot launch a missing package; otherwise it does
     * nothing.
     */
    public static void launchApp(Context context) {
        if (AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
            AppUtils.launchApp(context, UpdateConfig.PACKAGE_NAME);
        }
    }

    public static boolean isVivoDevice() {
        String model = Build.MODEL;
        // Exact, case-sensitive match on two model strings; any other model returns false.
        return (model.equals("vivo PD1610") || model.equals("vivo Xplay6"));
    }


    public static void setStatusBarColor(Activity act,int colorId){
        // A bad colorId throws from getColor and lands in the catch, which leaves the flag set but
        // the bar color unchanged.
        try {
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) { //设置状态栏的颜色，当版本大于4.4时可用
                Window window =act.getWindow();
                //需要设置这个flag才能调用setStatusBarColor来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(act.getResources().getColor(colorId));//设置状态栏颜色
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
