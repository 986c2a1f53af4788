/*
 * Reports device facts: the kernel version from /proc/version, the Android release, model and
 * build display, whether the model matches a fixed list, a sensor type code, the system language
 * and the storage volume paths. Several methods also send log text to the Unity object
 * ReceiveFromPlatform through UnitySendMessage, method AndroidReceive, in the form "log|<text>".
 * Model checks match substrings of Build.MODEL, so any model string that contains a listed code
 * counts.
 */
package com.taltato.utilforunity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 获取手机相关信息
 */
public class SystemInfo
{
	private static SystemInfo instance;

	// 这里是静态变量，一次加载只会得到一个实例
	public static SystemInfo getInstance()
	{
		if (instance == null)
		{
			instance = new SystemInfo();
		}
		return instance;
	}

	public String[] getVersion()
	{
		// Entries that are not filled keep the literal text "null". str[0] is the third
		// whitespace-separated token of the first /proc/version line, so "Linux version 3.10.0
		// (...)" gives "3.10.0".
		String[] str =
		{ "null", "null", "null", "null" };
		try
		{
			FileReader fr = new FileReader("/proc/version");
			BufferedReader br = new BufferedReader(fr, 8192);
			str[0] = br.readLine().split("\\s+")[2];
			br.close();
		} catch (IOException e)
		{
		}
		// Rom版本
		str[1] = Build.VERSION.RELEASE;// RELEASE android版本
		str[2] = Build.MODEL;// 手机型号
		str[3] = Build.DISPLAY;// Build号
		return str;
	}

	public boolean isSamsungVrSupported()
	{
		return Build.MODEL.contains("SM-N910") || Build.MODEL.contains("SM-N916")
				|| Build.MODEL.contains("SM-N920") || Build.MODEL.contains("SM-G920")
				|| Build.MODEL.contains("SM-G925") || Build.MODEL.contains("SM-G928");
	}
	/**
	 * Returns 1 for the same model list as isSamsungVrSupported, 2 for one other model and 0
	 * otherwise; the list is written out twice, so a change has to be made in both places.
	 */
	public int isSensorSupported()
	{
		// The model is sent to the Unity side on every call, and again with " false" appended when
		// no branch matches.
		UnityPlayer.UnitySendMessage( "ReceiveFromPlatform", "AndroidReceive", "log"  + "|" + Build.MODEL);
		int tmpSensorType = 0;
		if (Build.MODEL.contains("SM-N910") || Build.MODEL.contains("SM-N916")
				|| Build.MODEL.contains("SM-N920") || Build.MODEL.contains("SM-G920")
				|| Build.MODEL.contains("SM-G925") || Build.MODEL.contains("SM-G928"))
		{
			tmpSensorType = 1;
			
		} else if (Build.MODEL.contains("ZTE A2017"))
		{
			tmpSensorType = 2;
		}else
		{
			UnityPlayer.UnitySendMessage( "ReceiveFromPlatform", "AndroidReceive", "log"  + "|" + Build.MODEL + " false");
			tmpSensorType = 0;
		}
		return tmpSensorType;
	}

	public boolean isSupportFocusModel()
	{
		return Build.MODEL.contains("ZTE A2015");
	}

	@SuppressWarnings("deprecation")  
	public String getSystemLanguage(Context context){
		UnityPlayer.UnitySendMessage( "ReceiveFromPlatform", "AndroidReceive", "log"  + "|" + "getSystemLanguage");
		// Configuration.locale is deprecated, hence the suppression; getLanguage returns only the
		// language code, for example "en" for en_US.
		Locale c = context.getResources().getConfiguration().locale;
		UnityPlayer.UnitySendMessage( "ReceiveFromPlatform", "AndroidReceive", "log"  + "|" + "getSystemLanguage=" +c.toString());
		return c.getLanguage();
	}
	
	/**
	 * Looks up getVolumePaths on StorageManager by reflection. Returns null when the service or
	 * method is missing or when the call throws one of the caught exceptions, and otherwise
	 * returns the array, logging each path to Unity.
	 */
	public String[] getVolumePaths(Context context)
	{
		String[] path = null;
		try
		{
			Method method_getVolumePaths;
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			if (storageManager != null)
			{
				Class<?> cls_StorageManager = storageManager.getClass();
				try
				{
					method_getVolumePaths = cls_StorageManager.getMethod("getVolumePaths");
				} catch (NoSuchMethodException e)
				{
					method_getVolumePaths = null;
					e.printStackTrace();
				}
			} else
			{
				method_getVolumePaths = null;
			}
			path = method_getVolumePaths != null ? (String[]) method_getVolumePaths.invoke(storageManager) : null;
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		if (path != null)
		{
			for(int i=0;i<path.length;i++){
				UnityPlayer.UnitySendMessage( "ReceiveFromPlatform", "AndroidReceive", "log"  + "|" + "path " + i + "=" + path[i]);
			}
		}
		
		return path;
	}
	
	/**
	 * Static, so it needs no instance; DefaultConfig.initLocalPath builds its save paths on this
	 * value.
	 */
	public static String GetInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
