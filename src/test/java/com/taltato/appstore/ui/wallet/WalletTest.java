/*
 * Exercises coins for user 13800000000, read straight from the test server: the wallet balance,
 * recharge through Alipay or WeChat, and buying an app. charge() picks the 1.0 amount and a
 * payment method and confirms. Alipay and WeChat are faked by installing packages under their
 * names, and WeChat's reply is rebuilt with its own SDK classes and fed back to
 * WXPayEntryActivity. Before and after each test the user is logged in and the server is
 * restarted, so every test starts from a zero balance, which the payment tests rely on.
 */
package com.taltato.appstore.ui.wallet;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.activity.user.BuiedAppActivity;
import com.taltato.appstore.ui.activity.user.wallet.BillActivity;
import com.taltato.appstore.ui.activity.user.wallet.ChargeCenterActivity;
import com.taltato.appstore.ui.activity.user.wallet.ChargeSuccessActivity;
import com.taltato.appstore.ui.activity.user.wallet.WalletActivity;
import com.taltato.appstore.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The qualifiers give every test here a screen 360dp wide and 1000dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class WalletTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        Backend.login(app);
    }

    @After
    public void freshServer() {
        Backend.SERVER.stop();
        Backend.restart();
    }

    private int coins() {
        // The balance comes from the server's record, not from the screen, so it checks what was
        // really credited.
        return Backend.SERVER.findUser("13800000000").getIntValue("coin");
    }

    private void opensDetailOf(String name) {
        // Taking the next recorded start also removes it, so each call checks a new start.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(APPDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, ((AppListEntity) detail.getSerializableExtra("app")).getName());
    }

    @Test
    public void theWalletShowsTheBalanceAndOpensItsApps() {
        // One recharge credits 10 coins, which is the balance the wallet must show.
        Backend.recharge(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.tap(main.findViewById(R.id.item_mine));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // contentEquals compares the label's text as shown with "10" without converting it first.
        Backend.await(() -> "10".contentEquals(((TextView) wallet.findViewById(R.id.tv_vb)).getText()));
        Views.tap(shown(wallet, "Zombie Range"));
        opensDetailOf("Zombie Range");
    }

    private ChargeCenterActivity charge(int payType) {
        ChargeCenterActivity charge = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
        Views.tap(shown(charge, "1.0元"));
        Views.tap(charge.findViewById(payType));
        Views.tap(charge.findViewById(R.id.btn_ok_charge));
        return charge;
    }

    @Test
    public void anAlipayRechargeCreditsTheCoinsOnlyOnceItIsPaid() {
        // A package named like Alipay makes the charge take the Alipay path; the test server
        // answers with a cancel.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        ChargeCenterActivity unpaid = charge(R.id.tv_alipay);
        Backend.await(() -> app.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unpaid.isFinishing());
        // A cancelled payment leaves the balance at 0 and the charge center open.
        assertEquals(0, coins());

        Backend.recharge(app);
        // Backend.recharge completes a paid recharge, and only then does the balance reach 10.
        assertEquals(10, coins());
    }

    @Test
    public void weChatPaysWhenInstalledAndItsAnswerComesBackToTheChargeCenter() throws Exception {
        // The first charge runs before WeChat is installed, so it must end with the install tip.
        charge(R.id.tv_wechat);
        Backend.await(() -> app.getString(R.string.install_wechat_tip).equals(ShadowToast.getTextOfLatestToast()));

        // WeChat's part: the app installed, its server confirming the order, its answer sent back
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature is read from the SDK's own WX_APP_SIGNATURE field, so the fake package
        // carries the signature the SDK looks for.
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The pay entry class named in metadata is where the SDK sends the order, and the started
        // intent is checked by package only.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ChargeCenterActivity charge = charge(R.id.tv_wechat);
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        PayReq order = new PayReq();
        // The order's prepayId is rebuilt from the extras WeChat would receive and serves as the
        // trade number.
        order.fromBundle(toWechat.getExtras());
        assertEquals(0, coins());
        HttpURLConnection notify = (HttpURLConnection) new URL(Backend.SERVER.url() + "/gateway/notify").openConnection();
        notify.setDoOutput(true);
        // Posting out_trade_no to the notify endpoint plays WeChat's server confirming payment;
        // the balance is still 0 just before it.
        notify.getOutputStream().write(("out_trade_no=" + order.prepayId).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, notify.getResponseCode());

        answerFromWechat(-2, order.prepayId);
        // An answer with errCode -2 gives the pay_cancel toast.
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        answerFromWechat(0, order.prepayId);
        // Answering with errCode 0 closes the charge center and starts ChargeSuccessActivity, and
        // the balance then reads 10.
        Backend.await(charge::isFinishing);
        assertEquals(ChargeSuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, coins());
    }

    /** WeChat sends its answer to the app's pay entry, as its own SDK sends it. */
    private void answerFromWechat(int errCode, String prepayId) {
        PayResp result = new PayResp();
        result.errCode = errCode;
        result.prepayId = prepayId;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        // The content string stands where the SDK puts the reply's address.
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new Bundle();
        result.toBundle(answer.bundle);
        // Overriding getPackageName makes the reply come from com.tencent.mm, as a real WeChat
        // reply would.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        // The token extra is added to the started intent before the pay entry is created from it.
        Intent back = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Only create() is run on the pay entry, since creation is where the answer is delivered.
        Robolectric.buildActivity(WXPayEntryActivity.class, back).create();
    }

    @Test
    public void aPurchaseShowsInTheBillsAndTheBoughtApps() {
        Backend.recharge(app);
        // No-Wi-Fi downloading is switched on before the purchase starts.
        SpUtil.put(app, "IS_NOWIFI_DOWNLOAD", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The developer list is opened for id "102"; the title is only a required extra.
        Intent intent = new Intent(app, DeveloperActivity.class).putExtra("ids", "102").putExtra("title", "t");
        DeveloperActivity list = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        // The price label is "6" plus the v_cost string, so this taps the 6-coin app.
        Views.tap(shown(list, "6" + app.getString(R.string.v_cost)));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update_yes));
        // 10 coins minus the 6-coin price leaves 4.
        Backend.await(() -> coins() == 4);

        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        shown(bills, "Zombie Range");
        // The bills list both the -6 purchase and the +10 recharge entry.
        shown(bills, "-6V" + app.getString(R.string.b));
        assertNotNull(shown(bills, "+10V" + app.getString(R.string.b)));

        BuiedAppActivity bought = Robolectric.buildActivity(BuiedAppActivity.class).setup().get();
        Views.tap(shown(bought, "Zombie Range"));
        opensDetailOf("Zombie Range");
    }
}
