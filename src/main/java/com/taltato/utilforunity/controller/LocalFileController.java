/*
 * Provides the local video records held by LocalVideoHelper and the path of their database file,
 * using the same lookup and message format as LocalDataController. Unlike that class, init runs
 * the scan on the caller's thread, and nothing here releases the helper. getFileList scans again
 * and sends "video list|" followed by {"data":[...]} through MessageHelper.messageToUnity.
 */
package com.taltato.utilforunity.controller;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.bean.LocalVO;
import com.taltato.utilforunity.model.LocalVideoHelper;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.FileUtils;
import com.taltato.utilforunity.util.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalFileController {

    private static LocalFileController instance;

    private LocalFileController() {
    }

    public static LocalFileController getInstance() {
        if (instance == null) {
            synchronized (LocalFileController.class) {
                if (instance == null) {
                    instance = new LocalFileController();
                }
            }
        }
        return instance;
    }

    public void init() {
        LocalVideoHelper.getInstance().initAllLocalData(VivoClient.context());
    }

    public String getFileDBPath() {
        String path = "";
        //prefer the database in the sdcard db directory
        File sdcardDbDir = FileUtils.getDBDir();
        // The external copy is chosen whenever it exists, even if the private copy is newer,
        // because no dates are compared.
        if(sdcardDbDir.exists()) {
            File sdcardFile = new File(sdcardDbDir.getAbsolutePath() + "/" + DefaultConfig.SDCARD_DB_NAME);
            if(sdcardFile.exists()) {
                return sdcardFile.getAbsolutePath();
            }
        }
        try{
            File f = new File("/data/data/"+ DefaultConfig.VERSION_SCHEME +"/db/" + DefaultConfig.SDCARD_DB_NAME);
            if(f.exists()){
                path = f.getAbsolutePath();
            }
        }catch (NullPointerException e){
            // Reached only if building or checking the path throws; a missing private file leaves
            // path as the empty string instead.
            path = "null";
        }
        return path;
    }

    public void getFileList() {
        List<LocalVO> list = LocalVideoHelper.getInstance().initAllLocalData(VivoClient.context());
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
            // An item is appended even when a put failed, holding only the fields set before the
            // failure.
            jsonArray.put(item);

        }
        try {
            result.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For two videos the message is "video list|{"data":[{...},{...}]}", each object keyed by
        // id, name, filepath, filesize, totaltime, recenttime, createtime and thumbnailpath.
        new MessageHelper().messageToUnity("video list|" + result.toString());
    }
}
