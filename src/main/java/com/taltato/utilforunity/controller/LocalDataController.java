/*
 * Provides the local media records held by LocalDataHelper and the path of its database file. init
 * runs the helper's scan once on a new background thread. getFileList runs the scan again on the
 * calling thread and sends "video list|" plus JSON through MessageHelper.messageToUnity.
 * getFileDBPath prefers a database file in the external db directory and falls back to the app's
 * private data directory. release hands cleanup to the helper.
 */
package com.taltato.utilforunity.controller;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.bean.LocalVO;
import com.taltato.utilforunity.model.LocalDataHelper;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.FileUtils;
import com.taltato.utilforunity.util.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataController {

    private static LocalDataController instance;

    /**
     * Only keeps a reference to the scan; release clears it but does not stop a thread that is
     * already running.
     */
    private Runnable task;

    private LocalDataController() {
    }

    public static LocalDataController getInstance() {
        if (instance == null) {
            synchronized (LocalDataController.class) {
                if (instance == null) {
                    instance = new LocalDataController();
                }
            }
        }
        return instance;
    }

    public void init() {
        task = new Runnable() {
            @Override
            public void run() {
                LocalDataHelper.getInstance().initAllLocalData(VivoClient.context());
            }
        };
        // Each call starts a new thread, so calling init twice runs two scans at the same time.
        new Thread(task).start();
    }

    public void release() {
        LocalDataHelper.getInstance().release();
        task = null;
    }

    public String getFileDBPath() {
        String path = "";
        //prefer the database in the sdcard db directory
        File sdcardDbDir = FileUtils.getDBDir();
        if(sdcardDbDir.exists()) {
            File sdcardFile = new File(sdcardDbDir.getAbsolutePath() + "/" + DefaultConfig.SDCARD_DB_NAME);
            if(sdcardFile.exists()) {
                return sdcardFile.getAbsolutePath();
            }
        }
        try{
            // Fallback path built from DefaultConfig.VERSION_SCHEME. If neither file exists the
            // result is the empty string; "null" is returned only if building the path throws a
            // NullPointerException.
            File f = new File("/data/data/"+ DefaultConfig.VERSION_SCHEME +"/db/" + DefaultConfig.SDCARD_DB_NAME);
            if(f.exists()){
                path = f.getAbsolutePath();
            }
        }catch (NullPointerException e){
            path = "null";
        }
        return path;
    }

    public void getFileList() {
        // The scan is repeated here rather than reusing what init produced, and the list is sent
        // as soon as it returns.
        List<LocalVO> list = LocalDataHelper.getInstance().initAllLocalData(VivoClient.context());
        LogUtil.i("local file size:" + list.size());
        JSONArray jsonArray = new JSONArray();
        JSONObject result = new JSONObject();
        for (LocalVO pkg : list) {
            JSONObject item = new JSONObject();
            try {
                item.put("id", pkg.getId());
                item.put("name", pkg.getName());
                item.put("filepath", pkg.getFilepath());
                item.put("filesize", pkg.getFilesize());
                item.put("totaltime", pkg.getTotaltime());
                item.put("recenttime", pkg.getRecenttime());
                item.put("createtime", pkg.getCreatetime());
                item.put("thumbnailpath", pkg.getThumbnailpath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(item);

        }
        try {
            result.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new MessageHelper().messageToUnity("video list|" + result.toString());
    }
}
