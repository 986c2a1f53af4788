package com.taltato.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.taltato.appstore.ui.activity.user.wallet.ChargeCenterActivity;
import com.taltato.appstore.ui.activity.user.wallet.ChargeSuccessActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * The store backend replacement, started once on the address taltato.server names; and a wait
 * that lets the main looper and the network threads run.
 */
public final class Backend {
    public static StoreServer SERVER = start();

    private static StoreServer start() {
        startClock();
        return restart();
    }

    /** A fresh server with the seed data, on the address the app reads (set in the pom). */
    public static StoreServer restart() {
        try {
            String url = System.getProperty("taltato.server");
            SERVER = new StoreServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)),
                    "stubs/storeserver/store-data.json");
            SERVER.start();
            return SERVER;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Backend() {
    }

    /**
     * Lets the app's clock run with real time, as on a device: scroll animations such as the
     * pull-to-refresh layout's post themselves until their time is up, which a frozen clock never
     * reaches.
     */
    private static void startClock() {
        Thread clock = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        }, "app clock");
        clock.setDaemon(true);
        clock.start();
    }

    /** Logs the seeded user (13800000000 / 123456) in through the app's login controller. */
    public static void login(android.content.Context context) {
        final boolean[] done = new boolean[1];
        new com.taltato.appstore.controller.LoginController(context, new com.taltato.appstore.controller.account.LifecycleView.LifecycleCallback() {
            public void onLoginFailure() { }
            public void onLoginSuccess() { done[0] = true; }
        }).loginWithPhone("13800000000", "123456");
        await(() -> done[0]);
    }

    /**
     * Recharges 1 yuan (10 coins) with Alipay in the charge center, as a user does: the Alipay
     * stand-in pays it for this call only.
     */
    public static void recharge(Application app) {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        PayTask.setPaidForTest(true);
        try {
            ChargeCenterActivity charge = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
            Views.tap(Views.shown(charge, "1.0元"));
            Views.tap(charge.findViewById(R.id.btn_ok_charge));
            await(charge::isFinishing);
        } finally {
            PayTask.setPaidForTest(false);
        }
        Intent done = shadowOf(app).getNextStartedActivity();
        if (!ChargeSuccessActivity.class.getName().equals(done.getComponent().getClassName())) {
            throw new AssertionError("the recharge did not succeed: " + done);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
