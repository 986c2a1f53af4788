/*
 * Shows the account tab. On each resume it checks the login state, toggles the two header layouts
 * and the balance views, draws the cached account at once and asks AccountInfoController for a
 * fresh copy, which comes back through showAccountInfo. refreshAccountView is the one place that
 * writes the account to the screen; it also saves the mobile number under "PHONE" and posts event
 * 21 with the account. The fragment listens to EventMessage from onCreate to onDestroy, and an
 * event with code 20 triggers another fetch. Taps on the header and rows open the related screens,
 * and logged-out users are sent to login for wallet, bought apps and devices.
 */
package com.taltato.appstore.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.fragment.BaseControllerFragment;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AccountInfoController;
import com.taltato.appstore.controller.account.AccountView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.manager.AccountInfoCache;
import com.taltato.appstore.ui.activity.user.BuiedAppActivity;
import com.taltato.appstore.ui.activity.user.FeedbackActivity;
import com.taltato.appstore.ui.activity.user.MachineActivity;
import com.taltato.appstore.ui.activity.user.account.AccountInfoActivity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;
import com.taltato.appstore.ui.activity.user.setting.SettingActivity;
import com.taltato.appstore.ui.activity.user.wallet.WalletActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Account tab. It switches between the login entry and the profile header using
 * CommonUtils.isLoggedIn, and takes fresh account data through AccountView.AccountCallback.
 */
public class MineFragment extends BaseControllerFragment implements AccountView.AccountCallback {

    @ViewInject(R.id.rl_mine_login)
    @Nullable
    private RelativeLayout loginLayout;

    @ViewInject(R.id.rl_mine_logged)
    @Nullable
    private RelativeLayout loggedLayout;

    //登录后
    @ViewInject(R.id.tv_mine_name)
    @Nullable
    private TextView nameText;
    @ViewInject(R.id.tv_mine_balance)
    @Nullable
    private TextView balanceText;
    @ViewInject(R.id.tv_mine_unit)
    @Nullable
    private ImageView unitIcon;
    @ViewInject(R.id.iv_setting_messenge_icon)
    @Nullable
    private ImageView messageIcon;


    @ViewInject(R.id.iv_mine_portrait)
    @Nullable
    private ImageView portraitView;

    /**
     * Created in initControllers and used by onResume and editChange, so both must run after
     * initControllers.
     */
    private AccountInfoController accountPresenter;
    /**
     * Last account shown. onResume fills it from AccountInfoCache, showAccountInfo replaces it
     * only with non-null results, and it is passed to AccountInfoActivity when the portrait is
     * tapped.
     */
    private AccountInfoEntity accountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it editChange never receives code 20
        // events.
        EventMessage.register(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the tab becomes visible. It reads the "ISUPDATA" flag from SpUtil, which
        // is false when absent, and shows the message icon only when the flag is true.
        if(!hidden){
            boolean isUpdateApp = (boolean) SpUtil.get(activity, "ISUPDATA", false);
            if(isUpdateApp){
                messageIcon.setVisibility(View.VISIBLE);
            }else{
                messageIcon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void initControllers() {
        super.initControllers();
        accountPresenter = new AccountInfoController(activity, this);
        addController(AccountInfoController.class.getSimpleName(), accountPresenter, true);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so the header follows logins and logouts done in other
        // screens.
        if (CommonUtils.isLoggedIn(activity)) {//登录后
            loginLayout.setVisibility(View.VISIBLE);
            loggedLayout.setVisibility(View.GONE);
            balanceText.setVisibility(View.VISIBLE);
            unitIcon.setVisibility(View.VISIBLE);
            // Cached data is drawn first, so the header is filled before the fetch below returns
            // through showAccountInfo.
            accountInfo = AccountInfoCache.getInstance().getAccountInfo(activity);
            refreshAccountView();
            accountPresenter.fetchAccountInfo("");
        } else {
            // In the logged-out branch the two layouts swap visibility and the balance and its
            // unit icon are hidden; accountInfo keeps whatever it held before.
            loggedLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            unitIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * xUtils binds this method to the listed view ids, and the switch handles exactly those ids.
     */
    @Event({R.id.iv_mine_portrait, R.id.iv_mine_photo, R.id.rl_mine_wallet, R.id.rl_mine_setting, R.id
            .rl_mine_buied, R.id.tv_mine_state, R.id.rl_mine_feedback, R.id.rl_mine_machine})
    private void mineClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mine_portrait://我的头像
                // For a logged-in user the "account" extra carries whatever accountInfo holds at
                // tap time.
                if (CommonUtils.isLoggedIn(activity)) {
                    Intent intent = new Intent(activity, AccountInfoActivity.class);
                    intent.putExtra("account", accountInfo);
                    ActivityStack.startActivity(activity, intent);
                } else {
                    ActivityStack.startActivity(activity, LoginActivity.class);
                }
                break;
            case R.id.iv_mine_photo://注册|登录
            case R.id.tv_mine_state:
                ActivityStack.startActivity(activity, LoginActivity.class);
                break;
            case R.id.rl_mine_wallet:
                // Wallet, bought apps and devices share one rule: a logged-out user sees the
                // account_nologin toast and is then taken to the login screen.
                if (CommonUtils.isLoggedIn(activity)) {
                    ActivityStack.startActivity(activity, WalletActivity.class);
                } else {
                    ToastUtil.showToast(activity, getString(R.string.account_nologin));
                    ActivityStack.startActivity(activity, LoginActivity.class);
                }
                break;
            case R.id.rl_mine_buied://已购应用
                if (CommonUtils.isLoggedIn(activity)) {
                    ActivityStack.startActivity(activity, BuiedAppActivity.class);
                } else {
                    ToastUtil.showToast(activity, getString(R.string.account_nologin));
                    ActivityStack.startActivity(activity, LoginActivity.class);
                }
                break;
            // Feedback and settings open without a login check.
            case R.id.rl_mine_feedback:
                ActivityStack.startActivity(activity, FeedbackActivity.class);
                break;
            case R.id.rl_mine_machine://我的设备
                if (CommonUtils.isLoggedIn(activity)) {
                    ActivityStack.startActivity(activity, MachineActivity.class);
                } else {
                    ToastUtil.showToast(activity, getString(R.string.account_nologin));
                    ActivityStack.startActivity(activity, LoginActivity.class);
                }
                break;
            case R.id.rl_mine_setting:
                ActivityStack.startActivity(activity, SettingActivity.class);
                break;
        }
    }

    @Override
    public void showAccountInfo(AccountInfoEntity accountInfoEntity) {
        // A null result is ignored, so the screen keeps the cached or earlier data.
        if (accountInfoEntity != null) {
            accountInfo = accountInfoEntity;
            refreshAccountView();
        }
    }

    private void refreshAccountView() {
        // Nothing is drawn, saved or posted while accountInfo is null.
        if (accountInfo != null) {
            SpUtil.put(activity, "PHONE", accountInfo.getMobile());
            //设置昵称,没有昵称则设置手机号
            String nickName = accountInfo.getNickName();
            // Falls back to the mobile number when the nickname is null or empty.
            if (nickName == null || TextUtils.isEmpty(nickName)) {
                nameText.setText(accountInfo.getMobile());
            } else {
                nameText.setText(accountInfo.getNickName());
            }
            //设置B币余额
            balanceText.setText(getString(R.string.b) + "\t\t" + accountInfo.getCoin());
            //设置头像
            ImageLoader.getInstance().displayImage(accountInfo.getAvatar(), portraitView,
                    ImageOptions.getInstance().getPhotoOptions());
            // Posts code 21 with the shown account on every redraw, whether the data came from the
            // cache or from the controller.
            EventMessage.post(21, accountInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editChange(EventMessage msg) {
        switch (msg.getCode()) {
            // Code 20 reloads the account from the controller; every other code is ignored here.
            case 20:
                accountPresenter.fetchAccountInfo("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }

}
