/*
 * Shows a toast and re-shows it every two seconds on the context's main looper until the
 * accumulated time passes the requested total. setDuration stores the total and starts the
 * repeating runnable, and cancel stops it and resets the count.
 */
package com.taltato.appstore.common.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
	private Context context = null; 
	private Toast toast = null;
	private Handler handler = null;
	
	private int elapsed = 0; // 目标显示总时长
	private int totalDuration = 0; // 已累计时长
	final private int interval  = 2000; // 每次累计时长

	public static void showToast(Context context,String content){
		ToastUtil toastUtil = new ToastUtil(context);
		toastUtil.setMessage(content);
		toastUtil.setDuration(2000);
	}
	
	public static void showToast(Context context,int contentId){
		ToastUtil toastUtil = new ToastUtil(context);
		toastUtil.setMessage(context.getString(contentId));
		toastUtil.setDuration(2000);
	}

	public ToastUtil(Context context) {
		this.context = context;
		this.totalDuration = interval;
		if (null != this.context) {
			this.handler = new Handler(context.getMainLooper());
			this.toast = Toast.makeText(this.context, "", Toast.LENGTH_LONG);
		}
	}


	public void setMessage(String content) {
		if (this.toast != null) {
			this.toast.setText(content);
		}
	}
	
	public void setDuration(int elapsed) {
		this.elapsed = elapsed;
		if(this.toast != null){
			this.handler.post(updateRunnable);
		}
	}
	
	/**
	 * Needs a non-null context, since the handler and toast are created only then.
	 */
	public void cancel(){
		this.handler.removeCallbacks(updateRunnable);
		this.toast.cancel();
		this.totalDuration = interval;
	}
	


	
	/**
	 * Trace for showToast: the count starts at 2000 with a target of 2000. The first run shows the
	 * toast and raises the count to 4000, and the second run two seconds later finds 4000 past
	 * 2000 and cancels. A target of 0 repeats until cancel is called.
	 */
	private Runnable updateRunnable = new Runnable() {
		public void run() {
			toast.show();
			handler.postDelayed(updateRunnable, interval);
			
			if(0 ==  elapsed){// 未设置总时长，不累计
				
			}else if (totalDuration <= elapsed) {
				totalDuration += interval; // 时长累计，继续显示 
			} else { // 该显示结束了
				cancel();
			}
		}
	};
}
