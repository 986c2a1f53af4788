/*
 * Checks the game watchdog from the application's own start. The app must already have launched
 * BackgroudService, and building that service with the same intent must put it in the foreground
 * with a notification. Games are registered with installCardboardGame. The test then hands the
 * service a background report for one package directly and expects only that package to be
 * force-stopped.
 */
package com.taltato.gameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VR-game watchdog as the app starts it. This machine has no Android processes in /proc, so
 * the background checker's report is given to the service as its checker gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package with one activity, named as the package plus ".Main", filtered for
     * ACTION_MAIN and the extra category; both games in the test are made this way.
     */
    private void installCardboardGame(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.google.intent.category.CARDBOARD");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void theAppStartsTheWatchdogWhichForceStopsTheGameItsCheckerReportsInTheBackground() {
        // The application's start already queued this intent, and reusing it below builds the
        // service exactly as the app asked for it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BackgroudService.class.getName(), start.getComponent().getClassName());
        installCardboardGame("com.vrgames.spaceshooter");
        installCardboardGame("com.vrgames.fruitslicer");
        // Both games are installed before create() and startCommand(0, 1), with flags 0 and start
        // id 1, so they exist when the service starts.
        BackgroudService service = Robolectric.buildService(BackgroudService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        service.onBackground("com.vrgames.spaceshooter");
        ActivityManager activities = app.getSystemService(ActivityManager.class);
        // Only the reported package is stopped, while fruitslicer, installed the same way, must be
        // left running.
        assertTrue(shadowOf(activities).isPackageForceStopped("com.vrgames.spaceshooter"));
        assertFalse(shadowOf(activities).isPackageForceStopped("com.vrgames.fruitslicer"));
    }
}
