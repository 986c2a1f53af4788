/*
 * Groups small helpers shared by screens. Login state and the device id are read from values
 * stored via SpUtil, and version data comes from AppLogic for this app's own package. The rest
 * shows server errors, starts activities, or sets button states. getDeviceId is the only method
 * that writes: it stores the id once so later calls read it back.
 */
package com.taltato.appstore.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Button;

import com.sdk.security.device.util.DeviceIdUtil;
import com.taltato.appstore.R;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.ui.view.MyEditText;
import com.taltato.utilforunity.logic.AppLogic;

/**
 * 公共方法：登录状态、版本、设备信息、按钮状态
 */
public class CommonUtils {

    /** 保存有loginKey即为已登录 */
    public static boolean isLoggedIn(Context context) {
        // The stored value is cast to String, so this key must hold a string. The empty default
        // makes a missing key count as logged out.
        return !TextUtils.isEmpty((String) SpUtil.get(context, "LOGINKEY", ""));
    }

    public static int getAppVersionCode(Context context) {
        return AppLogic.getPackageCode(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context) {
        return AppLogic.getPackageVersion(context, context.getPackageName());
    }

    /** 设备唯一标识，首次取得后保存，之后不再变化 */
    public static String getDeviceId(Context context) {
        String deviceId = (String) SpUtil.get(context, "DEVICEID", "");
        // An empty id from DeviceIdUtil is stored as well, and because the test is emptiness it is
        // fetched again on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtil.getDeviceId(context);
            SpUtil.put(context, "DEVICEID", deviceId);
        }
        return deviceId;
    }

    /** 运营商名称，没有时为空串 */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getChannelName() {
        return "taltato";
    }

    /** 提示服务器返回的错误信息，格式为"code|msg" */
    public static void handleServerMessage(String message) {
        // Worked example: "401|Token expired" shows "Token expired". With no '|' indexOf is -1, so
        // the whole message is shown. "401|" leaves an empty msg and no toast. A null message
        // throws.
        String msg = message.substring(message.indexOf('|') + 1);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(BaseApplication.getInstance(), msg);
        }
    }

    public static void startActivityWithAnim(Context context, Intent intent) {
        context.startActivity(intent);
        // The fade can only be overridden on an Activity, and it must follow startActivity to
        // apply to that start. Other contexts start without a custom animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** 所有输入框都有内容时按钮才可用 */
    public static void updateButtonState(Context context, Button button, MyEditText... edits) {
        boolean enabled = true;
        // Every field is checked with no early exit. With no fields passed, enabled stays true.
        for (MyEditText edit : edits) {
            if (TextUtils.isEmpty(edit.getText())) {
                enabled = false;
            }
        }
        setButtonStyle(context, enabled, button);
    }

    /**
     * Enabling and the background swap happen together, so the look always matches whether the
     * button can be clicked.
     */
    public static void setButtonStyle(Context context, boolean enabled, Button button) {
        button.setEnabled(enabled);
        button.setBackgroundResource(enabled ? R.drawable.btn_radius_blue_style : R.drawable.btn_radius_grey_blue_style);
    }

    /**
     * Variant that marks the state by text colour instead of background. The colour is read from
     * the app's resources.
     */
    public static void setButtonTextColor(Context context, boolean enabled, Button button) {
        button.setEnabled(enabled);
        button.setTextColor(context.getResources().getColor(enabled ? R.color.blue : R.color.gray_store));
    }
}
