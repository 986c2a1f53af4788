/*
 * Wakes the screen and turns off the keyguard when a shake is detected. start() registers
 * UnlockSensorEventListener on the accelerometer and gives it mHandler. A message with what equal
 * to SENSOR_SHAKE makes the handler run action(), and stop() unregisters the listener. The static
 * isOn flag makes repeated start or stop calls do nothing.
 */
package com.taltato.utilforunity.controller;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.model.unlock.UnlockSensorEventListener;
import com.taltato.utilforunity.util.LogUtil;

public class UnlockController {
	
	private static UnlockController instance = null;
		
	private SensorEventListener sensorEventListener;
	private Vibrator vibrator = null;
	private SensorManager sensorManager;
	/**
	 * Static, so it is shared by everything in the process, and it is true only between start()
	 * and stop().
	 */
	private static boolean isOn = false;
	
	/**
	 * Message code the sensor listener must post to trigger action().
	 */
	private final static int SENSOR_SHAKE = 10;
	
	private UnlockController(){
		vibrator = (Vibrator) VivoClient.context().getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = null;
		// mHandler is already set at this point, because all field initializers run before the
		// constructor body, wherever they appear.
		sensorEventListener = new UnlockSensorEventListener(mHandler);
	}
	
	public static UnlockController getInstance(){
		if (instance == null){
			synchronized (UnlockController.class){
				if (instance == null)
					instance = new UnlockController();
			}
		}
		return instance;
	}
	
	public void start(){
		if (!isOn){
			// The SensorManager is fetched on each start and set back to null in stop. That null
			// marks that no listener is registered.
			sensorManager = (SensorManager) VivoClient.context().getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(sensorEventListener, 
									       sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
									       SensorManager.SENSOR_DELAY_NORMAL);
			isOn = true;
		}
	}
	
	public void stop(){
		if (isOn){
			if (sensorManager != null){
				sensorManager.unregisterListener(sensorEventListener);
				sensorManager = null;
			}
			isOn = false;
		}
	}
	
	/**
	 * Built on the main looper, so action() runs on the main thread.
	 */
	private Handler mHandler = new Handler(VivoClient.context().getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE: 
					action();
					
				break;
			}
		}
	};
	
	private void action(){
		LogUtil.i("action");
		
		PowerManager  pManager = (PowerManager) VivoClient.context().getSystemService(Context.POWER_SERVICE);
		@SuppressWarnings("deprecation")
		WakeLock mWakelock = pManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");      
		mWakelock.acquire();
		mWakelock.release();
		
		
		KeyguardManager mKeyguardManager = (KeyguardManager)VivoClient.context().getSystemService(Context.KEYGUARD_SERVICE);
		// Each shake creates a new KeyguardLock with the tag "unLock" and disables the keyguard.
		// This class never re-enables it.
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
		mKeyguardLock.disableKeyguard();
		
		
		
	}
}
