/*
 * Splits an int into four big-endian bytes. For negatives the byte casts still keep the low eight
 * bits, so -1 gives FF FF FF FF.
 */
package com.sdk.security.device.util;

public class ByteUtil {
    public static byte[] toBytes(int i) {
        byte[] byteNum = new byte[4];
        byteNum[3] = (byte) (i % 256);
        i >>= 8;
        byteNum[2] = (byte) (i % 256);
        i >>= 8;
        byteNum[1] = (byte) (i % 256);
        i >>= 8;
        byteNum[0] = (byte) (i % 256);
        return byteNum;
    }
}
