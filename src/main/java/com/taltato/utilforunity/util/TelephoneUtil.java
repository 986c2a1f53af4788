package com.taltato.utilforunity.util;

import android.telephony.SignalStrength;

import com.sdk.security.device.util.DeviceIdUtil;
import com.taltato.utilforunity.VivoClient;

/**
 * 设备标识与信号强度
 */
public class TelephoneUtil {

    /** IMEI，取不到时为随机生成的标识 */
    public static String getIMEI() {
        return DeviceIdUtil.getDeviceId(VivoClient.context());
    }

    /** 信号格数0-4 */
    public static int getLevel(SignalStrength signalStrength) {
        return signalStrength.getLevel();
    }
}
