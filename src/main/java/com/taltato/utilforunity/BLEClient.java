/*
 * Static entry points for Bluetooth calls made through PPGUNController. init must run first to
 * store the activity and its base context. Each other method builds a new controller from a fresh
 * Builder and makes one call on it, so no controller is kept here between calls; only getQuatemion
 * calls register(512) before create.
 */
package com.taltato.utilforunity;

import android.app.Activity;
import android.content.Context;

import com.taltato.utilforunity.controller.PPGUNController;

public class BLEClient {

    private static Activity _activity;
    private static Context _context;

    /**
     * Must run before context() returns anything but null. It stores the activity's base context,
     * here and for the controller.
     */
    public static void init(Activity activity) {
        _activity = activity;
        _context = _activity.getBaseContext();
        VivoClient.setContext(_context); // the context PPGUNController works with
    }

    public static Context context() {
        return _context;
    }

    public static void getQuatemion(String address) {

        new PPGUNController.Builder()
                .register(512)
                .create()
                .connect(address);
    }

    public static void connectBlueTooth(String address) {

        new PPGUNController.Builder()
                .create()
                .connect(address);
    }

    public static void getBlueToothDevice() {

        new PPGUNController.Builder()
                .create()
                .getBlueToothDevices();
    }

    public static void doDiscovery() {

        new PPGUNController.Builder()
                .create()
                .doDiscovery();
    }

    public static void stopDiscovery() {

        new PPGUNController.Builder()
                .create()
                .stopDiscovery();
    }
}
