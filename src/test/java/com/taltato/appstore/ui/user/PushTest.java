package com.taltato.appstore.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.appstore.R;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushedMessageBecomesANotificationThatOpensWhatItNames() throws Exception {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "New in the store")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Temple Escape is here")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"jumpType\":\"AdsApp\",\"jumpUrl\":\"104\",\"jumpId\":\"9\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Temple Escape is here", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(APPDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("104", opened.getStringExtra("aId"));
    }

    @Test
    public void aStoreUpdatePushTappedWithTheAppInTheBackgroundAndNoScreenLeftOpensTheMainScreenWithTheOffer() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "Store update")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "A new store is out")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"jumpType\":\"StoreUpdate\",\"jumpUrl\":\"\",\"jumpId\":\"1\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        Device.installVrApp(app, "com.taltato.appstorevrhome", 20);
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_update_note) != null);
    }
}
