/*
 * Stands in for the manifest's application during tests and resets the process-wide state that a
 * previous test's application left in the JVM. Before the real onCreate, it zeroes the backend's
 * artificial delay and rate, drops the event bus, the activity stack and six singletons, and
 * registers a TaltaToService's manager under the system service name. After super.onCreate, it
 * empties the download table and drops the DownloadManager instance.
 */
package com.taltato.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.TaltaToService;

import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CacheDirManager;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.OtgController;
import com.taltato.appstore.model.db.DbHelper;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.manager.NetworkStatusManager;
import com.taltato.appstore.model.manager.UpdateManager;
import com.taltato.appstore.model.manager2.InstalledAppManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * The app as the manifest names it, with the store backend replacement started first, so the
 * requests the app makes while starting reach it. Each test starts as a fresh install in a fresh
 * process: the event bus, singletons, screen stack and download records that an earlier test's
 * app left in this JVM are dropped.
 */
public class TestApplication extends AppHomeApplication {
    /**
     * Public so that tests can read what it records, as AppStartTest does with rom.calls.
     */
    public final TaltaToService rom = new TaltaToService();

    @Override
    public void onCreate() {
        // Resets what an earlier test set on the shared server; a rate of 0 leaves the apk
        // transfer unthrottled, which VrShellTest relies on when it resumes a download.
        Backend.SERVER.answerDelayMillis = 0;
        Backend.SERVER.apkBytesPerSecond = 0;
        // With EventBus's static default instance nulled, getDefault builds a new bus, so
        // subscribers registered by the previous application are no longer called.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ActivityStack.getActivities().clear();
        // ReflectionHelpers throws a RuntimeException if one of these classes lacks a static field
        // named instance.
        for (Class<?> single : new Class<?>[]{InstalledAppManager.class, AppDownloadController.class,
                UpdateManager.class, NetworkStatusManager.class, CacheDirManager.class, OtgController.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        // the headset ROM's service, which the app's OTG task looks up
        shadowOf(this).setSystemService("TaltaToService", rom.manager);
        // The singletons are cleared before this call, so whatever the parent's onCreate starts
        // gets fresh instances bound to this application.
        super.onCreate();
        try {
            // Rows of DownloadInfo2 left by an earlier test are deleted; a DbException is rethrown
            // unchecked because onCreate cannot throw checked exceptions.
            ReflectionHelpers.<DbManager>getStaticField(DbHelper.class, "db").delete(DownloadInfo2.class);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
        // Dropped after its table is emptied, so an instance built later starts from the empty
        // table.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
    }
}
