package com.taltato.utilforunity.util;

import com.taltato.appstore.common.util.CommonLog;

/**
 * 日志，交给CommonLog输出
 */
public class LogUtil {

    public static void i(String msg) {
        CommonLog.info(msg);
    }

    public static void e(String msg) {
        CommonLog.error(msg);
    }

    public static void d(String tag, String msg) {
        CommonLog.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        CommonLog.error(tag, msg);
    }
}
