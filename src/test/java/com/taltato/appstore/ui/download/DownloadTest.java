/*
 * Runs downloads through the app's DownloadManager against the test Backend, started from the
 * download buttons of a DeveloperActivity list opened with the "ids" extra. Before every test the
 * user is logged in, downloads over mobile data are allowed through IS_NOWIFI_DOWNLOAD, and a
 * MainActivity is set up. After every test the server is stopped and restarted. Progress is
 * followed in the DownloadInfo2 record found by package name, whose state the tests wait on:
 * LOADING, STOPPED, NOINSTALL or INSTALLED. Backend.SERVER.apkBytesPerSecond slows file answers so
 * a download can be caught while it runs.
 */
package com.taltato.appstore.ui.download;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.download.DownloadState;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.manager.DownloadManagerActivity;
import com.taltato.appstore.ui.view.TitleRelativeLayout;
import com.taltato.appstore.ui.activity.user.wallet.ChargeCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInAndAllowedOnMobileDataOverTheHomeScreen() {
        Backend.login(app);
        SpUtil.put(app, "IS_NOWIFI_DOWNLOAD", true);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void freshServer() {
        Backend.SERVER.stop();
        Backend.restart();
    }

    /**
     * Reads from the latest dialog and casts to TextView, so only ids of text views or buttons may
     * be passed.
     */
    private static TextView dialogView(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Waits until at least one download button exists, so callers can tap straight away.
     */
    private DeveloperActivity list(String ids) {
        Intent intent = new Intent(app, DeveloperActivity.class).putExtra("ids", ids).putExtra("title", "t");
        DeveloperActivity list = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        Backend.await(() -> !buttons(list).isEmpty());
        return list;
    }

    private static List<View> buttons(DeveloperActivity list) {
        return Views.withId(list.getWindow().getDecorView(), R.id.app_download, new ArrayList<>());
    }

    /** The download button on the row of this package. */
    private static View button(DeveloperActivity list, String packageName) {
        // Each button's tag holds its row's package name; get throws if no row matches.
        return buttons(list).stream().filter(button -> packageName.equals(button.getTag())).findFirst().get();
    }

    private DownloadInfo2 record(String packageName) {
        // Looks the record up by type 0 and the package name; it is null until a download for that
        // package has been registered.
        return DownloadManager.getInstance().findByTypeAndScheme(0, packageName);
    }

    @Test
    public void aFreeAppIsDownloadedInstalledAndOpened() {
        DeveloperActivity list = list("101");
        Views.tap(buttons(list).get(0));
        // The null check comes first because the record only exists after the tap registers it;
        // NOINSTALL marks a complete file that is not yet installed.
        Backend.await(() -> record("com.vrgames.spaceshooter") != null
                && record("com.vrgames.spaceshooter").getFileDownloadState() == DownloadState.NOINSTALL);
        DownloadInfo2 done = record("com.vrgames.spaceshooter");
        // A complete file is 256 KiB, the size the server sends for each package.
        assertEquals(256 * 1024, new File(done.getFileSavePath()).length());
        // each state change is told to the VR shell
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "com.vrgames.spaceshooter".equals(sent.getStringExtra("downloadresult"))));
        // The finished download starts an installer whose data is the file Uri of the saved path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + done.getFileSavePath(), install.getDataString());

        // Once Device.installVrApp puts the package on the device at version 10, the record turns
        // INSTALLED, and the same button then launches the app.
        Device.installVrApp(app, "com.vrgames.spaceshooter", 10);
        Backend.await(() -> record("com.vrgames.spaceshooter").getFileDownloadState() == DownloadState.INSTALLED);
        Views.tap(buttons(list).get(0));
        assertEquals("com.vrgames.spaceshooter", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aPricedAppIsBoughtWithCoinsOrRefusedWithoutEnough() {
        Backend.recharge(app);
        DeveloperActivity list = list("102,104");
        // Zombie Range costs 6 of the 10 coins
        Views.tap(button(list, "com.vrgames.zombierange"));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Views.tap(dialogView(R.id.btn_dialog_update_yes));
        Backend.await(() -> record("com.vrgames.zombierange") != null);

        // Temple Escape costs 12 of the 4 left: the server refuses and the app offers a recharge
        Views.tap(button(list, "com.vrgames.templeescape"));
        // The same dialog view first shows the app's note, then the server's refusal starting "not
        // enough coins". A second yes opens ChargeCenterActivity, and no download record is
        // created.
        Backend.await(() -> dialogView(R.id.tv_dialog_update_note).getText().toString().contains("Temple"));
        Views.tap(dialogView(R.id.btn_dialog_update_yes));
        Backend.await(() -> dialogView(R.id.tv_dialog_update_note).getText().toString().startsWith("not enough coins"));
        Views.tap(dialogView(R.id.btn_dialog_update_yes));
        assertEquals(ChargeCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(record("com.vrgames.templeescape") == null);
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() {
        DeveloperActivity list = list("103");
        // At 32 KiB per second the 256 KiB file takes about 8 s, long enough to tap again during
        // LOADING; that second tap pauses it. The finally block sets the rate back to 0, its value
        // in the other tests.
        Backend.SERVER.apkBytesPerSecond = 32 * 1024;
        try {
            Views.tap(buttons(list).get(0));
            Backend.await(() -> record("com.vrgames.deepsea") != null
                    && record("com.vrgames.deepsea").getFileDownloadState() == DownloadState.LOADING);
            Views.tap(buttons(list).get(0));
            Backend.await(() -> record("com.vrgames.deepsea").getFileDownloadState() == DownloadState.STOPPED);
        } finally {
            Backend.SERVER.apkBytesPerSecond = 0;
        }
        DownloadInfo2 paused = record("com.vrgames.deepsea");
        // Partial data sits at the save path plus ".tmp"; a size strictly between 0 and 256 KiB
        // shows the download stopped midway.
        long part = new File(paused.getFileSavePath() + ".tmp").length();
        assertTrue(part > 0 && part < 256 * 1024);

        Views.tap(buttons(list).get(0));
        Backend.await(() -> record("com.vrgames.deepsea").getFileDownloadState() == DownloadState.NOINSTALL);
        // The third tap resumes, and the finished file reaches the full 256 KiB at the final path.
        assertEquals(256 * 1024, new File(paused.getFileSavePath()).length());
    }

    @Test
    public void theDownloadManagerListsRunningAndFinishedDownloadsAndDeletesTheSelectedOne() {
        // Fruit Slicer finishes first so it lands in the finished tab. At 8 KiB per second, Deep
        // Sea then needs about 32 s, which keeps it in LOADING while the manager opens.
        Views.tap(buttons(list("105")).get(0));
        Backend.await(() -> record("com.vrgames.fruitslicer") != null
                && record("com.vrgames.fruitslicer").getFileDownloadState() == DownloadState.NOINSTALL);
        File apk = new File(record("com.vrgames.fruitslicer").getFileSavePath());
        Backend.SERVER.apkBytesPerSecond = 8 * 1024;
        Views.tap(buttons(list("103")).get(0));
        Backend.await(() -> record("com.vrgames.deepsea") != null
                && record("com.vrgames.deepsea").getFileDownloadState() == DownloadState.LOADING);

        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shown(manager, "Deep Sea Diver");
        TitleRelativeLayout bar = manager.findViewById(R.id.titleRL);
        // The finished tab is shown, the right button enters edit mode, the row's delete check is
        // ticked, and the bottom button plus confirm deletes it: record, APK file and row all go.
        Views.tap(manager.findViewById(R.id.rb_download_manager_finish));
        assertNotNull(Views.withText(manager.getWindow().getDecorView(), "Fruit Slicer VR"));
        Views.tap(bar.rightButton);
        Views.tap(manager.findViewById(R.id.app_is_delete));
        Views.tap(bar.bottomButton);
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));

        assertTrue(record("com.vrgames.fruitslicer") == null);
        assertTrue(!apk.exists());
        assertTrue(Views.withText(manager.getWindow().getDecorView(), "Fruit Slicer VR") == null);
    }
}
