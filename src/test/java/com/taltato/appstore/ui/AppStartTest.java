/*
 * Covers how the app starts. The CheckVrActivity gate checks for the companion package and
 * downloads it, and WelcomeActivity chooses the guide or the main screen by the stored
 * VERSIONCODE. The tests also cover the OTG task, the main screen's tab bar, and the gate's
 * recovery after the network goes or the server restarts. Started screens are read from the
 * application's queue in order through nextStarted, and each test relies on TestApplication for a
 * freshly reset app.
 */
package com.taltato.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.taltato.appstore.Backend;
import com.taltato.appstore.TestApplication;
import com.taltato.appstore.Views;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.OtgController;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.guide.CheckVrActivity;
import com.taltato.appstore.ui.activity.guide.GuideActivity;
import com.taltato.appstore.ui.activity.guide.WelcomeActivity;
import com.taltato.appstore.updateapk.UpdateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The shadow package manager then lists the companion, so the gate lets the user on.
     */
    private void installCompanion() {
        PackageInfo info = new PackageInfo();
        info.packageName = UpdateConfig.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Each call removes one intent from the queue, so asserts must follow the order in which
     * screens were started.
     */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return next;
    }

    @Test
    public void leavingTheSplashWithBackOpensNothingAfterIt() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed before the forward step runs. After destroy, four seconds of virtual
        // time cover the three the other tests give that step, so an empty queue shows it was
        // dropped.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchGoesThroughWelcomeAndGuideToMainOnlyOnANewVersion() {
        installCompanion();
        Robolectric.buildActivity(CheckVrActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // first start of this version: the guide, and the version is remembered
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Three seconds of virtual time let the welcome screen's delayed step run.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With the version code stored, the next welcome skips the guide.
        assertEquals(CommonUtils.getAppVersionCode(app), SpUtil.get(app, "VERSIONCODE", 0));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Views.swipeToTheLastPage(guide.findViewById(R.id.viewpager_guide));
        Views.tap(guide.findViewById(R.id.btn_guide_enter));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the same version again: straight to the main screen
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOtgTaskEnablesOtgThroughTheRomsServiceOnAVivoHeadsetOnly() {
        // The TaltaToService records each call here; start-up has already run the OTG task on the
        // default model.
        List<String> rom = ((TestApplication) app).rom.calls;
        // 300 ms of real time pass before the empty check, so a call made in the background would
        // have been recorded by then.
        long until = System.currentTimeMillis() + 300;
        Backend.await(() -> System.currentTimeMillis() > until);
        assertTrue(rom.isEmpty());

        // the same start on a vivo headset
        ShadowBuild.setModel("vivo PD1610");
        // Stopping and starting the controller runs the task again, so it reads the model just
        // set.
        OtgController.getInstance().stop();
        OtgController.getInstance().start();
        Backend.await(() -> rom.contains("enableOtg"));
    }

    @Test
    public void mainScreenSwitchesItsTabsAndTitleBars() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_search).getVisibility());

        // performClick calls the listener directly, without the touch or click guard that
        // Views.tap goes through.
        main.findViewById(R.id.item_mine).performClick();
        assertTrue(main.findViewById(R.id.item_mine).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_mine).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.title_search).getVisibility());

        main.findViewById(R.id.item_management).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_manager).getVisibility());
        assertTrue(!main.findViewById(R.id.item_mine).isSelected());
    }

    /** On mobile data the gate asks before downloading; the user says yes. */
    private static void agreeToDownload() {
        // A dialog can exist before it is showing, so both are awaited.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update_yes));
    }

    @Test
    public void withNoNetworkTheGateOffersARetryThatGoesOnOnceTheNetworkIsBack() {
        // the network goes after the app started and got its token
        Backend.await(() -> !"".equals(SpUtil.get(app, "KEY_USER_TOKEN_KEY", "")));
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The active network is kept for restoring later; null active network info is how the
        // shadow reports no connection.
        NetworkInfo mobile = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        CheckVrActivity gate = Robolectric.buildActivity(CheckVrActivity.class).setup().get();
        // The retry is found by its text. The network comes back before the tap, so the retry
        // finds a connection and goes on to the download prompt.
        View retry = Views.shown(gate, app.getString(R.string.connect_failed_and_check_net));
        shadowOf(network).setActiveNetworkInfo(mobile);
        Views.tap(retry);
        agreeToDownload();
    }

    @Test
    public void gateDownloadsTheMissingCompanionAgainAfterTheServerWentAwayAndInstallsIt() {
        ActivityController<CheckVrActivity> opened = Robolectric.buildActivity(CheckVrActivity.class).setup();
        CheckVrActivity gate = opened.get();
        // At 16 KB per second the download is slow enough to stop the server partway.
        Backend.SERVER.apkBytesPerSecond = 16 * 1024;
        agreeToDownload();
        // At least 10 percent on the bar shows the transfer was under way when the server stops.
        Backend.await(() -> ((ProgressBar) gate.findViewById(R.id.pb_vr_percent)).getProgress() >= 10);
        Backend.SERVER.stop();
        Backend.restart();
        // a token that the old server gave means nothing to the new one
        SpUtil.put(app, "KEY_USER_TOKEN_KEY", "");
        // One second of real time passes, so the cut-off transfer has time to fail before the gate
        // is resumed.
        long until = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > until);

        // back at the gate, the user taps download again
        opened.pause().resume();
        agreeToDownload();

        // Waits both for a non-empty file at APK_PATH and for a queued intent; peek leaves that
        // intent for nextStarted to take.
        Backend.await(() -> new File(UpdateConfig.APK_PATH).length() > 0 && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(100, ((ProgressBar) gate.findViewById(R.id.pb_vr_percent)).getProgress());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + UpdateConfig.APK_PATH, install.getDataString());
        // the install button stays for when the installer is left
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_install).getVisibility());
    }
}
