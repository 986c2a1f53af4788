/*
 * Sends user feedback to the feedback API with the device id and the stored login key, then
 * reports the outcome to a progress callback. Success calls onSubmitSuccess. Failure calls
 * onSubmitFailure, shows the error message as a toast and logs it.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.account.ProgressView;

/**
 * 反馈信息提交
 */
public class FeedbackController extends BaseController {
    private ProgressView.ProgressCallback listener;

    public FeedbackController(Context context, ProgressView.ProgressCallback listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 开始提交
     */
    public void submitFeedback(String content, String contract) {
        String mac = CommonUtils.getDeviceId(context);
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        // The callback is the first argument, followed by the device id, login key, content and
        // contact text in that order. The listener is called without a null check, so it must stay
        // set for the controller's lifetime.
        LocatorHolder.getLocator().getFeedbackApi().submitFeedback(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CommonLog.info("feed", "提交反馈成功");
                listener.onSubmitSuccess();
            }

            @Override
            public void onError(ResponseException e) {
                listener.onSubmitFailure();
                ToastUtil.showToast(context, e.getMessage(context));
                CommonLog.error("feed", "提交反馈失败-->" + e.toString());
            }
        }, mac, loginKey, content, contract);
    }


}
