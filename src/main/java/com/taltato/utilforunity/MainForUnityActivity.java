/*
 * Extends the Unity player activity with public methods that hand work to the singleton helpers
 * AppManager, BatteryInfo, NetworkInfo, MemoryInfo and SystemInfo, plus time, dialog, toast and
 * vibration helpers. mContext is set to this activity in onCreate, and every method using it needs
 * onCreate to have run. On creation it also collects the installed apps through AppManager.
 */
package com.taltato.utilforunity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainForUnityActivity extends UnityPlayerActivity {

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		init();
	}

	private void init() {
		AppManager.getInstance().getAllApps(this);
	}
	
	/**
	 * Registers or unregisters the single BatteryInfo instance. Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered, so calls must
	 * come in pairs.
	 */
	public void registerBattery(boolean flags){
    	if(flags){
    		IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        	mContext.registerReceiver(BatteryInfo.getInstance(), mIntentFilter);    		
    	}else{
    		mContext.unregisterReceiver(BatteryInfo.getInstance());
    	}
    }
    
	/**
	 * Same pairing rule as registerBattery, here with the NetworkInfo instance on connectivity
	 * changes.
	 */
	public void registerNetWork(boolean flags){
    	if(flags){
	    	IntentFilter filter = new IntentFilter();
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        mContext.registerReceiver(NetworkInfo.getInstance(), filter);
    	}else{
    		mContext.unregisterReceiver(NetworkInfo.getInstance());
    	}
    }
	
	// 获取可用内存大小
	public long getAvailMemory() {
		// Free memory is queried twice, once for the toast text and once for the return value, so
		// the two numbers can differ slightly.
		ShowToast(Util.formatSize(MemoryInfo.getInstance().getAvailMemory(mContext)));
		return MemoryInfo.getInstance().getAvailMemory(mContext);
	}
	
	public String getConnectedType(){
		return NetworkInfo.getInstance().GetNetworkType(mContext);
	}
	
	// 安装apk
	public void installApk(String path) {
		AppManager.getInstance().installAPK(mContext, path);
	}

	// 根据包名得到版本名
	public String getAppPackageName(String pkgname) {
		return AppManager.getInstance().getAppVersion(pkgname);
	}

	// 根据包名启动对应的app
	public void openAppByPackageName(String pkgname) {
		AppManager.getInstance().startApp(mContext, pkgname);
	}
	
	public boolean isSamsungVrSupported(){
		return SystemInfo.getInstance().isSamsungVrSupported();

	}

	public String getSysTime() {
		// Uses the device's default time zone, giving for example 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	public void ShowDialog(String mTitle,String mContent){
		// Unlike ShowToast, this builds and shows the dialog on the calling thread, so it must be
		// called on the UI thread.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(mContext);
		   localBuilder.setTitle(mTitle).setMessage(mContent).setPositiveButton("Down", null);
		   localBuilder.show();
	}

	public void ShowToast(final String str) {
		// Unity calls in on its own thread, which has no looper for a toast.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void openView() {
		ShowToast("android openView");
	}

	public void SetVibrator() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The first entry is a delay and later entries alternate on and off: wait 200 ms, vibrate
		// 2000, pause 2000, vibrate 200, pause 200, vibrate 200. Repeat -1 plays it once.
		long[] pattern = { 200, 2000, 2000, 200, 200, 200 };
		vibrator.vibrate(pattern, -1);
	}

	public static int getSum(int a, int b) {
		return a + b;
	}

}
