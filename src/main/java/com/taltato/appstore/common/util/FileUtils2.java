/*
 * A result of true means the file existed and deletion was attempted. False covers a null or empty
 * path or a missing file.
 */
package com.taltato.appstore.common.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils2 {
	public static boolean deleteFile(String path) {
		if (path != null && !path.isEmpty()) {
			File file = new File(path);
			if (file != null && file.exists()) {
				file.delete();
				return true;
			}
		}
		return false;
	}

}
