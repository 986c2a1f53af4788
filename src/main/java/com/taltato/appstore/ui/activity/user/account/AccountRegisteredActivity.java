/*
 * Serves both sign-up and password reset, chosen by the "type" extra: "reg_verify_code" selects
 * register mode and "resetpwd_verify_code" selects reset mode. The user asks for a verification
 * code, which starts a 60-second countdown on the code label, then submits the phone, the code and
 * two passwords. checkPhone and checkPassword gate the call to AccountController.register or
 * resetPassword. On success, onRegistered or onPasswordReset logs in through LoginController with
 * the same phone and password, and onLoginSuccess closes the page. EventMessage events keep the
 * confirm button's state in step with the four inputs.
 */
package com.taltato.appstore.ui.activity.user.account;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.InputValidator;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AccountController;
import com.taltato.appstore.controller.LoginController;
import com.taltato.appstore.controller.account.DialogView;
import com.taltato.appstore.controller.account.LifecycleView;
import com.taltato.appstore.ui.view.MyEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册、修改密码页
 */
public class AccountRegisteredActivity extends BaseControllerActivity implements LifecycleView.LifecycleCallback
                                                        , DialogView.DialogCallback {
    @ViewInject(R.id.et_account_phone)
    @Nullable
    private MyEditText phoneEdit;
    @ViewInject(R.id.et_account_vcode)
    @Nullable
    private MyEditText vcodeEdit;
    @ViewInject(R.id.et_account_new_password)
    @Nullable
    private MyEditText passwordEdit;
    @ViewInject(R.id.et_account_confirm_password)
    @Nullable
    private MyEditText confirmEdit;
    @ViewInject(R.id.btn_account_confirm)
    @Nullable
    private Button confirmButton;
    @ViewInject(R.id.tv_account_vcode)
    @Nullable
    private TextView vcodeView;
    private AccountController accountController;
    private LoginController loginController;
    /**
     * Filled from the inputs on each click; phone and password must stay set until onRegistered or
     * onPasswordReset, so the automatic login uses the values that were submitted.
     */
    private String phone, vcode, password, confirmPassword;
    /**
     * Static, so it belongs to the class rather than to one instance; initMode changes it only for
     * the two known type values, and any other value leaves the previous mode in place.
     */
    private static boolean registerMode = false;
    /**
     * Passed unchanged to sendVerifyCode, and read by initMode to pick the mode.
     */
    private String type;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.type = getIntent().getStringExtra("type");
        // Must run before the title setup below, which reads registerMode.
        this.initMode();

        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (registerMode) {
            setTitleText(getString(R.string.register));
            // Only register mode offers the title bar's right text as a shortcut to the login
            // page.
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(this.getString(R.string.login));
            rightText.setTextSize(17);
            rightText.setBackground(null);
            rightText.setTextColor(getResources().getColor(R.color.black));
        } else {
            setTitleText(getString(R.string.forget_password1));
            rightText.setVisibility(View.GONE);
        }

        // Registers for the events handled by editChange; onDestroy unregisters.
        EventMessage.register(this);
        // Sets the confirm button's starting state from all four inputs; editChange repeats this
        // on later events.
        CommonUtils.updateButtonState(context, confirmButton, phoneEdit, vcodeEdit, passwordEdit, confirmEdit);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        accountController = new AccountController(this, this);
        loginController = new LoginController(this, this);
        addController(AccountController.class.getSimpleName(), accountController, true);
        addController(LoginController.class.getSimpleName(), loginController, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_register;
    }

    @Event({R.id.btn_account_confirm,R.id.tv_account_vcode,R.id.rightText})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_vcode:
                phone = phoneEdit.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showToast(this,this.getString(R.string.mobile_null));
                }else if (InputValidator.isValidPhone(phone) && phone.length() == 11) {
                    // The label stays unclickable until the countdown's onFinish, which blocks
                    // repeat requests while the countdown runs.
                    vcodeView.setClickable(false);
                    countDownTimer.start();
                    accountController.sendVerifyCode(phone, this.type);
                } else {
                    ToastUtil.showToast(this,R.string.mobile_error);
                }
                break;
            case R.id.rightText:
                // Opens LoginActivity and then closes this page.
                ActivityStack.startActivity(AccountRegisteredActivity.this,new Intent(this, LoginActivity.class));
                finishActivity();
                break;
            case R.id.btn_account_confirm:
                phone = phoneEdit.getText().toString();
                vcode = vcodeEdit.getText().toString();
                password = passwordEdit.getText().toString();
                confirmPassword = confirmEdit.getText().toString();
                // Both check methods return true for invalid input after showing their own toast,
                // so a request is sent only when both return false and the code is not empty.
                if (!checkPhone()) {
                    if (TextUtils.isEmpty(vcode)) {
                        ToastUtil.showToast(this,this.getString(R.string.vcode_null));
                        break;
                    }
                    if (!checkPassword()) {
                        if (registerMode) {
                            accountController.register(phone, password, confirmPassword, vcode);
                        } else {
                            accountController.resetPassword(phone, password, confirmPassword, vcode);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true after one toast for the first rule that fails: the validator's length check, an
     * empty password, an empty confirmation, a mismatch, then a length outside 6 to 12; it returns
     * false only when every rule passes.
     */
    private boolean checkPassword() {
        boolean invalid = true;
        if (InputValidator.isPasswordLengthInvalid(password)) {
            ToastUtil.showToast(this,R.string.password_length);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this,this.getString(R.string.password_null));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showToast(this,this.getString(R.string.confirm_password_null));
        } else {
            if (!password.equals(confirmPassword)) {
                ToastUtil.showToast(this,R.string.password_confirm_password);
            } else if (password.length() < 6 || password.length() > 12) {
                ToastUtil.showToast(this,R.string.password_length);
            } else {
                invalid = false;
            }
        }
        return invalid;
    }

    /**
     * Uses the same phone rule as the code request: it returns false for a non-empty 11-character
     * number that passes isValidPhone, and true after a toast otherwise.
     */
    private boolean checkPhone() {
        boolean invalid = false;
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,this.getString(R.string.mobile_null));
            invalid = true;
        }else if (InputValidator.isValidPhone(phone) && phone.length() == 11) {
            invalid = false;
        } else {
            ToastUtil.showToast(this,R.string.mobile_error);
            invalid = true;
        }
        return invalid;
    }
    /**
     * 初始化模式
     */
    private void initMode() {
        // Requires a non-null "type" extra, since equals is called on it; these are the same two
        // values LoginActivity sends.
        if (type.equals("reg_verify_code")) {
            registerMode = true;
        } else if (type.equals("resetpwd_verify_code")) {
            registerMode = false;
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks; with 42500 ms left, onTick shows the resend text
     * with "(42s)", because l/1000 truncates.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000){
        @Override
        public void onTick(long l) {
            vcodeView.setText(getString(R.string.resend_vcode)+"("+l/1000+"s)");
        }
        @Override
        public void onFinish() {
            // Re-enables the code request and restores the default label once the 60 seconds run
            // out.
            vcodeView.setClickable(true);
            vcodeView.setText(AccountRegisteredActivity.this.getString(R.string.vcode));
        }
    };

    @Override
    public void onRegistered() {
        ToastUtil.showToast(this,R.string.register_success);
        // Logs in with the phone and password just submitted; onLoginSuccess then closes this
        // page.
        loginController.loginWithPhone(phone, password);
    }

    @Override
    public void onPasswordReset() {
        ToastUtil.showToast(this,R.string.back_success);
        loginController.loginWithPhone(phone, password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editChange(EventMessage messageEvent) {
        if (22 == messageEvent.getCode()) {
            CommonUtils.updateButtonState(context, confirmButton, phoneEdit, vcodeEdit, passwordEdit, confirmEdit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer touch views after the activity is
        // destroyed.
        countDownTimer.cancel();
        // Matches register in initListener so no events reach a destroyed activity.
        EventMessage.unregister(this);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtil.showToast(this,R.string.login_success);
        finishActivity();
    }

    @Override
    public void onLoginFailure() {}
}
