/*
 * Turns a byte count into text with two decimals and a unit: 1536 gives "1.50KB", 3,145,728 gives
 * "3.00MB", and 500 gives "500.00" with no unit.
 */
package com.taltato.utilforunity;

import java.text.DecimalFormat;

public class Util {

	/**
	 * 将字节数转换为带单位的字符串
	 */
	public static String formatSize(long size) {
		String suffix = null;
		float fSize = 0f;

		// Divides by 1024 once more only while the value is still at least 1024, stopping at GB.
		if (size >= 1024) {
			suffix = "KB";
			fSize = size / 1024f;
			if (fSize >= 1024) {
				suffix = "MB";
				fSize /= 1024;
			}
			if (fSize >= 1024) {
				suffix = "GB";
				fSize /= 1024;
			}
		} else {
			fSize = size;	
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
		if (suffix != null){
			resultBuffer.append(suffix);
		}
		return resultBuffer.toString();
	}
}
