/*
 * Computes a file's MD5 in 8 KB chunks and compares its lower-case hex form with the expected
 * value ignoring case; any failure, such as a missing file, gives false.
 */
package com.taltato.appstore.updateapk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 校验安装包文件的md5(不区分大小写)
 */
public class ApkVerifier {

    public static boolean verify(String path, String md5) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x turns each byte into two hex digits, for example -1 into "ff", so the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
