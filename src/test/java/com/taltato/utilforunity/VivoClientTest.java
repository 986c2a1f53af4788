/*
 * Tests VivoClient's static calls as the VR home scene makes them, reading each answer from the
 * messages sent to the ReceiveFromVivoHome object. Every test starts from an emptied message list,
 * a fresh MainForUnityActivity and an initialised client whose video scan has finished. Each test
 * ends only after no other thread is still running code from com.taltato.utilforunity, so one
 * test's background work can't answer in the next. In between, each test sets up state through
 * Robolectric shadows, an in-test content provider, files, a local socket or a shared database,
 * then calls one feature and checks its message or side effect.
 */
package com.taltato.utilforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.notification.StatusBarNotification;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadState;
import com.taltato.utilforunity.controller.AppController;
import com.taltato.utilforunity.model.CountService;
import com.taltato.utilforunity.model.NotifyService;
import com.taltato.utilforunity.logic.FileLogic;
import com.taltato.utilforunity.util.FileUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** VivoClient as the VR home's Unity scene calls it; what it says goes to ReceiveFromVivoHome. */
@RunWith(RobolectricTestRunner.class)
public class VivoClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainForUnityActivity unity;

    @Before
    public void theSceneInitsTheClient() {
        // The static list is cleared before init, so init's own messages are the first ones each
        // test sees.
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        VivoClient.init(unity);
        // Init scans videos in the background; waiting for its finished message keeps that message
        // from landing after a test's own answer and being taken for it.
        Backend.await(() -> toVivoHome().contains("local init|finished")); // init's video scan
    }

    /** The scene closes once the work it started in the background (init's scans, the gun's link) is done. */
    @After
    public void theBackgroundWorkEnds() {
        Thread test = Thread.currentThread();
        // Polls until no thread other than this one has a frame from com.taltato.utilforunity on
        // its stack, since such a thread could still send messages into the next test's freshly
        // cleared list.
        Backend.await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != test
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.taltato.utilforunity."))));
    }

    /** Everything ReceiveFromVivoHome got so far. */
    private static List<String> toVivoHome() {
        // Main-looper tasks run first, so the messages they send are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>();
        // Only entries addressed to the ReceiveFromVivoHome object are kept, in the order they
        // were sent, and the message text is taken from each.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals("ReceiveFromVivoHome")) {
                    got.add(m[2]);
                }
            }
        }
        return got;
    }

    private static String lastToVivoHome() {
        List<String> got = toVivoHome();
        // Returns null when nothing has been sent yet, so callers check for it before calling
        // startsWith.
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    private void storeRunning(boolean running) {
        // Either the store is the one running process, named com.taltato.appstore, or the process
        // list is empty; the tests drive the client through each of these two situations.
        ActivityManager.RunningAppProcessInfo store = new ActivityManager.RunningAppProcessInfo();
        store.processName = "com.taltato.appstore";
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                running ? Collections.singletonList(store) : Collections.emptyList());
    }

    @Test
    public void theStoreAnswersTokenDownloadAndLoginQuestionsByBroadcastOrThroughItsProvider() {
        // Logging in first is what makes the later login question answer 1.
        Backend.login(app);
        storeRunning(true);
        VivoClient.getTokenFromVivoHome();
        // The token answer comes in the background, so the test waits for a message starting with
        // "GetLoginToken|".
        Backend.await(() -> lastToVivoHome() != null && lastToVivoHome().startsWith("GetLoginToken|"));
        VivoClient.pauseDownloadToVivoHome("106", "0");
        // The pause request is answered synchronously with "success".
        assertEquals("success", lastToVivoHome());

        storeRunning(false);
        VivoClient.sendMessageToVivoHome("islogin");
        // With the store not running, the login question still gets an answer: GetLoginState|1 for
        // the logged-in user.
        assertEquals("GetLoginState|1", lastToVivoHome());
    }

    @Test
    public void deviceQuestionsAreAnswered() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        VivoClient.getDeviceId();
        // The IMEI set on the telephony shadow comes back prefixed with "deviceId|".
        assertEquals("deviceId|860000000000001", lastToVivoHome());
        // In this environment isVRHomeInstalled is expected true and hasTaltaToUsb false.
        assertTrue(VivoClient.isVRHomeInstalled());
        assertFalse(VivoClient.hasTaltaToUsb());

        // Write-settings is denied through AppOps, so the permission reads false and
        // checkPermission sends the user to the system's write-settings screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(VivoClient.getWriteStatusPermission());
        VivoClient.checkPermission();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theSignalLevelIsReportedAsItChanges() throws Exception {
        VivoClient.startListenSignal();
        // Idling the main looper runs anything startListenSignal queued there, so the listener is
        // in place before the strength is set.
        shadowOf(Looper.getMainLooper()).idle();
        // SignalStrength is built through its no-argument constructor by reflection. The expected
        // level is read from this same object, so the test holds whatever level a default strength
        // has.
        SignalStrength strength = SignalStrength.class.getConstructor().newInstance();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(strength);
        assertEquals("signalStrength|" + strength.getLevel(), lastToVivoHome());
        VivoClient.stopListenSignal();
        // Idling after stopping lets anything stopListenSignal queued run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAppSessionIsTimedAndTheVrHomeComesBack() {
        VivoClient.startCountService("com.vrgames.fruitslicer", 0);
        Intent start = shadowOf(app).getNextStartedService();
        // Started services are taken in order until CountService's intent, which must be among
        // them.
        while (!CountService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService(); // the store's own start comes first
        }
        // The intent service runs with the captured intent, so it counts the package named in
        // startCountService.
        Robolectric.buildIntentService(CountService.class, start).create().startCommand(0, 1);
        // The count message carries the package as JSON with isOld false.
        Backend.await(() -> toVivoHome().contains("count|{\"isOld\":false,\"packageName\":\"com.vrgames.fruitslicer\"}"));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The end of the session starts an activity from the background; the test waits for it and
        // expects it to be MainForUnityActivity, the VR home coming back.
        assertEquals(MainForUnityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedVrAppsAreListedAndLauncherIconsFoundByPackage() {
        Device.installVrApp(app, "com.vrgames.bubblepop", 15);
        VivoClient.getVRAppList();
        String list = lastToVivoHome();
        // The list message starts with "vrapp list|" and must name the newly installed bubblepop;
        // the list itself is the failure message.
        assertTrue(list, list.startsWith("vrapp list|") && list.contains("com.vrgames.bubblepop"));

        // App info is initialised before the icon lookup, which must return the path of an
        // existing .png file.
        AppController.getInstance().initAppInfo();
        String icon = VivoClient.getIconPath("com.vrgames.bubblepop");
        assertTrue(icon, icon.endsWith(".png") && new File(icon).exists());
    }

    @Test
    public void postedNotificationsAreForwardedWithTheirAppName() {
        NotifyService listener = Robolectric.buildService(NotifyService.class).create().get();
        // Creating the listener service alone reports that notifications are on.
        assertEquals("notify state|on", lastToVivoHome());
        Notification posted = new Notification();
        posted.tickerText = "Temple Escape is here";
        // The notification gets ticker text and an immutable content intent; the ticker text is
        // what is forwarded as content.
        posted.contentIntent = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Posted under the app's own package, so the forwarded name is the app_name string from
        // the store's resources; the message keeps a space after "notify info|".
        listener.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 1, null,
                android.os.Process.myUid(), 0, posted, android.os.Process.myUserHandle(), null, 0));
        assertEquals("notify info| {\"name\":\"" + app.getString(com.taltato.appstore.R.string.app_name)
                + "\",\"content\":\"Temple Escape is here\"}", lastToVivoHome());
    }

    @Test
    public void aShakeWakesTheScreenAndDropsTheKeyguard() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow SensorManager before startUnlocker, so there is
        // a sensor to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        VivoClient.startUnlocker();
        // An x reading of 25 on top of 9.8 on z is the shake; idling the main looper then lets the
        // wake-up run before the wake lock is checked.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        // Stopped so the sensor listener does not outlive the test.
        VivoClient.stopUnlocker();
    }

    /** The headset's video library: the media provider with the videos on the phone. */
    public static class Videos extends ContentProvider {
        /**
         * The columns are MediaStore's video columns, so the client reads these rows as it would
         * the system's.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION});

        @Override public boolean onCreate() { return true; }
        /**
         * Rewinds the shared cursor before returning it; a previous reader leaves it past the last
         * row, and a second listing would otherwise see nothing.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { ROWS.moveToPosition(-1); return ROWS; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theVideoLibraryListsNewVideosWithThumbnails() throws Exception {
        File video = new File(app.getExternalFilesDir(null), "moon.mp4");
        // A 1024-byte file is written so the row's path points at a real file; the provider gives
        // this video id 7.
        Files.write(video.toPath(), new byte[1024]);
        Videos.ROWS.addRow(new Object[]{7, video.getPath(), "moon.mp4", null, 1024L, 1700000000, 1920, 960, 60000});
        // Registers Videos under the "media" authority, the one MediaStore's URIs use, so the
        // client's query reaches it.
        Robolectric.setupContentProvider(Videos.class, "media");
        VivoClient.getLocalFileList();
        String list = lastToVivoHome();
        assertTrue(list, list.startsWith("video list|") && list.contains("\"name\":\"moon\""));
        // "video list|" is 11 characters, so substring(11) leaves the JSON; the first entry's
        // thumbnail path must be a file that now exists.
        assertTrue(new File(new JSONObject(list.substring(11)).getJSONArray("data").getJSONObject(0).getString("thumbnailpath")).exists());
        // listed again, the video is its stored row
        VivoClient.getLocalFileList();
        // The second listing reports id 1 rather than the provider's 7, which is the id of the
        // client's own stored row.
        assertEquals(1, new JSONObject(lastToVivoHome().substring(11)).getJSONArray("data").getJSONObject(0).getInt("id"));
    }

    @Test
    public void photosInThe3dFolderAreListedWithThumbnails() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/3D_Photo");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "peak.jpg"))) {
            // A real 640 by 480 JPEG is written, so a thumbnail can be made from it.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        new File(folder, "notes").createNewFile(); // a file with no dot in its name
        JSONArray listed = new JSONObject(FileLogic.getInstance().getThumbs(app)).getJSONArray("dataLocal");
        // The listing order is not fixed here, so whichever of the first two entries is named peak
        // is taken; the name is the file name without its extension.
        JSONObject photo = "peak".equals(listed.getJSONObject(0).getString("name")) ? listed.getJSONObject(0) : listed.getJSONObject(1);
        assertEquals("peak", photo.getString("name"));
        assertTrue(new File(photo.getString("thumb")).exists());
    }

    @Test
    public void theLanServerAnswersAScanAndAMessage() throws Exception {
        // The server is stopped in finally, so port 8888 is freed even when an assertion fails.
        VivoClient.serverStart();
        try {
            // A scan request is answered with type "scan", and a message request is echoed whole
            // in the message field.
            assertEquals("scan", lanRequest("scan 10.0.0.9 ( phone )").getString("type"));
            assertEquals("message:hello", lanRequest("message:hello").getString("message"));
        } finally {
            VivoClient.serverStop();
        }
    }

    /**
     * Connects to port 8888 on the loopback address, writes the request and reads one line of JSON
     * back. A refused connection is retried every 50 ms, because the server may still be starting,
     * and is rethrown once 5 seconds have passed; any other error escapes at once.
     */
    private static JSONObject lanRequest(String request) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 8888)) {
                socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                // The request goes out without a line end, and the answer is read up to its first
                // line break.
                return new JSONObject(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
            } catch (java.net.ConnectException notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
                Thread.sleep(50);
            }
        }
    }

    /** One 11-byte packet of the gun's IMU: 0x55, the type, eight data bytes, the checksum. */
    private static byte[] packet(int type, int... words) {
        // Each word is written low byte first into bytes 2 to 9, so at most four words fit; bytes
        // left unwritten stay 0.
        byte[] p = new byte[11];
        p[0] = 0x55;
        p[1] = (byte) type;
        for (int i = 0; i < words.length; i++) {
            p[2 + 2 * i] = (byte) words[i];
            p[3 + 2 * i] = (byte) (words[i] >> 8);
        }
        // The checksum is the sum of bytes 0 to 9 kept to its low eight bits. For packet(0x59,
        // 32767, 0, 0, 0), the bytes 0x55, 0x59, 0xFF and 0x7F sum to 556, so p[10] is 44.
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            // Masking with 0xFF counts each byte unsigned, so 0xFF adds 255 rather than -1.
            sum += p[i] & 0xFF;
        }
        p[10] = (byte) sum;
        return p;
    }

    @Test
    public void theGunsDevicesAreListedAndItsOrientationStreamedToUnity() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice gun = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(gun).setName("PPGUN");
        shadowOf(adapter).setBondedDevices(Collections.singleton(gun));
        VivoClient.getBluetoothDevice();
        // A bonded device named PPGUN is listed as a JSON array of name and address.
        assertEquals("bluedevices|[{\"name\":\"PPGUN\",\"address\":\"00:11:22:33:44:66\"}]", lastToVivoHome());

        VivoClient.doDiscovery();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, gun));
        // During discovery, a found device is reported as name=address after "Action_found :".
        assertEquals("Action_found :PPGUN=00:11:22:33:44:66", lastToVivoHome());
        VivoClient.stopDiscovery();

        // the socket the gun's serial service will get
        ShadowBluetoothSocket socket = shadowOf(gun.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        // getQuatemion connects to the gun by address, so bytes written into the feeder of the
        // socket made above reach the client's reader.
        VivoClient.getQuatemion("00:11:22:33:44:66");
        // A type 0x59 packet whose first word is 32767 and whose other words are 0.
        socket.getInputStreamFeeder().write(packet(0x59, 32767, 0, 0, 0));
        socket.getInputStreamFeeder().flush();
        Backend.await(() -> lastToVivoHome() != null && lastToVivoHome().startsWith("ppgun|"));
        JSONObject frame = new JSONObject(lastToVivoHome().substring(6));
        // "ppgun|" is 6 characters. q0 is expected as 32767 / 32768, about 0.99997, which the
        // pattern "% 7.3f" prints as "  1.000".
        assertEquals(String.format("% 7.3f", 32767 / 32768f), frame.getString("q0"));
        // Closing the feeder ends the gun's stream, so the reading work can finish before the
        // @After wait.
        socket.getInputStreamFeeder().close();
    }

    @Test
    public void openingADownloadedItemRecordsWhenItWasOpened() throws Exception {
        // Opens the same xUtils database the client uses, by name, directory and version 2, so the
        // row saved here is the one updateActiveTime looks up by URL.
        DbManager shared = x.getDb(new DbManager.DaoConfig().setDbName(DefaultConfig.SDCARD_DB_NAME)
                .setDbDir(FileUtils.getDBDir()).setDbVersion(2));
        String url = Backend.SERVER.url() + "/files/com.vrgames.deepsea.apk";
        DownloadInfo2 row = new DownloadInfo2();
        row.setFileScheme("com.vrgames.deepsea");
        row.setFileUrl(url);
        // The row is marked INSTALLED with the package in fileScheme; opening it must set a
        // current open time above 0.
        row.setFileDownloadState(DownloadState.INSTALLED);
        shared.save(row);
        VivoClient.updateActiveTime(url);
        assertTrue(shared.selector(DownloadInfo2.class).where("fileUrl", "=", url).findFirst().getCurrentOpenTime() > 0);
    }
}
