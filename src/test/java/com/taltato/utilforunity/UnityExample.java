/*
 * Runs a scene's calls against the library once and prints the results instead of asserting them.
 * It binds Taltato to a set-up MainForUnityActivity and prints sensor, system, language, network
 * and time values. It then starts the device service and several registrations, fires one battery
 * broadcast, and starts the app scan and an update check.
 */
package com.taltato.utilforunity;

import android.app.Application;
import android.content.Intent;

import com.taltato.appstore.Backend;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Does a Unity scene's part with the Unity library: binds Taltato to the Unity activity, calls a
 * handful of its methods, and prints what they return and what reached the Unity stand-in. Not
 * part of the test run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scene() {
        MainForUnityActivity activity = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        Taltato taltato = new Taltato();
        taltato.SetUnityActivity(activity);
        System.out.println("isSensorSupported -> " + taltato.isSensorSupported());
        System.out.println("getSystemInfo -> " + Arrays.toString(taltato.getSystemInfo()));
        System.out.println("getSystemLanguage -> " + taltato.getSystemLanguage());
        System.out.println("getConnectedType -> " + taltato.getConnectedType());
        System.out.println("getSysTime -> " + taltato.getSysTime("HH:mm"));
        taltato.startTaltatoDeviceService(true);
        System.out.println("getSensorData -> " + taltato.getSensorData().length + " floats");
        taltato.registerBattery(true);
        // Level 80 of 100 is sent after registering, so the battery receiver has something to
        // report.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        taltato.registerTime(true);
        taltato.initAllApps();
        taltato.toGetUpdateInfo("com.taltato.appstorevrhome");
        // Waits for the first message whose method starts with getUpdateInfo, success or not,
        // because the update check answers in the background; the count printed next includes it.
        Backend.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].startsWith("getUpdateInfo")));
        System.out.println(UnityPlayer.messages.size() + " messages reached Unity (printed above as UnitySendMessage)");
    }
}
