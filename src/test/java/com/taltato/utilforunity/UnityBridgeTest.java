/*
 * Drives Taltato the way a Unity scene does, bound to a freshly set-up MainForUnityActivity. Each
 * feature is checked by what it sends to Unity through UnityPlayer.messages or by the system state
 * it leaves behind. Every test starts from an emptied message list and one installed VR game, then
 * calls one group of methods: sensors and system info, brightness, battery, clock, volume and
 * network, app scanning and launching, Bluetooth events, a patch update through the store, and the
 * activity's own calls. Background work is waited for with Backend.await before the last message
 * is read.
 */
package com.taltato.utilforunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelUuid;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The Unity library as a Unity scene calls it, reading back what reached the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainForUnityActivity unity;
    private Taltato taltato;

    @Before
    public void aSceneBindsTheLibrary() {
        // The message list is static and outlives each test, so it is emptied first; otherwise an
        // earlier test's message could answer last().
        UnityPlayer.messages.clear();
        // Version 14 is the one the app scan later reports as "com.vrgames.fruitslicer|14|1.14".
        Device.installVrApp(app, "com.vrgames.fruitslicer", 14); // a game on the headset
        unity = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        taltato = new Taltato();
        taltato.SetUnityActivity(unity);
    }

    /** The last message Unity's method got, or null. */
    private static String last(String method) {
        // Runs whatever is queued on the main looper first, so messages sent from there are in the
        // list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String found = null;
        // The list is read under its own lock, and each entry is object, method and message. The
        // loop keeps overwriting found, so the result is the latest message for that method, or
        // null when none matched.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    found = m[2];
                }
            }
        }
        return found;
    }

    @Test
    public void bindingLogsTheActivityAndTheSensorStateWorksWithoutASensor() {
        // Binding alone has already sent one log line: the activity's class name followed by " 0".
        assertEquals("log|" + MainForUnityActivity.class.getName() + " 0", last("AndroidReceive"));
        taltato.startTaltatoDeviceService(true);
        // With no sensor present, the data array is empty rather than null, and no USB use is
        // reported.
        assertEquals(0, taltato.getSensorData().length);
        assertFalse(taltato.isUsbUsered());
        // a mode out of range falls back to touch mode 1 when no sensor is supported
        taltato.setTouchMode(0);
        assertTrue(taltato.setTouchMode(5));
        assertEquals(1, taltato.getTouchMode());
        // System info is expected as four entries and the language code as "zh".
        assertEquals(4, taltato.getSystemInfo().length);
        assertEquals("zh", taltato.getSystemLanguage());
    }

    @Test
    public void brightnessIsSetForVrAndGivenBack() {
        // the system keeps 0-255; a percentage set is the percentage read
        taltato.initVRBrightness(true);
        // Initialising for VR puts the screen at 50 percent.
        assertEquals(50, taltato.getScreenBrightness());
        taltato.changeScreenBrightness(70);
        // A value of 70 must come back as 70 after passing through the 0-255 scale, so the
        // conversions both ways round to the same whole percentage.
        assertEquals(70, taltato.getScreenBrightness());
    }

    @Test
    public void batteryClockVolumeAndNetworkAreReported() {
        taltato.registerBattery(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        // A level of 42 on a scale of 100 reaches Unity as both numbers separated by pipes, with a
        // trailing pipe left in the message.
        assertEquals("battery|42|100|", last("Receive"));

        taltato.registerTime(true);
        // Registering the clock sends the current time straight away, in the form getSysTime gives
        // for a null pattern, and the test compares it with a fresh call.
        assertEquals("curtime|" + taltato.getSysTime(null), last("Receive"));

        taltato.registerAudio(true);
        taltato.setAudioValue(3);
        assertEquals(3, taltato.getAudioCurrentValue());
        // The maximum must equal the music stream's own maximum, read from AudioManager directly.
        assertEquals(((AudioManager) app.getSystemService(AudioManager.class)).getStreamMaxVolume(AudioManager.STREAM_MUSIC), taltato.getAudioMaxValue());
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // The volume broadcast carries no value, and Unity gets the volume set just before as
        // text.
        assertEquals("3", last("audioChange"));

        taltato.registerNetWork(true);
        // The test device starts on a mobile network, so the type reads "mobile".
        assertEquals("mobile", taltato.getConnectedType());
        // the system tells of the lost network
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED)));
        // With no active network and a disconnected mobile NetworkInfo in the broadcast, Unity
        // gets "network|none".
        assertEquals("network|none", last("Receive"));
    }

    @Test
    public void installedAppsAreScannedFoundInstalledAndLaunched() throws Exception {
        taltato.initAllApps();
        // The scan runs in the background and ends by sending a message starting with "allsize";
        // only after that are the lookups below checked.
        Backend.await(() -> last("Receive") != null && last("Receive").startsWith("allsize"));
        // Found apps are reported as package, version code and version name joined by pipes. The
        // second lookup finds the same app from part of its package name.
        assertEquals("com.vrgames.fruitslicer|14|1.14", taltato.isAppInstalled("com.vrgames.fruitslicer"));
        assertEquals("com.vrgames.fruitslicer|14|1.14", taltato.getAppPackageName("fruitslicer"));

        taltato.openAppByPackageName("com.vrgames.fruitslicer");
        assertEquals("com.vrgames.fruitslicer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        taltato.openAppByPackageName("com.vr.player", "com.vr.player.Play", "x|Cinema|http://v/1.mp4|3D|LR|Moon|12|-|7|2");
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("http://v/1.mp4", play.getStringExtra("playurl"));
        assertEquals("Moon", play.getStringExtra("name"));

        File apk = File.createTempFile("game", ".apk");
        // An empty temporary file is enough, because installing only starts an ACTION_VIEW
        // activity on it.
        taltato.installApk(apk.getPath());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void bluetoothEventsOfTheHeadsetServiceAreReported() {
        taltato.registerBoradcastReceiver(true);
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The headset's service UUIDs are cached on the device before the event, which is what
        // gets its connection reported.
        shadowOf(headset).setUuids(new ParcelUuid[]{new ParcelUuid(BleService.SERVICE_UUID)});
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        assertEquals(BluetoothDevice.ACTION_ACL_CONNECTED, last("BluetoothState"));
        // the adapter switched off tells no device
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(BluetoothAdapter.ACTION_STATE_CHANGED, last("BluetoothState"));
        // a device whose services are not cached yet is only logged
        BluetoothDevice unknown = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, unknown));
        // The last BluetoothState message is still the adapter change, so nothing was sent for the
        // unknown device.
        assertEquals(BluetoothAdapter.ACTION_STATE_CHANGED, last("BluetoothState"));
    }

    @Test
    public void theSceneUpdatesAnAppThroughTheStoreFromAPatch() throws IOException {
        Device.installVrApp(app, "com.taltato.appstorevrhome", 19);
        // Version 19 is installed together with the server's APK bytes for 19, the base the patch
        // is applied to.
        Device.installedApk(app, "com.taltato.appstorevrhome", Backend.SERVER.apkBytes("com.taltato.appstorevrhome", 19));
        taltato.toGetUpdateInfo("com.taltato.appstorevrhome");
        Backend.await(() -> last("getUpdateInfoSuccess") != null);
        // The update info arrives as JSON text, with version code 20 given as a string.
        assertTrue(last("getUpdateInfoSuccess").contains("\"versionCode\":\"20\""));
        taltato.toDownloadApk();
        // The download reports "1" when done, and the patch start and its success "1" must already
        // have been sent by then.
        Backend.await(() -> "1".equals(last("downloadApk")));
        assertNotNull(last("startPatch"));
        assertEquals("1", last("patched"));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The file the install activity points at must equal, byte for byte, the server's APK for
        // the package fetched without a version, so applying the patch to version 19 rebuilt it
        // exactly.
        assertArrayEquals(Backend.SERVER.apkBytes("com.taltato.appstorevrhome"), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void theUnityActivityAnswersItsOwnCallsAndVrToolsDimsItsScreen() throws Exception {
        ShadowActivityManager memory = shadowOf(app.getSystemService(ActivityManager.class));
        ActivityManager.MemoryInfo free = new ActivityManager.MemoryInfo();
        // 512 MiB is 536870912 bytes.
        free.availMem = 512L * 1024 * 1024;
        memory.setMemoryInfo(free);
        long[] fromEngine = new long[1];
        // Called from a separate thread, as Unity would call it; join() makes sure the result is
        // written before it is checked.
        Thread engine = new Thread(() -> fromEngine[0] = unity.getAvailMemory()); // Unity's own thread
        engine.start();
        engine.join();
        assertEquals(512L * 1024 * 1024, fromEngine[0]);
        // The activity's own clock gives hours, minutes and seconds, two digits each.
        assertTrue(unity.getSysTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        unity.openAppByPackageName("com.vrgames.fruitslicer");
        assertEquals("com.vrgames.fruitslicer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        VRTools.toggleScreen(unity, false);
        // Turning the screen off sets window brightness to 0, and turning it on sets 0.5.
        assertEquals(0f, unity.getWindow().getAttributes().screenBrightness, 0f);
        VRTools.toggleScreen(unity, true);
        assertEquals(0.5f, unity.getWindow().getAttributes().screenBrightness, 0f);
        // the activity made again, as on rotation, is the one dimmed
        MainForUnityActivity again = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        VRTools.toggleScreen(again, false);
        assertEquals(0f, again.getWindow().getAttributes().screenBrightness, 0f);
    }
}
