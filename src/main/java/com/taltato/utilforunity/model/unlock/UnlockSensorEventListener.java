package com.taltato.utilforunity.model.unlock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Accelerometer listener that posts what 10 (shake) when the acceleration on any axis goes past
 * the threshold, at most once a second.
 */
public class UnlockSensorEventListener implements SensorEventListener {

    private static final int SENSOR_SHAKE = 10;
    private static final float THRESHOLD = 19f;

    private final Handler handler;
    private long lastShake;

    public UnlockSensorEventListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        long now = System.currentTimeMillis();
        if (now - lastShake > 1000 && (Math.abs(values[0]) > THRESHOLD || Math.abs(values[1]) > THRESHOLD
                || Math.abs(values[2]) > THRESHOLD)) {
            lastShake = now;
            handler.sendEmptyMessage(SENSOR_SHAKE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
