/*
 * Signs the user in with a phone and password, or with a WeChat or QQ account through
 * LoginController. It also routes to AccountRegisteredActivity for sign-up or password reset and
 * closes itself on the way. The login button's state follows both input fields through
 * EventMessage events handled by editChange, and a successful login closes the page.
 */
package com.taltato.appstore.ui.activity.user.account;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.InputValidator;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.LoginController;
import com.taltato.appstore.controller.account.LifecycleView;
import com.taltato.appstore.ui.view.MyEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页
 */
public class LoginActivity extends BaseControllerActivity implements LifecycleView.LifecycleCallback {

    @ViewInject(R.id.et_login_phone)
    @Nullable
    private MyEditText phoneEdit;
    @ViewInject(R.id.et_login_password)
    @Nullable
    private MyEditText passwordEdit;
    @ViewInject(R.id.btn_login)
    @Nullable
    private Button loginButton;
    private LoginController loginController;

    @Override
    protected void initControllers() {
        super.initControllers();
        loginController = new LoginController(this, this);
        addController(LoginController.class.getSimpleName(), loginController, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.setTitleText(this.getString(R.string.login));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(this.getString(R.string.register));
        rightText.setTextSize(17);
        rightText.setBackground(null);
        rightText.setTextColor(this.getResources().getColor(R.color.black));
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Sets the login button's starting state from both inputs; editChange repeats this on
        // later events.
        CommonUtils.updateButtonState(context, loginButton, phoneEdit, passwordEdit);
        // Paired with the unregister call in onDestroy.
        EventMessage.register(this);
    }

    @Event({R.id.btn_login,R.id.rightText, R.id.tv_login_forgetpassword,
            R.id.iv_login_wechat, R.id.iv_login_qq})
    private void onClick(View v) {
        // Built before the switch but used only by the forgot-password and register branches,
        // which differ only in the "type" extra.
        Intent intent = new Intent(this, AccountRegisteredActivity.class);
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Uses the same phone rule as AccountRegisteredActivity: exactly 11 characters and
                // accepted by isValidPhone. The phone is checked first, so an invalid phone with
                // an empty password shows only mobile_error.
                if (InputValidator.isValidPhone(phone) && phone.length() == 11) {
                    if (password.isEmpty()) {
                        ToastUtil.showToast(this,R.string.password_null);
                    } else {
                        loginController.loginWithPhone(phone, password);
                    }
                } else {
                    ToastUtil.showToast(this,R.string.mobile_error);
                }
                break;

            case R.id.tv_login_forgetpassword:
                // This value puts AccountRegisteredActivity into password-reset mode, and the
                // login page then closes.
                intent.putExtra("type", "resetpwd_verify_code");
                ActivityStack.startActivity(this, intent);
                finishActivity();
                break;

            case R.id.rightText:
                // This value puts AccountRegisteredActivity into register mode.
                intent.putExtra("type", "reg_verify_code");
                ActivityStack.startActivity(this, intent);
                finishActivity();
                break;

            case R.id.iv_login_wechat:
                // A label and a new ShareSDK platform object are passed on each tap.
                loginController.loginWithPlatform("WX", new Wechat(this));
                break;

            case R.id.iv_login_qq:
                loginController.loginWithPlatform("QQ", new QQ(this));
                break;
        }
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    @Override
    public void onLoginSuccess() {
        ToastUtil.showToast(this,R.string.login_success);
        finishActivity();
    }

    @Override
    public void onLoginFailure() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editChange(EventMessage messageEvent) {
        if (22 == messageEvent.getCode()) {
            CommonUtils.updateButtonState(context, loginButton, phoneEdit, passwordEdit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }
}
