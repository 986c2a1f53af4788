/*
 * Broadcast receiver that on each ACTION_TIME_TICK sends "curtime|<time>" to the Unity object
 * ReceiveFromPlatform through method Receive. The time uses the last pattern given to
 * getCurSysTime, "HH:mm" at first.
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取系统时间
 *
 */
public class TimeInfo extends BroadcastReceiver
{
	private static TimeInfo instance;
	private String m_sformat = "HH:mm";
	
	// 这里是静态变量，一次加载只会得到一个实例
	public static TimeInfo getInstance()
	{
		if (instance == null)
		{
			instance = new TimeInfo();
		}
		return instance;
	}

	public void sendCurSystime()
	{
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "curtime" + "|" + getCurSysTime(m_sformat));
	}

	public void onReceive(Context context, Intent intent)
	{
		// Android delivers ACTION_TIME_TICK once a minute and only to receivers registered in
		// code.
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
		{
			sendCurSystime();
		}
	}
    
    /**
    * 取得系统时间
    */
    public String getCurSysTime(String s) 
    { 
    	// A non-null pattern is stored, so later ticks use it too.
    	if(s != null){
    	   m_sformat = s;
    	}
        SimpleDateFormat sdf = new SimpleDateFormat(m_sformat); 
        return sdf.format(new Date(System.currentTimeMillis())); 
    } 
}
