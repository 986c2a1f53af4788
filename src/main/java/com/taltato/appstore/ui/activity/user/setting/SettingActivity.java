/*
 * Settings screen that reads its switches and labels from SpUtil flags and LanguageManager and
 * sends taps to other screens or to controllers. initListener fills in the cache size, version
 * text, push and no-wifi download switches and the logout button, then builds the push and logout
 * controllers. onResume refreshes only the language label. The toggle taps re-read the stored flag
 * rather than trusting the fields. The clear-cache dialog clears the cache and measures it again.
 * Logout results come back through the ActivityCallback methods, and success closes the screen.
 */
package com.taltato.appstore.ui.activity.user.setting;

import android.app.AlertDialog;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CacheUtils;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.DialogHelper;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AccountLogoutController;
import com.taltato.appstore.controller.PushController;
import com.taltato.appstore.controller.account.ActivityView;
import com.taltato.appstore.model.manager.UpdateManager;
import com.taltato.appstore.model.manager2.LanguageManager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity implements ActivityView.ActivityCallback{
    @ViewInject(R.id.tv_setting_cache)@Nullable
    private TextView cacheText;
    @ViewInject(R.id.tv_setting_version)@Nullable
    private TextView versionText;
    @ViewInject(R.id.tv_setting_language)@Nullable
    private TextView languageText;
    @ViewInject(R.id.iv_setting_jupush_switch)@Nullable
    private ImageView pushSwitch;
    @ViewInject(R.id.iv_setting_wifi_switch)@Nullable
    private ImageView wifiSwitch;
    @ViewInject(R.id.btn_setting_cancellation)@Nullable
    private Button cancelButton;

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. It is assigned from
     * show() before either button can be tapped.
     */
    private AlertDialog clearDialog;
    /**
     * Mirrors the stored ISSUCCESS flag as last read; the push tap reads the flag again instead of
     * using this value.
     */
    private boolean isPushEnabled;
    /**
     * Mirrors the stored IS_NOWIFI_DOWNLOAD flag as last read; the wifi tap reloads it before
     * flipping.
     */
    private boolean isNoWifiDownload;

    private PushController pushController;
    private AccountLogoutController logoutController;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning here through cancel or back in LanguageActivity shows
        // the stored language. 1 maps to the Chinese label and any other value to English.
        if(LanguageManager.getInstance().getLanguageSetting(getApplicationContext()) == 1){
            languageText.setText(getString(R.string.chinese_language));
        }else{
            languageText.setText(getString(R.string.english_language));
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        setTitleText(getString(R.string.setting));

        refreshCacheSize();

        // Login state is read only during setup, so the logout button's visibility is decided once
        // per screen start.
        if(CommonUtils.isLoggedIn(SettingActivity.this)){
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
        // ISUPDATA only colors the version text red. The text itself always shows the version name
        // after the current_version string.
        boolean isUpdata = (boolean)SpUtil.get(SettingActivity.this,"ISUPDATA",false);
        if (isUpdata){
            versionText.setTextColor(getResources().getColor(R.color.red));
        }
        versionText.setText(getString(R.string.current_version) + CommonUtils.getAppVersionName(SettingActivity.this));

        // The push switch starts from the stored ISSUCCESS flag, defaulting to off when the flag
        // is absent.
        isPushEnabled = (boolean)SpUtil.get(SettingActivity.this,"ISSUCCESS",false);
        pushSwitch.setSelected(isPushEnabled);

        isNoWifiDownload = (boolean)SpUtil.get(SettingActivity.this,"IS_NOWIFI_DOWNLOAD",false);
        wifiSwitch.setSelected(isNoWifiDownload);

        // Built after the switches are set up; the push and logout taps below go through these two
        // controllers.
        pushController = new PushController(this);
        logoutController = new AccountLogoutController(this, this);
    }

    @Event({R.id.iv_setting_wifi_switch, R.id.iv_setting_jupush_switch, R.id.rl_setting_language,R.id.rl_setting_clear
        ,R.id.rl_setting_check,R.id.rl_setting_about,R.id.btn_setting_cancellation})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_setting_wifi_switch:
                // Reads the stored flag again and writes its inverse, so the icon and the stored
                // value flip together. For example, stored false selects the icon and stores true.
                isNoWifiDownload = (boolean)SpUtil.get(SettingActivity.this,"IS_NOWIFI_DOWNLOAD",false);
                wifiSwitch.setSelected(!isNoWifiDownload);
                SpUtil.put(SettingActivity.this,"IS_NOWIFI_DOWNLOAD",!isNoWifiDownload);
                break;
            case R.id.iv_setting_jupush_switch:
                // Unlike the wifi case, this branch writes nothing through SpUtil. It selects the
                // icon for the inverse of ISSUCCESS and passes that value to pushController, and
                // the next tap reads ISSUCCESS again.
                isPushEnabled = (boolean)SpUtil.get(SettingActivity.this,"ISSUCCESS",false);
                pushSwitch.setSelected(!isPushEnabled);
                pushController.setPushEnabled(!isPushEnabled);
                break;
            case R.id.rl_setting_language:
                ActivityStack.startActivity(this, LanguageActivity.class);
                break;
            case R.id.rl_setting_clear:
                // show() on the returned builder yields the dialog, which is kept so both button
                // listeners can dismiss it.
                clearDialog = DialogHelper.createDeleteDialogBuilder(this,getString(R.string.prompt),getString(R.string.sure_delete_cache), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除缓存
                        CacheUtils.clearCache(SettingActivity.this);
                        // The cache is measured again after clearing, so the row shows the new
                        // size before the dialog closes.
                        SettingActivity.this.refreshCacheSize();
                        clearDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                    }
                }).show();
                // Called on the dialog that show() has just returned.
                DialogHelper.adjustDialogWindow(SettingActivity.this, clearDialog, false);
                break;
            case R.id.rl_setting_check://版本检查
                UpdateManager.getInstance().checkUpdate(context);
                break;
            case R.id.rl_setting_about:
                ActivityStack.startActivity(SettingActivity.this, AboutUsActivity.class);
                break;
            case R.id.btn_setting_cancellation : //注销登录
                // The outcome arrives later through onLogoutSuccess or onLogoutFailure, because
                // this activity was given to logoutController as its callback.
                logoutController.logout();
                break;
        }
    }
    private void refreshCacheSize() {
        // Any exception while measuring the cache is printed, and the cache label keeps its
        // previous text.
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(SettingActivity.this);
            cacheText.setText(cacheSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLogoutSuccess() {
        ToastUtil.showToast(SettingActivity.this, R.string.logout_success);
        // Closes the settings screen only after a successful logout; on failure the screen stays
        // open with a toast.
        finishActivity();
    }

    @Override
    public void onLogoutFailure() {
        ToastUtil.showToast(SettingActivity.this,R.string.logout_error);
    }
}
