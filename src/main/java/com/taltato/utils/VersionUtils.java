/*
 * Compares and normalizes dotted version strings of up to three numeric parts.
 */
package com.taltato.utils;

public class VersionUtils {

    /**
     * 判断 newVer 是否比 oldVer 新
     */
    public static boolean isNewerVersion(String oldVer, String newVer) {
        if (newVer.isEmpty()) {
            // 如果目标版本为空，返回“未更新”
            return false;
        }

        // srcVer holds the parts of newVer and destVer holds those of oldVer. Each is padded to
        // three entries with "0", and parts after the third are ignored, so "1.2" is compared as
        // 1.2.0.
        String[] srcVer = new String[3];
        String[] destVer = new String[3];
        String[] newverInfo = newVer.split("\\.");
        String[] oldverInfo = oldVer.split("\\.");
        for (int i = 0; i < srcVer.length; i++) {
            if (i < newverInfo.length)
                srcVer[i] = newverInfo[i];
            else
                srcVer[i] = "0"; // 空白位置用 0
            // 填补
        }
        for (int i = 0; i < destVer.length; i++) {
            if (i < oldverInfo.length)
                destVer[i] = oldverInfo[i];
            else
                destVer[i] = "0"; // 空白位置用 0
            // 填补
        }

        // Compares major, then minor, then patch as integers, and returns true only at the first
        // strictly greater part whose earlier parts are equal. For old "1.2" and new "1.2.1": 1=1,
        // 2=2, 1>0 gives true, while equal versions give false. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(srcVer[0]) > Integer.parseInt(destVer[0])) {
            // 如果A的大版本号比B的大，返回“更新”
            return true;
        } else if (Integer.parseInt(srcVer[0]) >= Integer
                .parseInt(destVer[0])) {// 如果A的大版本号与B的相同

            if (Integer.parseInt(srcVer[1]) > Integer.parseInt(destVer[1])) {
                return true;
            } else if (Integer.parseInt(srcVer[1]) >= Integer
                    .parseInt(destVer[1])) {// 如果A的大版本号、中版本号同时大于或等于B的

                if (Integer.parseInt(srcVer[2]) > Integer.parseInt(destVer[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String normalizeVersion(String version) {
        // "1.2.debug" becomes "1.2" and then "1.2.0". A single part such as "3" gains only one
        // ".0", giving "3.0".
        if (version.endsWith("debug") || version.endsWith("release")) {
            version = version.replace(".debug", "").replace(".release", "");
        }
        if (version != null && !version.isEmpty()) {
            String verInfo[] = version.split("\\.");
            if (verInfo.length <= 2) {
                version = version + ".0";
            }
        }
        return version;
    }
}
