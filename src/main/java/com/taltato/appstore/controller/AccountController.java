/*
 * Wraps the SMS account requests (sending a verification code, registering, and resetting a
 * password) in callbacks that log each outcome and report it to the user. Failures always show a
 * toast with the exception's message. Successes either show a toast or notify the dialog callback,
 * so register and resetPassword need the two-argument constructor.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.account.DialogView;

public class AccountController extends BaseController {
    /**
     * Receives the register and reset completions. It stays null when the one-argument constructor
     * is used.
     */
    private DialogView.DialogCallback callback;

    public AccountController(Context context) {
        super(context);
    }

    public AccountController(Context context, DialogView.DialogCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void sendVerifyCode(String phone, String type) {
        // The stored login key is sent along with the phone and type. If none was saved, the
        // default empty string is sent.
        String loginkey = (String) SpUtil.get(context, "LOGINKEY", "");

        LocatorHolder.getLocator().getSmsApi().sendCode(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                CommonLog.info("account", "获取验证码成功");
                ToastUtil.showToast(context, R.string.getvcode_success);
            }

            @Override
            public void onError(ResponseException e) {
                CommonLog.error("account", "获取验证码失败--->" + e.toString());
                ToastUtil.showToast(context, e.getMessage(context));
            }
        }, phone, loginkey,type);
    }

    public void register(String account, String code, String password, String phone) {
        // Success is reported only through callback.onRegistered, with no toast, so the callback
        // must be set before this is called.
        LocatorHolder.getLocator().getSmsApi().register(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                CommonLog.info("account", "注册成功");
                callback.onRegistered();
            }

            @Override
            public void onError(ResponseException e) {
                CommonLog.error("account", "注册失败-->" + e.toString());
                ToastUtil.showToast(context, e.getMessage(context));
            }
        }, account, code, password, phone);
    }

    public void resetPassword(String account, String code, String password, String phone) {
        // The API receives account, phone and code in that order, which differs from this method's
        // parameter order. Success goes to callback.onPasswordReset.
        LocatorHolder.getLocator().getSmsApi().resetPassword(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                CommonLog.info("account", "重制密码成功");
                callback.onPasswordReset();
            }

            @Override
            public void onError(ResponseException e) {
                CommonLog.error("account", "重制密码失败-->" + e.toString());
                ToastUtil.showToast(context, e.getMessage(context));
            }
        }, account, phone, code);
    }
}
