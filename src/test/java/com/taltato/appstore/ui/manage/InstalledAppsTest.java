/*
 * Checks screens built from the installed VR apps: the update list, the management grid on the
 * main screen, the order InstalledAppQuery.getVrApps returns, and the VR button.
 * Device.installVrApp puts a package at a version code on the Robolectric device, and
 * Device.uninstall removes it. The store's own versions come from the test Backend, so an app is
 * expected in the update list only when the store holds a higher version than the installed one.
 */
package com.taltato.appstore.ui.manage;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;
import com.taltato.appstore.ui.activity.manager.AppUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h800dp")
public class InstalledAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theUpdateListShowsOnlyInstalledAppsWithANewerVersion() {
        Device.installVrApp(app, "com.vrapps.cinema", 15);
        Device.installVrApp(app, "com.vrapps.solarsystem", 18);
        AppUpdateActivity updates = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
        shown(updates, "VR Cinema");
        // VR Cinema, installed at 15, is listed with the R.string.version label followed by
        // "1.15"; Solar System Tour, installed at 18, is not listed.
        assertNotNull(Views.withText(updates.getWindow().getDecorView(), app.getString(R.string.version) + "1.15"));
        assertNull(Views.withText(updates.getWindow().getDecorView(), "Solar System Tour"));
    }

    @Test
    public void theManagementGridCountsUpdatesLaunchesAndUninstalls() {
        Device.installVrApp(app, "com.vrapps.anatomy", 19);
        Device.installVrApp(app, "com.vrapps.concert", 16);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.tap(main.findViewById(R.id.item_management));
        // Grid cells are labelled with the launcher activity name, and shown returns that label
        // view.
        View anatomy = shown(main, "com.vrapps.anatomy.Main");
        // 360 Concert is at version 17 in the store
        Backend.await(() -> "1".contentEquals(main.updateNum.getText()) && main.updateNum.isShown());

        // The label's parent is the grid cell and its parent the AdapterView. The cell's child
        // index is passed as both position and id.
        AdapterView<?> grid = (AdapterView<?>) anatomy.getParent().getParent();
        int at = grid.indexOfChild((View) anatomy.getParent());
        grid.performItemClick((View) anatomy.getParent(), at, at);
        assertEquals("com.vrapps.anatomy", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The long click and confirm only start an ACTION_DELETE intent with a "package:" Uri; the
        // actual removal comes from Device.uninstall, and the grid drops the cell without the
        // activity being rebuilt.
        grid.getOnItemLongClickListener().onItemLongClick(grid, (View) anatomy.getParent(), at, at);
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.vrapps.anatomy", uninstall.getDataString());

        Device.uninstall(app, "com.vrapps.anatomy");
        Backend.await(() -> Views.withText(main.getWindow().getDecorView(), "com.vrapps.anatomy.Main") == null);
        shown(main, "com.vrapps.concert.Main");
        // the last one removed leaves no icon behind
        Device.uninstall(app, "com.vrapps.concert");
        Backend.await(() -> Views.withText(main.getWindow().getDecorView(), "com.vrapps.concert.Main") == null);
    }

    @Test
    public void installedAppsAreListedOldestFirstWhateverTheHour() throws Exception {
        Device.installVrApp(app, "com.vrapps.anatomy", 19);
        Device.installVrApp(app, "com.vrapps.concert", 16);
        // Both times fall on the same day in the default time zone: Anatomy's file is marked 12:30
        // and Concert's 8:30. Concert therefore comes first although it was installed second, and
        // an install time reads as the file's modified millis in a string.
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.JANUARY, 5, 12, 30, 0);
        at.set(Calendar.MILLISECOND, 0);
        long noon = at.getTimeInMillis();
        new File(app.getPackageManager().getApplicationInfo("com.vrapps.anatomy", 0).sourceDir).setLastModified(noon);
        at.set(Calendar.HOUR_OF_DAY, 8);
        new File(app.getPackageManager().getApplicationInfo("com.vrapps.concert", 0).sourceDir).setLastModified(at.getTimeInMillis());
        List<InstalledAppInfoEntity> apps = InstalledAppQuery.getVrApps(app);
        assertEquals("com.vrapps.concert", apps.get(0).getPackageName());
        assertEquals(String.valueOf(noon), apps.get(1).getInstallTime());
    }

    @Test
    public void theVrButtonOpensTheVrHomeForALoggedInUserAndAsksOthersToLogIn() {
        Device.installVrApp(app, "com.taltato.appstorevrhome", 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains what setup queued, so the next intent read belongs to the VR button tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened by itself
        }
        Views.tap(main.findViewById(R.id.item_vr_visible));
        // While logged out, the VR button starts LoginActivity. After Backend.login it launches
        // the installed VR home package instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Backend.login(app);
        Views.tap(main.findViewById(R.id.item_vr_visible));
        assertEquals("com.taltato.appstorevrhome", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
