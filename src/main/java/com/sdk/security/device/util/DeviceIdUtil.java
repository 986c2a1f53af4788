/*
 * Supplies device identifiers: the telephony device ID and subscriber ID when the system returns
 * them, otherwise a random token. Both getters share the same fallback, generateRandomId. It packs
 * four ints through ByteUtil.toBytes and Base64-encodes the 16 bytes without line breaks, so the
 * fallback is always a 24-character string.
 */
package com.sdk.security.device.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

public class DeviceIdUtil {
    /**
     * Bytes 0-3 hold the seconds since the epoch and bytes 4-7 the low 32 bits of nanoTime. Bytes
     * 8-15 hold two Random ints.
     */
    public static final String generateRandomId() {
        int time = (int) (System.currentTimeMillis() / 1000);
        int nanoTime = (int) System.nanoTime();
        int rand1 = new Random().nextInt();
        int rand2 = new Random().nextInt();
        byte[] bTime = ByteUtil.toBytes(time);
        byte[] bNanoTime = ByteUtil.toBytes(nanoTime);
        byte[] bRand1 = ByteUtil.toBytes(rand1);
        byte[] bRand2 = ByteUtil.toBytes(rand2);
        byte[] bytes = new byte[16];
        System.arraycopy(bTime, 0, bytes, 0, 4);
        System.arraycopy(bNanoTime, 0, bytes, 4, 4);
        System.arraycopy(bRand1, 0, bytes, 8, 4);
        System.arraycopy(bRand2, 0, bytes, 12, 4);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Any exception from the telephony lookup is swallowed, such as a SecurityException when the
     * permission is missing. A null context, an absent service, or a null or empty ID all return a
     * fresh random ID, so callers never get null but may get a different value on each call.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager;
            if (context != null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(deviceId)) {
            return generateRandomId();
        }
        return deviceId;
    }

    /**
     * Same fallback as getDeviceId: a null or empty subscriber ID yields a new random ID on every
     * call.
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = null;
        try {
            TelephonyManager telephonyManager;
            if (context != null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    subscriberId = telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(subscriberId)) {
            return generateRandomId();
        }
        return subscriberId;
    }
}
