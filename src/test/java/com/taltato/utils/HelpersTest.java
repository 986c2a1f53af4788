/*
 * Checks the helpers in com.taltato.utils and the device-security utilities: package lookup, APK
 * install and removal, version comparison, the APK downloader against Backend's server, the device
 * id and an AES round trip. Each test calls the helper classes directly, with Robolectric shadows
 * for packages and telephony and without Unity or the Taltato bridge.
 */
package com.taltato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sdk.security.device.util.AesCrypto;
import com.sdk.security.device.util.DeviceIdUtil;
import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.utils.download.DownloadManager;
import com.taltato.utils.download.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void packagesAreLookedUpAndAnInstalledApkIsDeletedAfterwards() throws Exception {
        Device.installVrApp(app, "com.vrgames.deepsea", 12);
        // Version 12 installed here is read back as the package's versionCode, and the APK path
        // must point at an existing file.
        assertEquals(12, PackageUtils.getPackageInfo(app, "com.vrgames.deepsea").versionCode);
        assertTrue(new File(PackageUtils.getApkPath(app, "com.vrgames.deepsea")).exists());

        // The temp file's name starts with the package name, and deleting by that package must
        // remove the file installApk was given.
        File apk = File.createTempFile("com.vrgames.bubblepop", ".apk");
        PackageUtils.installApk(app, apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        PackageUtils.deleteApk("com.vrgames.bubblepop");
        assertFalse(apk.exists());

        // Versions compare part by part as numbers. In 1.2.9 against 1.10.0, 10 beats 2, so the
        // second is newer although a text comparison would say otherwise; 1.9.9 is not newer than
        // 2.0.
        assertTrue(VersionUtils.isNewerVersion("1.2.9", "1.10.0"));
        assertFalse(VersionUtils.isNewerVersion("2.0", "1.9.9"));
    }

    @Test
    public void theApkDownloaderFetchesAFileAndReportsIt() throws Exception {
        File target = new File(app.getCacheDir(), "cinema.apk");
        // The one-element array lets the anonymous callback hand the finished file back to the
        // test.
        final File[] done = new File[1];
        DownloadManager.getInstance().startDownload(Backend.SERVER.url() + "/files/com.vrapps.cinema.apk", "cinema", target.getPath(),
                true, false, new DownloadViewHolder(null) {
                    public void onWaiting() { }
                    public void onStarted() { }
                    public void onLoading(long total, long current) { }
                    public void onSuccess(File result) { done[0] = result; }
                    public void onError(Throwable ex, boolean isOnCallback) { }
                    public void onCancelled(Callback.CancelledException cex) { }
                });
        Backend.await(() -> done[0] != null);
        // The served APK is 256 KiB, or 262144 bytes, and must be written whole to the target
        // path.
        assertEquals(256 * 1024, target.length());
    }

    @Test
    public void theDeviceIdIsTheImeiOrARandomIdAndAesDecryptsWhatItEncrypts() {
        String random = DeviceIdUtil.getDeviceId(app);
        // Without an IMEI, the id is Base64 of 16 bytes and differs on each call.
        assertEquals(16, android.util.Base64.decode(random, android.util.Base64.NO_WRAP).length);
        assertNotEquals(random, DeviceIdUtil.getDeviceId(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // Once the telephony shadow has an IMEI, that IMEI is returned as it is.
        assertEquals("860000000000001", DeviceIdUtil.getDeviceId(app));

        // Encrypting with "seed" must change the text, and decrypting with the same first argument
        // must restore it exactly.
        String secret = AesCrypto.encrypt("seed", "loginKey=abc");
        assertNotEquals("loginKey=abc", secret);
        assertEquals("loginKey=abc", AesCrypto.decrypt("seed", secret));
    }
}
