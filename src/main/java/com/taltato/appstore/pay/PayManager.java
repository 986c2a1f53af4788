/*
 * Runs the two charge payments and reports the outcome through one PayCallback. init must set that
 * callback before either pay method is called, because every branch uses it. The Alipay path runs
 * the SDK's PayTask on a worker thread and returns to the UI thread. On a successful status it
 * asks the server to confirm the order before reporting success. The WeChat path only builds and
 * sends a PayReq: this class reports when the launch fails but never reports success.
 */
package com.taltato.appstore.pay;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.taltato.appstore.R;
import com.taltato.appstore.common.network.RequestHelper;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.WechatChargeEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值支付：支付宝通过其客户端接口付款，付款后向服务器同步订单，服务器确认到账才算成功；
 * 微信支付把订单交给微信，结果由WXPayEntryActivity以事件1回传
 */
public class PayManager {

    /**
     * Shared by every payment started on this instance. A later init replaces it, so results of an
     * earlier payment go to the newer callback.
     */
    private PayCallback callback;

    public void init(PayCallback callback) {
        this.callback = callback;
    }

    /** orderInfo为服务器生成的订单串，含out_trade_no */
    public void payAlipay(final Activity activity, final String orderInfo) {
        // PayTask会阻塞，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus 9000 leads to the server sync. 6001 reports the
                        // pay_cancel text, and any other or missing status reports pay_failure.
                        if ("9000".equals(result.get("resultStatus"))) {
                            // Prefixing ? makes Uri parse orderInfo as a query string. For
                            // orderInfo a=1&out_trade_no=42 the lookup yields 42, and a missing
                            // parameter yields null.
                            syncRecharge(activity, Uri.parse("?" + orderInfo).getQueryParameter("out_trade_no"));
                        } else if ("6001".equals(result.get("resultStatus"))) {
                            callback.onPayFailure(activity.getString(R.string.pay_cancel));
                        } else {
                            callback.onPayFailure(activity.getString(R.string.pay_failure));
                        }
                    }
                });
            }
        }).start();
    }

    public void payWechat(Activity activity, WechatChargeEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, entity.getAppid());
        // If WeChat is not installed, no request is sent and the install tip is reported instead.
        if (!api.isWXAppInstalled()) {
            callback.onPayFailure(activity.getString(R.string.install_wechat_tip));
            return;
        }
        api.registerApp(entity.getAppid());
        PayReq request = new PayReq();
        request.appId = entity.getAppid();
        request.partnerId = entity.getPartnerid();
        request.prepayId = entity.getPrepayid();
        request.nonceStr = entity.getNoncestr();
        request.timeStamp = entity.getTimestamp();
        // packageValue is a fixed value; every other field is copied from entity.
        request.packageValue = "Sign=WXPay";
        request.sign = entity.getSign();
        // A false result from sendReq means the request was not handed to WeChat, so failure is
        // reported here. A true result reports nothing and leaves the outcome to the later event.
        if (!api.sendReq(request)) {
            callback.onPayFailure(activity.getString(R.string.pay_failure));
        }
    }

    /** 支付宝付款后向服务器同步订单，服务器确认已付款才回报成功 */
    private void syncRecharge(final Activity activity, final String orderNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tradeNo", orderNo);
        // The stored login key goes along with the trade number. An empty default is sent when
        // none is stored.
        params.put("loginKey", SpUtil.get(activity, "LOGINKEY", ""));
        RequestHelper.post(ApiUrls.UserUrls.rechargeSyncUrl, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSON.parseObject(response);
                // Success requires the response code field to be exactly SUCCESS. Any other code,
                // including a missing one, reports pay_failure.
                if ("SUCCESS".equals(result.getString("code"))) {
                    callback.onPaySuccess(orderNo);
                } else {
                    callback.onPayFailure(activity.getString(R.string.pay_failure));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onPayFailure(activity.getString(R.string.pay_failure));
            }

            // Cancellation and completion are ignored, so a cancelled sync calls neither callback
            // method.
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
