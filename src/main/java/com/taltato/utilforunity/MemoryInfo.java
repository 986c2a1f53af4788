/*
 * Reads memory and storage figures from Android: free RAM from ActivityManager, total and free
 * space of the data partition and of external storage through StatFs, and a dump of /proc/meminfo
 * to the log. Instances hold no state, so the lazily created singleton only gives callers one
 * shared object. Storage sizes are in bytes, computed as block size times block count.
 */
package com.taltato.utilforunity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取手机内存大小
 */
public class MemoryInfo {
	 private static String TAG = "MemoryInfo";
	 private static MemoryInfo instance;
     //这里是静态变量，一次加载只会得到一个实例
	 public static MemoryInfo getInstance(){
	        // Creates the instance on the first call and returns that same one afterwards.
	        if(instance == null){
	            instance = new MemoryInfo();
	        }
	        return instance;
	    }
     
     /**
      * Returns nothing; it only logs each line of /proc/meminfo at info level, and any IOException
      * ends the read without notice.
      */
     public void getTotalMemory() {
         // 系统内存信息文件 
         String file = "/proc/meminfo";
         String memInfo;

         FileReader localFileReader = null;
         BufferedReader localBufferedReader = null;

         try {
             localFileReader = new FileReader(file);
             localBufferedReader = new BufferedReader(localFileReader, 8192);
             // 逐行输出meminfo内容
             while ((memInfo = localBufferedReader.readLine()) != null) {
            	 Log.i(TAG, "---" + memInfo);
             }
             localBufferedReader.close();

         } catch (IOException e) {
         }
     }

    /**
                 获取Memory Info
    */ 
 	public long getAvailMemory(Context context) { 
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills mi in place; availMem is in bytes.
		am.getMemoryInfo(mi);
		//mi.availMem; 当前系统的可用内存
		return mi.availMem;
 	}

    /**
           * 获取Rom Info
    */
    public long[] getRomMemroy(){
        // Index 0 holds the total bytes and index 1 the available bytes of the data partition. For
        // example, 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000.
        long[] romInfo = new long[2];
        // Total rom memory
        romInfo[0] = getTotalInternalMemorySize();
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Available rom memory
        romInfo[1] = blockSize * availableBlocks;
        return   romInfo;
    }

      // 获取内部存储的总大小
      public long getTotalInternalMemorySize(){
          File path = Environment.getDataDirectory();
          StatFs stat = new StatFs(path.getPath());
          long blockSize = stat.getBlockSize();
          long totalBlocks = stat.getBlockCount();
          // Both factors are long, so the product does not overflow int for sizes above 2 GB.
          return totalBlocks * blockSize;
      }

    /**
           * 获取sdCard Info
    */
    public long[] getSDCardMemory(){
        // When external storage is not mounted, both entries stay 0.
        long[] sdCardInfo=new long[2];
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	
            File sdcardDir = Environment.getExternalStorageDirectory();
	        StatFs sf = new StatFs(sdcardDir.getPath());
	        long blockSize = sf.getBlockSize();
	        long blockCount = sf.getBlockCount();
	        long availCount = sf.getAvailableBlocks();
            sdCardInfo[0] = blockSize * blockCount;// 获取sdcard总容量
	        sdCardInfo[1] = blockSize * availCount;// 获取sdcard可用空间
        }
        
        return sdCardInfo;
    }
}
