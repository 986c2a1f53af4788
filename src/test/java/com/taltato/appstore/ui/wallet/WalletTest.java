package com.taltato.appstore.ui.wallet;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.pay.PayManager;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.activity.user.BuiedAppActivity;
import com.taltato.appstore.ui.activity.user.wallet.BillActivity;
import com.taltato.appstore.ui.activity.user.wallet.ChargeCenterActivity;
import com.taltato.appstore.ui.activity.user.wallet.ChargeSuccessActivity;
import com.taltato.appstore.ui.activity.user.wallet.WalletActivity;
import com.taltato.appstore.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class WalletTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        Backend.login(app);
    }

    @After
    public void freshServerAndUnpaidBilling() {
        PayManager.setPaidForTest(false);
        Backend.SERVER.stop();
        Backend.restart();
    }

    private int coins() {
        return Backend.SERVER.findUser("13800000000").getIntValue("coin");
    }

    private void opensDetailOf(String name) {
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(APPDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, ((AppListEntity) detail.getSerializableExtra("app")).getName());
    }

    @Test
    public void theWalletShowsTheBalanceAndOpensItsApps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.tap(main.findViewById(R.id.item_mine));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Backend.await(() -> "10".contentEquals(((android.widget.TextView) wallet.findViewById(R.id.tv_vb)).getText()));
        Views.tap(shown(wallet, "Zombie Range"));
        opensDetailOf("Zombie Range");
    }

    private ChargeCenterActivity chargeByWechat() {
        ChargeCenterActivity charge = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
        Views.tap(charge.findViewById(R.id.tv_wechat));
        Views.tap(charge.findViewById(R.id.btn_ok_charge));
        return charge;
    }

    @Test
    public void aRechargeCreditsTheCoinsOnlyOnceItIsPaid() {
        chargeByWechat();
        Backend.await(() -> app.getString(R.string.pay_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, coins());

        PayManager.setPaidForTest(true);
        ChargeCenterActivity charge = chargeByWechat();
        Backend.await(charge::isFinishing);
        assertEquals(ChargeSuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(20, coins());
    }

    @Test
    public void weChatsPayResultComesBackToTheChargeCenter() {
        ChargeCenterActivity charge = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp result = new PayResp();
        result.errCode = -2;
        entry.onResp(result);
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());

        result.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(result);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void billsAreGroupedByMonth() {
        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        shown(bills, "11月");
        shown(bills, "360 Concert");
        shown(bills, "-3V" + app.getString(R.string.b));
        shown(bills, "10月");
        assertNotNull(shown(bills, "+13V" + app.getString(R.string.b)));
    }

    @Test
    public void boughtAppsAreListedAndOpenTheirDetail() {
        BuiedAppActivity bought = Robolectric.buildActivity(BuiedAppActivity.class).setup().get();
        Views.tap(shown(bought, "360 Concert"));
        opensDetailOf("360 Concert");
    }
}
