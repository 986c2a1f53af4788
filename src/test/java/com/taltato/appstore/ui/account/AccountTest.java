/*
 * Drives the login and account-form screens under Robolectric against the test Backend. Each
 * helper builds a fresh activity, types into fields through Views.type, taps a button and returns
 * the activity without waiting for a reply. Outcomes are then awaited with Backend.await: a
 * toast's text, the activity finishing, or CommonUtils.isLoggedIn turning true. The reset test
 * stops and restarts Backend.SERVER in a finally block, so the server is restarted before later
 * tests whether or not the test passes.
 */
package com.taltato.appstore.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.ui.activity.user.account.AccountRegisteredActivity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the view up by id in this activity and hands it to Views.type, so ids must belong to
     * the activity's own layout.
     */
    private static void type(Activity activity, int id, String text) {
        Views.type(activity.findViewById(id), text);
    }

    /**
     * Matches the latest toast by its text alone, so a toast with the same text shown by an
     * earlier step in the same test also ends the wait.
     */
    private void awaitToast(int text) {
        Backend.await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs LoginActivity through its whole setup lifecycle, fills phone and password, then taps
     * login and returns at once; callers wait for the reply themselves.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        Views.tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void phoneLoginStoresTheKeyAndCloses() {
        // Success is seen in three places: the screen closes, the app counts as logged in, and the
        // phone is saved under the "PHONE" key.
        LoginActivity login = login("13800000000", "123456");
        Backend.await(login::isFinishing);
        assertTrue(CommonUtils.isLoggedIn(app));
        assertEquals("13800000000", SpUtil.get(app, "PHONE", ""));
    }

    @Test
    public void phoneLoginRefusesABadPhoneOrEmptyPasswordBeforeAskingAndShowsAWrongPassword() {
        // "1380000000" has ten digits, one fewer than the valid "13800000000", so the app refuses
        // it with mobile_error.
        login("1380000000", "123456");
        awaitToast(R.string.mobile_error);
        // with no password the login button stays off, so there is nothing to send
        assertFalse(login("13800000000", "").findViewById(R.id.btn_login).isEnabled());
        // "PHONE" still reads as the default "", which shows that neither refused attempt saved a
        // phone.
        assertEquals("", SpUtil.get(app, "PHONE", ""));

        // A known phone with the wrong password is answered with a message containing "wrong
        // password", and the screen stays open and logged out.
        LoginActivity wrong = login("13800000000", "654321");
        Backend.await(() -> ShadowToast.getTextOfLatestToast().contains("wrong password"));
        assertFalse(wrong.isFinishing());
        assertFalse(CommonUtils.isLoggedIn(app));
    }

    @Test
    public void weChatLoginNeedsTheUsersConsent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Views.tap(login.findViewById(R.id.iv_login_wechat));
        // A tap before any WeChat identity exists fails with this exact toast text and leaves the
        // app logged out.
        Backend.await(() -> "授权操作错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CommonUtils.isLoggedIn(app));

        // Once Platform.provideIdentity gives Wechat an identity, the same tap logs in and closes
        // the screen.
        Platform.provideIdentity(Wechat.NAME, "wx-42", "Wang", "", "m");
        Views.tap(login.findViewById(R.id.iv_login_wechat));
        Backend.await(login::isFinishing);
        assertTrue(CommonUtils.isLoggedIn(app));
    }

    /**
     * The "type" extra picks registration or password reset. The helper waits for getvcode_success
     * so the code exists on the server before Backend.SERVER.smsCode reads it.
     */
    private AccountRegisteredActivity accountForm(String type, String phone) {
        Intent intent = new Intent(app, AccountRegisteredActivity.class).putExtra("type", type);
        AccountRegisteredActivity form = Robolectric.buildActivity(AccountRegisteredActivity.class, intent).setup().get();
        type(form, R.id.et_account_phone, phone);
        Views.tap(form.findViewById(R.id.tv_account_vcode));
        awaitToast(R.string.getvcode_success);
        return form;
    }

    /**
     * Overwrites all three fields on every call, so one form can be filled again after a refused
     * attempt.
     */
    private static void fill(Activity form, String code, String password, String confirm) {
        type(form, R.id.et_account_vcode, code);
        type(form, R.id.et_account_new_password, password);
        type(form, R.id.et_account_confirm_password, confirm);
        Views.tap(form.findViewById(R.id.btn_account_confirm));
    }

    @Test
    public void registeringWithTheSmsCodeCreatesTheAccountAndLogsIn() {
        AccountRegisteredActivity form = accountForm("reg_verify_code", "13900000001");
        String code = Backend.SERVER.smsCode("13900000001");
        // "abc123" against "abc12" fails the match check with password_confirm_password, then
        // "abc12" twice fails the length check with password_length, so five characters is too
        // short.
        fill(form, code, "abc123", "abc12");
        awaitToast(R.string.password_confirm_password);
        fill(form, code, "abc12", "abc12");
        awaitToast(R.string.password_length);
        // The wrong code is "000000", or "111111" if the real code happens to be "000000", so it
        // always differs from the real one.
        fill(form, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        Backend.await(() -> ShadowToast.getTextOfLatestToast().contains("code"));
        assertFalse(CommonUtils.isLoggedIn(app));

        // Only the real code with matching six-character passwords creates the account, closes the
        // form and logs in.
        fill(form, code, "abc123", "abc123");
        Backend.await(form::isFinishing);
        assertTrue(CommonUtils.isLoggedIn(app));
    }

    @Test
    public void resettingThePasswordWithTheSmsCodeLogsInWithTheNewOne() {
        try {
            AccountRegisteredActivity form = accountForm("resetpwd_verify_code", "13800000000");
            fill(form, Backend.SERVER.smsCode("13800000000"), "newpass1", "newpass1");
            Backend.await(form::isFinishing);
            assertTrue(CommonUtils.isLoggedIn(app));
        } finally {
            Backend.SERVER.stop();
            Backend.restart();
        }
    }
}
