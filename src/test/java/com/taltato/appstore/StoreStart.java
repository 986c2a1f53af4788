/*
 * Runs the launcher start of the app end to end under Robolectric, printing each screen's visible
 * texts and saving a PNG of it. start walks the chain in order: it accepts the gate's dialog,
 * registers the companion with the shadow package manager, and builds the gate again so it passes.
 * Welcome, guide and main then follow, each taken from the application's queue of started intents
 * and built through show. show, settle, print and capture share the application and the shot
 * counter, which numbers screenshots in the order they are taken.
 */
package com.taltato.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltato.appstore.updateapk.UpdateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app store as Android would, from its launcher, against the store backend
 * replacement: the gate downloads the VR companion, the companion is then installed, and the chain
 * runs on through welcome and guide to the main screen and its tabs. Each screen's visible texts
 * are printed and a screenshot is saved under target/. Not part of the test run:
 * mvn -q test -Dtest=StoreStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w411dp-h731dp-xxhdpi")
public class StoreStart {
    /**
     * Every shadow lookup goes through this application, so activities started by any screen queue
     * on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented before each file name is formed, so the first screenshot is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // The intent a launcher would fire; its component names the activity that show builds
        // first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity gate = show(launch);
        // The dialog is not there when setup returns, so its appearance is awaited before it is
        // read.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        print("dialog", ask.getWindow().getDecorView());
        Views.tap(ask.findViewById(R.id.btn_dialog_update_yes));
        // peek leaves the started intent queued; the next line's get removes it, so it cannot be
        // mistaken later for the screen the rebuilt gate starts.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        System.out.println("started: " + shadowOf(app).getNextStartedActivity());
        capture(gate);

        System.out.println("-- the VR companion gets installed");
        // A PackageInfo carrying only the package name is enough for the shadow package manager to
        // list the companion.
        PackageInfo companion = new PackageInfo();
        companion.packageName = UpdateConfig.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(companion);
        // Building the gate again with its original intent repeats its start-up check, which now
        // finds the companion and queues the next screen.
        Robolectric.buildActivity(gate.getClass(), gate.getIntent()).setup();

        show(shadowOf(app).getNextStartedActivity());
        // Three seconds of virtual time let the welcome screen's delayed step run, so the guide's
        // intent is queued when it is read next.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity guide = show(shadowOf(app).getNextStartedActivity());
        Views.swipeToTheLastPage(guide.findViewById(R.id.viewpager_guide));
        capture(guide);
        Views.tap(guide.findViewById(R.id.btn_guide_enter));
        // Granted before the main screen is built, so its creation already sees both storage
        // permissions as held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = show(shadowOf(app).getNextStartedActivity());
        // Each bottom-bar item is tapped in turn, and settle lets the tab's content load before
        // its texts and screenshot are taken.
        for (int tab : new int[]{R.id.item_game, R.id.item_management, R.id.item_mine}) {
            Views.tap(main.findViewById(tab));
            settle();
            print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
            capture(main);
        }
    }

    private Activity show(Intent intent) throws Exception {
        // The component's class is loaded by name; asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the activity visible, so the decor view is
        // attached and laid out before capture draws it.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        print(cls.getSimpleName(), activity.getWindow().getDecorView());
        capture(activity);
        return activity;
    }

    private void settle() {
        // The deadline is in wall-clock time, not the looper's virtual time, so replies posted
        // from background threads during the 1.5 seconds are also run by a later pass; for
        // example, a reply arriving 800 ms in is handled on the next idle.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(app.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first walk that appends each visible non-empty TextView's text in brackets, so button
     * labels are included; a view that is not visible is skipped together with its whole subtree.
     * A bar showing "Games" and "Mine" adds " [Games] [Mine]".
     */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The output is one line: the screen name, a colon, then the bracketed texts.
     */
    private static void print(String screen, View root) {
        StringBuilder out = new StringBuilder(screen + ":");
        texts(root, out);
        System.out.println(out);
    }

    private void capture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; on a view never laid out both are zero
        // and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third capture, taken on the guide, gives target/start-03-GuideActivity.png; the
        // target directory must already exist or FileOutputStream throws.
        String file = String.format("target/start-%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
    }
}
