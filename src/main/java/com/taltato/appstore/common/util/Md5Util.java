/*
 * Hashes the string's bytes in the platform default charset with MD5. It returns the 16-byte
 * digest as 32 lowercase hex characters, or an empty string if MD5 is unavailable.
 */
package com.taltato.appstore.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5算法实现的工具类
 */

public class Md5Util {
	/**
	 * 给一个字符串在MD5算法下的字符串(16进制字符串表示)
	 * 
	 * @param in 输入字符串
	 * @return string-content
	 */
	public static String md5(String in) {
		String out = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(in.getBytes());
			byte[] sum = md.digest();
			StringBuffer sb = new StringBuffer();
			String tmp;
			for (int index = 0; index < sum.length; index++) {
				// Masking with 0xFF maps a negative byte into 0–255, so -1 becomes ff. 0x0A gives
				// a single a, which is padded to 0a below.
				tmp = Integer.toHexString(0xFF & sum[index]);
				if (tmp.length() < 2) {
					sb.append(0); // 单个字符时补0
				}
				sb.append(tmp); // 填充MD5值中的十六进制字符
			}
			out = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return out;
	}
}
