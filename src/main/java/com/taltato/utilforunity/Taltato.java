/*
 * Bridges a Unity game to Android device services. Unity calls the public methods of one instance,
 * which forward to singleton helpers, to the head-tracking TaltatoDeviceManager and to
 * ScreenBrightnessUtil, and results go back through UnityPlayer.UnitySendMessage to the
 * "ReceiveFromPlatform" object. SetUnityActivity must run first: it stores the activity and its
 * base context, which many methods check for null before returning a fallback such as -1, 0, null
 * or false. The device manager is created lazily by startTaltatoDeviceService, and getSensorData
 * reads its quaternion and turns it into a 4x4 matrix. Update-check callbacks from UpdateHelper
 * are relayed to Unity as named messages.
 */
package com.taltato.utilforunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.TaltaTo.sensor.TaltatoDeviceManager;
import com.unity3d.player.UnityPlayer;
import com.taltato.utilforunity.util.ScreenBrightnessUtil;
import com.taltato.utils.UpdateHelper;

public class Taltato implements UpdateHelper.UpdateListener{

	public Activity m_UnityActivity;
	public Context m_UnityContext;
	/**
	 * Stays null until startTaltatoDeviceService runs with an activity set; the methods that guard
	 * on it return their fallback until then.
	 */
	private TaltatoDeviceManager mTaltatoDeviceManager = null;
	private TaltatoDeviceManager.SensorData mSensorData = null;
	private ScreenBrightnessUtil screenBrightnessUtil = null;
	
	/**
	 * Applied by initVRBrightness(true); setBrightness elsewhere receives the system level scaled
	 * from 0-255 to 0-100, so 50 is on that 0-100 scale.
	 */
	private static int BRIGHTNESS = 50;
		
	public void SetUnityActivity(Activity activity){
		
		this.m_UnityActivity  = activity;	
		// This base context is the one receivers are registered on and helpers are given.
		m_UnityContext  = m_UnityActivity.getBaseContext();

		// Reports the activity class and the sensor support level to Unity as a "log|" message.
		showLog(m_UnityActivity.getClass().getName()+ " " + isSensorSupported());
	}
	
	public void SensorReset()
	{
	}

	private static final String ZTEVR = "ztevr";
	
	public void initztevr(int vrType)
	{
	}
	
	public void toPlayMoiveForNoUrl(int type,String filePath,String title,String thumbUrl,String happyCode,String language)
	{
	}

	public boolean getMyDownload()
	{
		return true;
	}
	
	/**
	 * Valid modes are 0 and 1; any other value, such as the -1 passed at startup, becomes 0 when
	 * sensor support is 1 or 2 and 1 otherwise. SetTouchMode is only called when the mode differs
	 * from the current one; false means no device manager exists yet.
	 */
	public boolean setTouchMode(int nMode)
	{
		
		if (mTaltatoDeviceManager != null) {
			// Out-of-range mode: pick a default from the sensor support level
			if(nMode < 0 || nMode > 1)
			{
				int n = isSensorSupported();
				if(n == 1 || n == 2)
				{
					nMode = 0;
				}
				else
				{
					nMode = 1;
				}
			}
			if(nMode != mTaltatoDeviceManager.GetTouchMode())
			{
				mTaltatoDeviceManager.SetTouchMode(nMode);
			}
			
			return true;
		}
		return false;
	}
	
	public int getTouchMode()
	{
		
		if (mTaltatoDeviceManager != null) {
			return mTaltatoDeviceManager.GetTouchMode();
		}
		// -1 tells the caller that no device manager exists yet.
		return -1;
	}
	
	/**
	 * With true, a new util is built, the system mode and level are logged, then manual mode and
	 * level 50 are forced. With false, and only if a util was built before, the mode follows the
	 * system's automatic setting and the level is the system value scaled, e.g. 128 gives
	 * 128/255*100 = 50.2, cast to 50. Exceptions are only logged.
	 */
	public void initVRBrightness(boolean b) {

		if(m_UnityActivity!=null){
			try {

				if (!b) {
					if (screenBrightnessUtil != null) {
						// 状态改变
						if (screenBrightnessUtil.getSystemAutomaticMode()) {
							screenBrightnessUtil.setMode(1);
						} else {
							screenBrightnessUtil.setMode(0);
						}
						// 亮度改变 0-255
						screenBrightnessUtil.setBrightness((int) ((float) screenBrightnessUtil.getSystemBrightness() / 255f * 100f));
					}
				} else {
					screenBrightnessUtil = ScreenBrightnessUtil.Builder(m_UnityContext);
					if (screenBrightnessUtil != null) {
						showLog("changeAppBrightness ff=" + screenBrightnessUtil.getSystemAutomaticMode() + " " + screenBrightnessUtil.getSystemBrightness());
						
						screenBrightnessUtil.setMode(0);
						screenBrightnessUtil.setBrightness(BRIGHTNESS);
					}
					
				}

			} catch (Exception e) {
				showLog("changeAppBrightness=" + e.getMessage());
			}
		}
	}
	

	/**
	 * A fresh util is built on each call, and the value is applied only when the system is not in
	 * automatic mode.
	 */
	public void changeScreenBrightness(int value) {
		
		if(m_UnityActivity!=null){
			ScreenBrightnessUtil brightness = ScreenBrightnessUtil.Builder(m_UnityActivity);
			if (brightness != null){
				if (!brightness.getSystemAutomaticMode()) {
					brightness.setBrightness(value);
				}
			}
		}
	}

	public int getScreenBrightness() {
		int value = -1;
		if(m_UnityActivity!=null){
			ScreenBrightnessUtil brightness = ScreenBrightnessUtil.Builder(m_UnityActivity);
			if (brightness != null){
				if (!brightness.getSystemAutomaticMode()) {
					// Scales 0-255 to 0-100, e.g. 255 gives 100 and 64 gives 25; -1 stays when
					// automatic mode is on or no activity is set.
					value = (int) ((float) brightness.getSystemBrightness() / 255f * 100f);
				}
			}
		}
		return value;
	}
	
	/**
	 * With an existing manager, true resumes it and false pauses it. The first call with an
	 * activity set creates it, applies the default touch mode and resumes it only when b is true.
	 * With neither a manager nor an activity nothing happens.
	 */
	public void startTaltatoDeviceService(boolean b) {

		if (mTaltatoDeviceManager != null) {
			if(b)
			{
			mTaltatoDeviceManager.onResume();
			}
			else {
			mTaltatoDeviceManager.onPause();
			}
		} else {
			if(m_UnityActivity!=null){
				mTaltatoDeviceManager = new TaltatoDeviceManager(m_UnityActivity, isSensorSupported());
				// -1 is out of range, so setTouchMode picks the default from the sensor support
				// level.
				setTouchMode(-1);
			if(b)
				mTaltatoDeviceManager.onResume();
			}
		}
	}
	
	/**
	 * Does nothing when the service was never started.
	 */
	public void destroyTaltatoDeviceService() {
		
		if (mTaltatoDeviceManager != null) {
			mTaltatoDeviceManager.onDestroy();
		}
	}

	public String getSensorVer() {
		if (mTaltatoDeviceManager != null) {
			return mTaltatoDeviceManager.GetVer();
		}
		return null;
	}

	public String getBoardID() {
		if (mTaltatoDeviceManager != null) {
			return mTaltatoDeviceManager.GetBoardID();
		}
		return null;
	}

	/**
	 * Starts at 9; types below 9 produce sensor data here and count as USB in use in isUsbUsered.
	 */
	private int sensorType = 9;

	public float[] getSensorData() {

		if (mTaltatoDeviceManager != null) {
			// On each change of type, Unity gets "UsbWorked" carrying the previously stored type,
			// since sensorType is only updated on the next line.
			if (sensorType != mTaltatoDeviceManager.getSensorType()) {
				UnityPlayer.UnitySendMessage("ReceiveFromPlatform",
						"UsbWorked", Integer.toString(sensorType));
			}

			sensorType = mTaltatoDeviceManager.getSensorType();

			if (sensorType < 9) {
				mSensorData = mTaltatoDeviceManager.getmSensorData();
				return FromQuat(mSensorData);
			}
		}

		// An empty array is returned when there is no manager or the type is 9 or more, so Unity
		// can test the length.
		return defaultFloat;
	}

    /**
     * Reused by every getSensorData call, so callers receive the same array, overwritten on the
     * next read.
     */
    private float[] headData = new float[16];
    private float[] defaultFloat = new float[0];

	/**
	 * Fills a column-major rotation matrix with zero translation and 15 set to 1. The identity
	 * quaternion w=1, x=y=z=0 gives 1 at indices 0, 5, 10 and 15 and 0 elsewhere. No normalization
	 * is done, so a pure rotation needs a unit quaternion.
	 */
	private float[] FromQuat(TaltatoDeviceManager.SensorData data)
	{
	    // Convert the quaternion to a 4x4 rotation matrix.
	    headData[0] = data.w * data.w + data.x * data.x - data.y * data.y - data.z * data.z;
	    headData[4] = 2 * (data.x * data.y - data.w * data.z);
	    headData[8] = 2 * (data.x * data.z + data.w * data.y);
	    headData[12] = 0;

	    headData[1] = 2 * (data.x * data.y + data.w * data.z);
	    headData[5] = data.w * data.w - data.x * data.x + data.y * data.y - data.z * data.z;
	    headData[9] = 2 * (data.y * data.z - data.w * data.x);
	    headData[13] = 0;

	    headData[2] = 2 * (data.x * data.z - data.w * data.y);
	    headData[6] = 2 * (data.y * data.z + data.w * data.x);
	    headData[10] = data.w * data.w - data.x * data.x - data.y * data.y + data.z * data.z;
	    headData[14] = 0;

	    headData[3] = 0;
	    headData[7] = 0;
	    headData[11] = 0;
	    headData[15] = 1;

	    return headData;
	}

	/**
	 * Generic logs all go to AndroidReceive with a "log|" prefix.
	 */
	private void showLog(String s) {
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "AndroidReceive",
				"log|" + s);
	}

	/**
	 * Here the tag itself is the Unity method name, so each callback gets its own receiver.
	 */
	private void showLog(String funcTag,String s) {
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform", funcTag,s);
	}
	

	/**
	 * A call with false must follow a matching true call, since Context.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered; the same rule holds for the
	 * time, audio and network receivers below.
	 */
	public void registerBattery(boolean b) {
		if (m_UnityContext != null) {
			
			if (b) {
				
				IntentFilter intent = new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED);
				
				m_UnityContext.registerReceiver(BatteryInfo.getInstance(),
						intent);
				
			} else {
				
				m_UnityContext.unregisterReceiver(BatteryInfo.getInstance());
			}
		}
	}

	public void registerTime(boolean b) {
		if (m_UnityContext != null) {
			
			if (b) {
				
				IntentFilter intent = new IntentFilter(Intent.ACTION_TIME_TICK);
				
				m_UnityContext.registerReceiver(TimeInfo.getInstance(), intent);
				// ACTION_TIME_TICK arrives only once a minute, so the current time is pushed
				// straight after registering.
				TimeInfo.getInstance().sendCurSystime();
			} else {
				
				m_UnityContext.unregisterReceiver(TimeInfo.getInstance());
			}
		}
	}

	public void registerAudio(boolean b) {
		if (m_UnityContext != null) {
			
			if (b) {
				
				IntentFilter intent = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
				
				m_UnityContext.registerReceiver(AudioInfo.getInstance(), intent);
				
			} else {
				
				m_UnityContext.unregisterReceiver(AudioInfo.getInstance());
			}
		}
	}
	
	public void initAllApps(){
		if(m_UnityContext != null){
			AppManager.getInstance().getAllApps(m_UnityContext);
		}
	}
	
	public void  registerNetWork(boolean b){
    	if (m_UnityContext != null) {
			
			if (b) {
				
				IntentFilter intent = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
				
				m_UnityContext.registerReceiver(NetworkInfo.getInstance(), intent);
				
			} else {
				
				m_UnityContext.unregisterReceiver(NetworkInfo.getInstance());
			}
		}
	}

	/**
	 * 0 is returned when no context is set.
	 */
	public long getAvailMemory() {
		if (m_UnityContext != null) {
			
			return MemoryInfo.getInstance().getAvailMemory(m_UnityContext);
			
		} else
           return 0;

	}
	
	public String getConnectedType(){
		
		   if (m_UnityContext != null) {
				
				return NetworkInfo.getInstance().GetNetworkType(m_UnityContext);
				
			} else 
	           return null;
	}
	
	public void installApk(String s) {
		if (m_UnityContext != null) {
			AppManager.getInstance().installAPK(m_UnityContext, s);
		}
	}

	public String getAppPackageName(String strPackage) {
		return AppManager.getInstance().getAppVersion(strPackage);
	}

	public boolean isSamsungVrSupported() {
		return SystemInfo.getInstance().isSamsungVrSupported();
	}

	public int isSensorSupported() {
		return SystemInfo.getInstance().isSensorSupported();
	}

	public String getSysTime(String strFormat) {
		return TimeInfo.getInstance().getCurSysTime(strFormat);
	}

	public String[] getSystemInfo() {
		return SystemInfo.getInstance().getVersion();
	}
	

	public int getAudioMaxValue() {

		if (m_UnityContext != null) {
			
			return AudioInfo.getInstance().getAudioMaxValue(m_UnityContext);
			
		} else {
			
			return -1;
		}
	}
	
	public int getAudioCurrentValue() {
		if (m_UnityContext != null) {
			
			return AudioInfo.getInstance().getAudioCurrentValue(m_UnityContext);
			
		} else {
			
			return -1;
		}
	}
	
	/**
	 * Guards on the activity but passes the context; SetUnityActivity sets both together.
	 */
	public void setAudioValue(int value){
		if(m_UnityActivity != null){
			AudioInfo.getInstance().setAudioValue(m_UnityContext,value);
		}
	}
	
	
	public void openAppByPackageName(String s) {
		if (m_UnityContext != null) {
			AppManager.getInstance().startApp(m_UnityContext, s);
		}
	}
	
	public void openAppByPackageName(String s, String strClass) {
		if (m_UnityContext != null) {
			AppManager.getInstance().startApp(m_UnityContext, s,strClass);
		}
	}
	
	public void openAppByPackageName(String s, String strClass, String strKeyValue) {
		if (m_UnityContext != null) {
			AppManager.getInstance().startApp(m_UnityContext, s,strClass, strKeyValue);
		}else{
			showLog("error openAppByPackageName =" + strKeyValue);
		}
		
	}
	
	public boolean isSupportFocusModel(){
		return SystemInfo.getInstance().isSupportFocusModel();
		
	}
	
	/**
	 * True only when a manager exists and its sensor type is below 9.
	 */
	public boolean isUsbUsered(){
		if (mTaltatoDeviceManager != null) {
			
			if (mTaltatoDeviceManager.getSensorType() < 9) {
				return true;
			}
		
			return false;
		}
		return false;
	}
	
	/**
	 * The context is passed without a null check, so SetUnityActivity should come first.
	 */
	public  void registerBoradcastReceiver(boolean b){
		if(b){
			BleService.getInstance().registerBoradcastReceiver(m_UnityContext);
		}else{
			BleService.getInstance().unregisterReceiver(m_UnityContext);
		}
	}
	
	public String getSystemLanguage(){
		showLog("to getSystemLanguage----");
		return SystemInfo.getInstance().getSystemLanguage(m_UnityActivity);
		
	}


	public String isAppInstalled(String strPackageName) {
		
		return AppManager.getInstance().isAppInstalled(m_UnityActivity,strPackageName);
	}

	public boolean isHaveGYROSCOPE(){
		// Needs m_UnityContext set; this reports whether the device exposes a gyroscope at all.
		SensorManager sensorManager=(SensorManager) m_UnityContext.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!=null;
	}
	

	public String[] getVolumePaths(){
    	return SystemInfo.getInstance().getVolumePaths(m_UnityActivity);
    }

	/**
	 * This instance is the listener, so results arrive through getUpdateInfo and the download
	 * callbacks below.
	 */
	public void toGetUpdateInfo(String appKey){
		showLog("toGetUpdateInfo appkey="+appKey);
		if(m_UnityContext != null){
			UpdateHelper.getInstance().checkUpdate(m_UnityContext,this,appKey,true,null,null,null);
		}else{
			showLog("toGetUpdateInfo m_UnityContext = null");
		}
		
    }
	
	public void toDownloadApk(){
		showLog( "toDownloadApk");
		UpdateHelper.getInstance().startDownload();
    }
	
	
	/**
	 * The success flag only selects the Unity method name; the payload is passed unchanged.
	 */
	@Override
	public void getUpdateInfo(boolean success, String jsonOrMsg) {
		if(success){
			showLog("getUpdateInfoSuccess",jsonOrMsg);
		}else{
			showLog("getUpdateInfoFail",jsonOrMsg);
		}
	}
	
	@Override
	public void downloadApkIng(long total, long current) {
		// Progress is sent as "current|total", e.g. "512|2048".
		showLog("downloadApkIng", current+"|"+ total);
	}
	
	@Override
	public void downloadApk(boolean success) {
		// The boolean is encoded as "1" or "0" for Unity.
		showLog("downloadApk",success ? "1":"0");
		
	}

	@Override
	public void startPatch() {
		showLog("startPatch","");
		
	}

	@Override
	public void patched(int isSuccess) {
		showLog("patched",isSuccess+"");
		
	}
	
	/**
	 * The context class name is both sent to Unity's "Receive" method and returned.
	 */
	public String getMyContextName(){
		if (m_UnityContext != null) {

			UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", m_UnityContext.getClass().getName());

			return m_UnityContext.getClass().getName();

		} else {
			return null;
		}
		
	}

	public int mySum(int lhs,int rhs)
	{
	  return lhs+rhs;
	}

}
