package com.taltato.utilforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.utilforunity.controller.AppController;
import com.taltato.utilforunity.model.CountService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** VivoClient as the VR home's Unity scene calls it; what it says goes to ReceiveFromVivoHome. */
@RunWith(RobolectricTestRunner.class)
public class VivoClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainForUnityActivity unity;

    @Before
    public void theSceneInitsTheClient() {
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        VivoClient.init(unity);
    }

    /** Everything ReceiveFromVivoHome got so far. */
    private static List<String> toVivoHome() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>();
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
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    private void storeRunning(boolean running) {
        ActivityManager.RunningAppProcessInfo store = new ActivityManager.RunningAppProcessInfo();
        store.processName = "com.taltato.appstore";
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                running ? Collections.singletonList(store) : Collections.emptyList());
    }

    @Test
    public void theStoreAnswersTokenDownloadAndLoginQuestionsByBroadcastOrThroughItsProvider() {
        Backend.login(app);
        storeRunning(true);
        VivoClient.getTokenFromVivoHome();
        Backend.await(() -> lastToVivoHome() != null && lastToVivoHome().startsWith("GetLoginToken|"));
        VivoClient.pauseDownloadToVivoHome("106", "0");
        assertEquals("success", lastToVivoHome());

        storeRunning(false);
        VivoClient.sendMessageToVivoHome("islogin");
        assertEquals("GetLoginState|1", lastToVivoHome());
    }

    @Test
    public void deviceQuestionsAreAnswered() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        VivoClient.getDeviceId();
        assertEquals("deviceId|860000000000001", lastToVivoHome());
        assertTrue(VivoClient.isVRHomeInstalled());
        assertFalse(VivoClient.hasTaltaToUsb());

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(VivoClient.getWriteStatusPermission());
        VivoClient.checkPermission();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theSignalLevelIsReportedAsItChanges() throws Exception {
        VivoClient.startListenSignal();
        shadowOf(Looper.getMainLooper()).idle();
        SignalStrength strength = SignalStrength.class.getConstructor().newInstance();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(strength);
        assertEquals("signalStrength|" + strength.getLevel(), lastToVivoHome());
    }

    @Test
    public void anAppSessionIsTimedAndTheVrHomeComesBack() {
        VivoClient.startCountService("com.vrgames.fruitslicer", 0);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(CountService.class, start).create().startCommand(0, 1);
        Backend.await(() -> "count|{\"isOld\":false,\"packageName\":\"com.vrgames.fruitslicer\"}".equals(lastToVivoHome()));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainForUnityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedVrAppsAreListedAndLauncherIconsFoundByPackage() {
        Device.installVrApp(app, "com.vrgames.bubblepop", 15);
        VivoClient.getVRAppList();
        String list = lastToVivoHome();
        assertTrue(list, list.startsWith("vrapp list|") && list.contains("com.vrgames.bubblepop"));

        AppController.getInstance().initAppInfo();
        String icon = VivoClient.getIconPath("com.vrgames.bubblepop");
        assertTrue(icon, icon.endsWith(".png") && new File(icon).exists());
    }
}
