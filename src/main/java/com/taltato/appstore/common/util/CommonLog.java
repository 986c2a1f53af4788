/*
 * Logs under a default tag of "common". debug and info discard their messages, and only error
 * reaches Log.e.
 */
package com.taltato.appstore.common.util;

import android.util.Log;

public class CommonLog{

	public static boolean enabled = true;

	public static void debug(String tag,String content) {
	}
	
	public static void info(String tag,String content) {
    }
	public static void error(String tag,String content){
		Log.e(tag, content);
	}

	public static void debug(String content) {
		debug("common", content);
	}

	public static void info(String content) {
        info("common", content);
    }

	public static void error(String content){
		error("common",content);
	}

}
