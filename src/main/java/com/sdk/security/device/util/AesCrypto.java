/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns the ciphertext as uppercase
 * hex, and reverses that for decryption. Both encrypt and decrypt get the key from getKey, which
 * parses the hex digits in keyBytes into raw key bytes, then hand off to aesEncrypt or aesDecrypt.
 * Both of those build the same IV: a new block-sized byte array. Any exception along the way is
 * caught and surfaces as a null return, so callers must check for null rather than catch.
 */
package com.sdk.security.device.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    // AES key as 32 ASCII hex digits
    public static byte[] keyBytes = new byte[]{(byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};

    /**
     * A null seed or cleartext throws inside the try and yields null. Text is encoded with the
     * platform default charset. For example, a 5-character ASCII input pads to one 16-byte block,
     * giving 32 hex characters.
     */
    public static String encrypt(String seed, String cleartext) {
        String result = null;
        byte[] encryptResult = null;
        try {
            encryptResult = aesEncrypt(getKey(seed.getBytes()), cleartext.getBytes());
        } catch (Exception e) {
        }
        if (encryptResult != null) {
            result = bytesToHex(encryptResult);
        }
        return result;
    }

    /**
     * The input must be hex with an even length. A wrong key, broken padding, or a byte length
     * that is not a multiple of 16 makes doFinal throw, and the method returns null. The plaintext
     * is decoded with the platform default charset, as encrypt encoded it.
     */
    public static String decrypt(String seed, String encrypted) {
        String result = null;
        try {
            result = new String(aesDecrypt(getKey(seed.getBytes()), hexToBytes(encrypted)));
        } catch (Exception e) {
        }
        return result;
    }

    // The seed is ignored; the built-in key is always used
    private static byte[] getKey(byte[] aKey) {
        // The 32 ASCII hex characters become 16 bytes, two characters per byte, through
        // hexToBytes.
        return hexToBytes(new String(keyBytes, 0, 32));
    }

    private static byte[] aesEncrypt(byte[] raw, byte[] clear) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a freshly allocated array of the cipher block size (16 bytes for AES).
        // aesDecrypt builds an identical one, which is what lets the two round-trip.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(clear);
    }

    private static byte[] aesDecrypt(byte[] raw, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encrypted);
    }

    /**
     * len rounds down, so a trailing odd character is dropped: "ABC" yields the single byte 0xAB.
     * Each pair parses to 0..255, and byteValue wraps values above 127, so "FF" becomes -1. A
     * non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hex.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return result;
    }

    public static String bytesToHex(byte[] data) {
        // Null maps to an empty string rather than to null.
        if (data == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHex(buf, data[i]);
        }
        return buf.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The & 15 after the arithmetic shift keeps negative bytes in range. For b = -1, (b >> 4)
        // is -1 and masking gives 15, so the output is "FF".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 15)).append("0123456789ABCDEF".charAt(b & 15));
    }
}
