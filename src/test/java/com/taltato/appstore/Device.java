package com.taltato.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/** The headset's package manager: VR apps installed and removed as the system would. */
public final class Device {
    private Device() {
    }

    /** Installs a VR app with one launcher activity and tells the system's package listeners. */
    public static void installVrApp(Context context, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "1." + versionCode;
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.name = packageName;
        try {
            File apk = File.createTempFile(packageName, ".apk");
            app.sourceDir = apk.getPath();
            app.publicSourceDir = apk.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory("com.taltato.android.vr.application");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        deliver(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Puts these bytes where the package manager says the installed package's APK lies. */
    public static void installedApk(Context context, String packageName, byte[] apk) {
        try {
            File file = File.createTempFile(packageName, ".apk");
            java.nio.file.Files.write(file.toPath(), apk);
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.sourceDir = file.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void uninstall(Context context, String packageName) {
        shadowOf(context.getPackageManager()).deletePackage(packageName);
        deliver(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
    }

    /**
     * Hands a package broadcast to the receivers that the manifest declares for it, as the system
     * does. Robolectric registers manifest receivers by action only, so their package data never matches.
     */
    private static void deliver(Context context, Intent intent) {
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
