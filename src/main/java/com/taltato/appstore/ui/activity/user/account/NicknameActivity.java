/*
 * Edits the account nickname. The current value arrives in the "name" extra and prefills the
 * field, and the save button sends the field's text as "nickName" through
 * AccountInfoController.updateAccountInfo. The controller answers through showAccountInfo, treated
 * as success (a toast, then the page closes), or through refresh, treated as failure. EventMessage
 * events keep the save button's state in step with the field.
 */
package com.taltato.appstore.ui.activity.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AccountInfoController;
import com.taltato.appstore.controller.account.AccountView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.ui.view.MyEditText;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 昵称修改页
 */
public class NicknameActivity extends BaseControllerActivity implements AccountView.AccountCallback {

    @ViewInject(R.id.et_nickname)
    @Nullable
    private MyEditText nicknameEdit;
    @ViewInject(R.id.btn_nickname_save)
    @Nullable
    private Button     saveButton;
    private AccountInfoController accountController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity is started without the extra, which leaves the field empty.
        String nickname = this.getIntent().getStringExtra("name");
        if (null != nickname) {
            nicknameEdit.setText(nickname);
            // Focus goes to the prefilled field so it can be edited right away.
            nicknameEdit.requestFocus();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.setTitleText(this.getString(R.string.nickname));
        EventMessage.register(this);
        // Sets the save button's starting state; editChange repeats this on later events.
        CommonUtils.updateButtonState(context, saveButton, nicknameEdit);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // The activity is both context and account callback; unlike AccountInfoActivity, no upload
        // callback is passed.
        accountController = new AccountInfoController(this, this);
        addController(AccountInfoController.class.getSimpleName(), accountController, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Event(R.id.btn_nickname_save)
    private void onClick(View view) {
        String nickname = nicknameEdit.getText().toString();
        // An empty name only shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(context,this.getString(R.string.nickname_null));
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("nickName", nickname);
            accountController.updateAccountInfo(params);
        }
    }

    @Override
    public void showAccountInfo(AccountInfoEntity info) {
        // The returned entity is not read; its arrival alone counts as success, and closing here
        // lets AccountInfoActivity fetch the account again when it resumes.
        ToastUtil.showToast(context,this.getString(R.string.change_nickname_success));
        finishActivity();
    }

    @Override
    public void refresh() {
        // On failure the page stays open so the user can try again.
        ToastUtil.showToast(context,this.getString(R.string.change_nickname_error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editChange(EventMessage messageEvent) {
        if (22 == messageEvent.getCode()) {
            CommonUtils.updateButtonState(context, saveButton, nicknameEdit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListener.
        EventMessage.unregister(this);
    }
}
