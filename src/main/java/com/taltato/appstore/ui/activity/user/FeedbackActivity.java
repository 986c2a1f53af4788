/*
 * Collects a suggestion and an optional email and sends them through FeedbackController, which
 * reports back via onSubmitSuccess or onSubmitFailure. The submit button's state is recomputed
 * from the advice field once at start and again for every EventBus EventMessage with code 22. On
 * success the user gets a toast and the screen closes.
 */
package com.taltato.appstore.ui.activity.user;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.InputValidator;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.FeedbackController;
import com.taltato.appstore.controller.account.ProgressView;
import com.taltato.appstore.ui.view.MyEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseControllerActivity implements ProgressView.ProgressCallback{

    @Nullable
    @ViewInject(R.id.et_feed_advice)
    private MyEditText adviceEdit;
    @Nullable
    @ViewInject(R.id.et_feed_email)
    private MyEditText emailEdit;
    @Nullable
    @ViewInject(R.id.btn_feed_submit)
    private Button submitButton;
    private FeedbackController presenter;

    @Override
    protected void initListener() {
        super.initListener();
        setTitle(R.string.mine_feedback);
        // Turns off MyEditText's delete display for the advice field.
        adviceEdit.displayDelete(false);
        // Registration here is paired with unregister in onDestroy.
        EventMessage.register(this);
        CommonUtils.updateButtonState(context, submitButton, adviceEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        presenter = new FeedbackController(this, this);
        addController(FeedbackController.class.getSimpleName(), presenter, true);
    }

    /**
     * xUtils binds clicks on btn_feed_submit to this private method.
     */
    @Event(value =R.id.btn_feed_submit)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_feed_submit:
                String suggest = adviceEdit.getText().toString();
                String email = emailEdit.getText().toString();
                // The suggestion must have at least 5 characters; "abcd" (4 characters) gets the
                // advice_prompt toast and nothing is sent.
                if (suggest == null || TextUtils.isEmpty(suggest) || suggest.length() < 5){
                    ToastUtil.showToast(this, getString(R.string.advice_prompt));
                }else if (!InputValidator.isEmail(email) && !TextUtils.isEmpty(email)){
                    ToastUtil.showToast(this, getString(R.string.email_error));
                }else {
                    presenter.submitFeedback(suggest, email);
                }
                break;
            default:break;
        }
    }

    /**
     * A failed submit leaves the form as it is; nothing is shown from here.
     */
    @Override
    public void onSubmitFailure() {

    }

    @Override
    public void onSubmitSuccess() {
        // The user is told and the screen closes.
        ToastUtil.showToast(this, getString(R.string.feed_success));
        finishActivity();
    }

    /**
     * Delivered on the main thread, so the button can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editChange(EventMessage mes){
        // Events with any other code are ignored.
        if (22 == mes.getCode()){
            CommonUtils.updateButtonState(context, submitButton, adviceEdit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }
}
