/*
 * Logs a user in either by phone and verification code or through a third-party platform account,
 * stores the returned login key under "LOGINKEY" and reports the result to a lifecycle callback.
 * Both paths first refuse with a toast if the app already counts as logged in. The platform path
 * authorizes through the share SDK, whose callbacks post numbered messages through UIHandler back
 * into handleMessage on this same object. Message 2 carries the Platform and starts the server
 * login. The platform name given by the caller is kept in pendingAccount between authorization and
 * that login call.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.utils.UIHandler;
import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.account.LifecycleView;
import com.taltato.appstore.model.entity.LoginEntity;
import com.taltato.appstore.apputil.CommonUtils;

import java.util.HashMap;

public class LoginController extends BaseController implements Handler.Callback , PlatformActionListener {
    public LoginController(Context context, LifecycleView.LifecycleCallback listener) {
        super(context);

        this.listener = listener;
    }

    /**
     * The phone number is stored before the request is sent, so it stays stored even when the
     * login fails.
     */
    public void loginWithPhone(String phone, String vcode) {
        if (CommonUtils.isLoggedIn(context)) {
            ToastUtil.showToast(context, context.getString(R.string.account_online));
        } else {
            //保存用户信息
            SpUtil.put(context, "PHONE", phone);
            // The push registration ID is read at call time and sent along with the phone and
            // code. It is only logged, so an empty ID is passed through as is.
            String registrationID = JPushInterface.getRegistrationID(context);
            CommonLog.info("registrationID", "--->" + registrationID);
            LocatorHolder.getLocator().getLoginApi()
                    .login(new BaseCallback<LoginEntity>() {
                        @Override
                        public void onSuccess(LoginEntity data) {
                            CommonLog.info("login", "loginKey--->" + data.getLoginKey());
                            SpUtil.put(context, "LOGINKEY", data.getLoginKey());
                            // Only the phone path posts event 33. The platform path stores the key
                            // and reports the success without it.
                            EventMessage.post(33, true);
                            listener.onLoginSuccess();
                        }

                        @Override
                        public void onError(ResponseException e) {
                            CommonLog.error("login", "登陆失败--->" + e.toString());
                            ToastUtil.showToast(context, e.getMessage(context));
                            listener.onLoginFailure();
                        }
                    }, phone, vcode, registrationID);
        }
    }


    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * pendingAccount must be set before authorizing, because handleMessage reads it when the
     * message 2 login runs. A second call made before then overwrites it.
     */
    public void loginWithPlatform(String platform, Platform platformForm) {
        if (CommonUtils.isLoggedIn(context)) {
            ToastUtil.showToast(context, context.getString(R.string.account_online));
        } else {
            this.pendingAccount = platform;
            authorizePlatform(platformForm);
        }
    }

    private void authorizePlatform(Platform platform) {
        // A valid authorization with a stored user ID skips the SDK round trip: message 1 shows an
        // info toast and message 2 starts the login at once. Otherwise this controller becomes the
        // platform's action listener, SSO is turned off, and showUser starts authorization. Its
        // outcome arrives in onComplete, onError or onCancel.
        if (platform.isValid() && !TextUtils.isEmpty(platform.getDb().getUserId())) {
            UIHandler.sendEmptyMessage(1, this);
            postLoginMessage(platform);
        } else {
            platform.setPlatformActionListener(this);
            platform.SSOSetting(false);
            platform.showUser(null);
        }
    }

    /*
     * 处理消息反馈
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Messages 1, 3, 4 and 5 only show toasts, and only message 2 contacts the server.
        // Returning false tells the caller the message was not consumed.
        switch (msg.what) {
            case 5: {
                ToastUtil.showToast(context, "授权成功，正在登陆...");
            }
            break;
            case 3: {
                ToastUtil.showToast(context, "授权操作已取消");
            }
            break;
            case 4: {
                ToastUtil.showToast(context, "授权操作错误");
            }
            break;
            case 1: {
                ToastUtil.showToast(context, "用户信息已存在，正在跳转登陆操作");
            }
            break;
            case 2: {
                // msg.obj is the Platform put there by postLoginMessage. Its stored database
                // supplies the user ID, icon, name and gender, which are sent with pendingAccount.
                final Platform platform = (Platform) msg.obj;
                ToastUtil.showToast(context, platform.getName() + "登录中…");
                LocatorHolder.getLocator().getLoginApi().otherLogin(new BaseCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity data) {
                        CommonLog.info("login", "loginKey--->" + data.getLoginKey());
                        SpUtil.put(context, "LOGINKEY", data.getLoginKey());
                        listener.onLoginSuccess();
                    }

                    @Override
                    public void onError(ResponseException e) {
                        CommonLog.error("login", "登陆失败--->" + e.toString());
                        // A failed platform login is only reported. Unlike the phone
                        // path, it shows no toast.
                        listener.onLoginFailure();
                    }
                }, pendingAccount, platform.getDb().getUserId(), platform.getDb().getUserIcon(),platform.getDb().getUserName(),platform.getDb().getUserGender());
            }
            break;
        }
        return false;
    }

    /*
     * 为更新UI回调
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

        // Only action 8 results lead to a message; results for other actions are ignored here.
        if (action == 8) {
            UIHandler.sendEmptyMessage(5, this);
            postLoginMessage(platform);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        if (action == 8) {
            UIHandler.sendEmptyMessage(4, this);
        }

        // The stack trace is printed for every action, not only action 8.
        error.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == 8) {
            UIHandler.sendEmptyMessage(3, this);
        }

    }

    private LifecycleView.LifecycleCallback listener;
    private String pendingAccount;

    /**
     * The message goes through UIHandler, so the server login starts from handleMessage rather
     * than directly inside the SDK callback.
     */
    private void postLoginMessage(Platform platform) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


}
