// Stand-in for the head-tracking sensor SDK: no USB sensor is attached, so the sensor type is 9
// ("no sensor") and the data is the identity quaternion.
package com.TaltaTo.sensor;

import android.app.Activity;

public class TaltatoDeviceManager {
    public static final int NO_SENSOR = 9;

    private int touchMode;
    private final SensorData sensorData = new SensorData();

    public TaltatoDeviceManager(Activity activity, int supportType) {
    }

    public int GetTouchMode() {
        return touchMode;
    }

    public void SetTouchMode(int mode) {
        touchMode = mode;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public String GetVer() {
        return "";
    }

    public String GetBoardID() {
        return "";
    }

    public int getSensorType() {
        return NO_SENSOR;
    }

    public SensorData getmSensorData() {
        return sensorData;
    }

    public static class SensorData {
        public float w = 1f, x, y, z;
    }
}
