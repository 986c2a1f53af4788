// Stand-in for Alipay's client API (PayTask), which no registry serves: there is no Alipay app or
// server here. Every payment is cancelled (resultStatus 6001) unless a test's own call to
// setPaidForTest(true) makes it pay; a paid order is then confirmed at the notify_url the order
// string names, as Alipay's server confirms it to the merchant, and answered with 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    /** Test hook: whether the next payments are paid. */
    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        if (!paid) {
            return result;
        }
        Uri order = Uri.parse("?" + orderInfo);
        try {
            HttpURLConnection notify = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
            notify.setDoOutput(true);
            try (OutputStream out = notify.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(order.getQueryParameter("out_trade_no"), "UTF-8")
                        + "&total_amount=" + order.getQueryParameter("total_amount") + "&trade_status=TRADE_SUCCESS")
                        .getBytes(StandardCharsets.UTF_8));
            }
            // Alipay's codes are 9000 paid, 4000 failed and 6002 network error; here 4000 marks a
            // notify_url that answered other than 200, and result echoes the order string, not
            // Alipay's signed reply.
            result.put("resultStatus", notify.getResponseCode() == 200 ? "9000" : "4000");
            result.put("result", orderInfo);
        } catch (IOException e) {
            result.put("resultStatus", "6002");
        }
        return result;
    }
}
