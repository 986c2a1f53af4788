// Billing stand-in for the Alipay and WeChat payment SDKs behind PayManager: every payment answers
// unpaid. Only a test's own call to setPaidForTest(true) makes it pay; a paid order is then reported
// to the store server (/gateway/rechargesync), which credits the coins.
package com.taltato.appstore.pay;

import android.app.Activity;
import android.net.Uri;

import com.taltato.appstore.R;
import com.taltato.appstore.common.network.RequestHelper;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.WechatChargeEntity;

import org.xutils.common.Callback;

import java.util.HashMap;

public class PayManager {

    private static boolean paid;
    private PayCallback callback;

    /** Test hook: whether the next payments succeed. */
    public static void setPaidForTest(boolean paid) {
        PayManager.paid = paid;
    }

    public void init(PayCallback callback) {
        this.callback = callback;
    }

    /** orderInfo is the order string the server made, carrying out_trade_no. */
    public void payAlipay(Activity activity, String orderInfo) {
        pay(activity, Uri.parse("?" + orderInfo).getQueryParameter("out_trade_no"));
    }

    public void payWechat(Activity activity, WechatChargeEntity entity) {
        pay(activity, entity.getPrepayid());
    }

    private void pay(final Activity activity, final String orderNo) {
        if (!paid) {
            callback.onPayFailure(activity.getString(R.string.pay_failure));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("tradeNo", orderNo);
        params.put("loginKey", SpUtil.get(activity, "LOGINKEY", ""));
        RequestHelper.post2(ApiUrls.UserUrls.rechargeSyncUrl, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onPaySuccess(orderNo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onPayFailure(activity.getString(R.string.pay_failure));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface PayCallback {
        void onPaySuccess(String orderNo);

        void onPayFailure(String msg);
    }
}
