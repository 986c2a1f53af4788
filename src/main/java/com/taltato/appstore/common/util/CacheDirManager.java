/*
 * Returns a cache subdirectory path and creates every missing level of it before returning. The
 * root is the app's external cache, or the internal cache when external storage is not mounted.
 */
package com.taltato.appstore.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 管理APP的cache目录
 * 
 * <BR>
 * 1.get cache path <BR>
 * 直接调用getCachePath方法
 * 
 */
public class CacheDirManager {
	private static CacheDirManager instance = null;
	public static synchronized CacheDirManager getInstance(){
		if(instance == null){
			instance = new CacheDirManager();			
		}
		return instance;
	}
	
	public String getCachePath(Context context,String key){
		String result = joinPath(getCacheRoot(context), key);
		mkdirs(result);
		return result;
	}
	
	private void mkdirs(String dirPath){
		if(dirPath != null){
			if (dirPath.lastIndexOf('/') == dirPath.length() - 1) { // 当最后一个字符为'/'时移除 [/sdfsf/sdfsf/myfolder/] ==>
				// [/sdfsf/sdfsf/myfolder]
				dirPath = dirPath.substring(0, dirPath.lastIndexOf('/'));
			}
			File dir = new File(dirPath);
			if (!dir.exists()) { // 若folder路径不存在时逐级创建文件夹
				// Example: for /a/b/c, the empty first part is skipped, then /a, /a/b and /a/b/c
				// are each created if absent.
				String paths[] = dirPath.split("/");
				String currPath = "";
				for (String path : paths) {
					if (path != null && path.length() > 0) {
						currPath += "/" + path;
						dir = new File(currPath);
						if (!dir.exists()) {
							dir.mkdir();
						}
					}
				}
			}
		}
	}
	
	private String joinPath(File rootDir, String key){
		String path = null;
		if(rootDir != null){
			path = rootDir.getAbsolutePath();
			if(key != null){
				// A key with or without a leading slash gives the same path. A null key yields the
				// root itself, and a null root yields null, which mkdirs ignores.
				if (key.indexOf('/') == 0) {
					path += key;
				}else{
					path += '/' + key;
				}
			}
		}
		return path;
	}
	
	private File getCacheRoot(Context context){
		// 外部存储不可用时使用内部cache目录
		File root = context.getExternalCacheDir();
		if (null == root || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			root = context.getCacheDir();
		}
		return root;
	}
	

}
