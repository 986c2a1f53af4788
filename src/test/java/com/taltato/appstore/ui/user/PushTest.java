/*
 * Simulates push messages arriving through JPush's ACTION_MESSAGE_RECEIVED broadcast and checks
 * where tapping the resulting notification leads. push() sends a title, a message text and a JSON
 * extra. It then runs the main looper and returns the first posted notification. tap() fires that
 * notification's content intent and returns the next activity start recorded for the app. The
 * jumpType in the extra chooses the destination: AdsApp opens an app's details, while StoreUpdate
 * and NewApp bring up the main screen when the app is in the background.
 */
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
import com.taltato.appstore.ui.activity.user.FeedbackActivity;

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

    /** A message from the push server, shown as a notification. */
    private Notification push(String message, String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "New in the store")
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // The receiver's work is posted to the main looper, so it must run before the notification
        // can be looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Always the first notification in the manager, which is why a test pushing twice cancels
        // all notifications in between.
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /** The screen a tap on the notification opens. */
    private Intent tap(Notification shown) throws Exception {
        // contentIntent is the PendingIntent the receiver put on the notification; sending it is
        // what a user's tap does.
        shown.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensWhatItNames() throws Exception {
        Notification shown = push("Temple Escape is here", "{\"jumpType\":\"AdsApp\",\"jumpUrl\":\"104\",\"jumpId\":\"9\"}");
        assertEquals("Temple Escape is here", shadowOf(shown).getContentText().toString());
        Intent opened = tap(shown);
        assertEquals(APPDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The jumpUrl value from the extra, "104", is passed on as the detail screen's aId extra.
        assertEquals("104", opened.getStringExtra("aId"));
    }

    private void toBackground() {
        // A running-process entry for this app's own pid is faked with IMPORTANCE_CACHED, so any
        // check of the app's importance sees it as not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void storeUpdateAndNewAppPushesTappedWithTheAppInTheBackgroundBringTheMainScreenForward() throws Exception {
        // A screen is left open here, unlike in the last test, so this case covers a background
        // app that still has an activity.
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        toBackground();
        // Drains every activity start recorded so far, so the next one read is the start caused by
        // the notification tap.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Intent opened = tap(push("A new store is out", "{\"jumpType\":\"StoreUpdate\",\"jumpUrl\":\"\",\"jumpId\":\"1\"}"));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Without clearing, push() would return the earlier StoreUpdate notification again instead
        // of the NewApp one.
        app.getSystemService(NotificationManager.class).cancelAll();
        opened = tap(push("Temple Escape is here", "{\"jumpType\":\"NewApp\",\"jumpUrl\":\"\",\"jumpId\":\"2\"}"));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aStoreUpdatePushTappedWithTheAppInTheBackgroundAndNoScreenLeftOpensTheMainScreenWithTheOffer() throws Exception {
        toBackground();
        Intent opened = tap(push("A new store is out", "{\"jumpType\":\"StoreUpdate\",\"jumpUrl\":\"\",\"jumpId\":\"1\"}"));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // The VR home app is installed at version 20 before the main screen starts, because the
        // update offer is checked against it.
        Device.installVrApp(app, "com.taltato.appstorevrhome", 20);
        // The main screen is built from the intent the tap produced, so it sees whatever that
        // intent carries.
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        // The offer is recognised as the showing dialog that holds an update-note view.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_update_note) != null);
    }
}
