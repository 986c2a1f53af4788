/*
 * Scans the device's DCIM/Camera/3D_Photo folder, records one DownloadInfoVO per file in the
 * shared localFileArrList, creates any missing thumbnail under a thumb subfolder, and reports the
 * list as a JSON string. init, optionally driven through initByHandler, fills the list and sets
 * SAVE_THUMBS. getMyDownload then serialises whatever the list holds, so it returns an empty
 * "dataLocal" array until a scan has run. getThumbs performs the same scan and serialisation in
 * one call, tagging entries with type 1 instead of init's type 0. The state lives on the lazily
 * created instance from getInstance.
 */
package com.taltato.utilforunity.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.taltato.utilforunity.bean.DownloadInfoVO;
import com.taltato.utilforunity.util.MediaFileUtil;
import com.taltato.utilforunity.util.ThumbnailUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileLogic {
    private static FileLogic _instance;

    public String getThumbs(Context ac) {
        // Clearing first makes each call rebuild the list from the current folder contents instead
        // of appending duplicates.
        localFileArrList.clear();
        String THUMB_FORLDER = "thumb";
        String SAVE_PATH = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + "DCIM"
                + File.separator
                + "Camera"
                + File.separator
                + "3D_Photo"
                + File.separator;

        // SAVE_THUMBS is kept in a field so getMyDownload and getJsonData can reuse the thumb
        // folder after this call.
        SAVE_THUMBS = SAVE_PATH + File.separator + THUMB_FORLDER
                + File.separator;
        Log.e("thumbPath",SAVE_PATH);
        if (SAVE_THUMBS == null || SAVE_PATH == null || "3D_Photo" == null) {
            return null;
        }

        // Both folders are created when absent, so a first run on a device without them yields an
        // empty list rather than a null listing.
        File path = new File(SAVE_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }

        File thumbPath = new File(SAVE_THUMBS);
        if (!thumbPath.exists()) {
            thumbPath.mkdirs();
        }
        if (isEmpty("3D_Photo"))
            return null;
        // Any exception inside the scan ends it silently, keeping the entries gathered so far and
        // skipping the remaining files.
        try {
            File[] files = path.listFiles();

            if (files == null) {
                return null;
            }

            if (files.length > 0) {
                int id = 0;
                for (int i = 0; i < files.length; i++) {
                    // Skipping directories also keeps the thumb subfolder itself out of the list.
                    if (files[i].isDirectory()) {
                        continue;
                    }
                    String fileName = files[i].getName();
                    String name = getFileNameNoFormat(fileName);
                    String filePath = SAVE_PATH + fileName;
                    // Example: file clip.mp4 gives name clip, path SAVE_PATH + clip.mp4 and
                    // thumbnail SAVE_THUMBS + thumb_clip.jpg.
                    String thumbFile = SAVE_THUMBS + "thumb_" + name + ".jpg";
                    File file = new File(thumbFile);

                    if (name != null) {
                        DownloadInfoVO vo = new DownloadInfoVO();
                        vo.setFileName(name);
                        vo.setState(State.SUCCESS);
                        vo.setThumbUrl(thumbFile);
                        vo.setFileSavePath(filePath);
                        vo.setDownloadUrl(filePath);
                        id++;
                        // Ids count from 1 in listFiles order, which the platform does not
                        // guarantee, so an id may refer to a different file after a rescan.
                        vo.setId(id);
                        vo.setType(1);
                        localFileArrList.add(vo);
                    }

                    // A thumbnail is made only when its file is missing, so later scans reuse it;
                    // MediaFileUtil.isVideoFileType picks a 400x384 MINI_KIND video frame or a
                    // 512x384 image thumbnail.
                    if (!file.exists()) {
                        boolean isVideo = MediaFileUtil.isVideoFileType(filePath);
                        Bitmap bitmap = isVideo ? ThumbnailUtil
                                .getVideoThumbnail(filePath, 400, 384,
                                        MediaStore.Video.Thumbnails.MINI_KIND)
                                : ThumbnailUtil.getImageThumbnail(filePath, 512, 384);
                        saveBitmap(file, bitmap);
                    }
                }
            }
        } catch (Exception e) {
        }

        JSONArray jArray = new JSONArray();
        JSONObject jObj = new JSONObject();
        // The list is read back through getInstance(), and only SUCCESS entries are emitted, which
        // every scanned entry is.
        ArrayList<DownloadInfoVO> localFileArrList = FileLogic
                .getInstance().localFileArrList;
        for (int i = 0; i < localFileArrList.size(); i++) {
            DownloadInfoVO vo = localFileArrList.get(i);
            if (vo.getState() == State.SUCCESS) {
                jArray.put(getJsonData(SAVE_THUMBS, vo, false));
            }
        }
        try {
            jObj.put("dataLocal", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result shape: {"dataLocal":[{"ID","name","type","thumb","path","state","curlen","len"},
        // ...]}.
        return jObj.toString();
    }

    public ArrayList<DownloadInfoVO> localFileArrList = new ArrayList<DownloadInfoVO>();

    /**
     * Lazily creates the single shared instance on first call; all scan results live in its
     * localFileArrList.
     */
    public static FileLogic getInstance() {
        if (_instance == null) {
            _instance = new FileLogic();
        }
        return _instance;
    }

    public void initByHandler(Context ac, Handler mHandler, int type) {
        // init runs on the calling thread, so the empty message of the given type is sent only
        // after the list is filled and the handler can read it at once.
        init(ac);
        mHandler.sendEmptyMessage(type);
    }

    private String SAVE_THUMBS = "";

    /****
     * 初始化本地视频数据
     */
    public void init(Context ac) {
        // Same folder layout and scan as getThumbs, but entries get type 0 and no JSON is built.
        localFileArrList.clear();
        String THUMB_FORLDER = "thumb";

        String SAVE_PATH = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + "DCIM"
                + File.separator
                + "Camera"
                + File.separator
                + "3D_Photo"
                + File.separator;

        SAVE_THUMBS = SAVE_PATH + File.separator + THUMB_FORLDER
                + File.separator;
        Log.e("thumbPath",SAVE_PATH);
        initPath(ac, SAVE_PATH, "3D_Photo");

    }

    /***
     * 初始化文件列表
     */
    private void initPath(Context ac, String SAVE_PATH, String type) {
        if (SAVE_THUMBS == null || SAVE_PATH == null || type == null) {
            return;
        }

        File path = new File(SAVE_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }

        File thumbPath = new File(SAVE_THUMBS);
        if (!thumbPath.exists()) {
            thumbPath.mkdirs();
        }
        if (isEmpty(type))
            return;
        try {
            File[] files = path.listFiles();

            if (files == null) {
                return;
            }

            if (files.length > 0) {
                int id = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        continue;
                    }
                    String fileName = files[i].getName();
                    String name = getFileNameNoFormat(fileName);
                    String filePath = SAVE_PATH + fileName;
                    String thumbFile = SAVE_THUMBS + "thumb_" + name + ".jpg";
                    File file = new File(thumbFile);

                    if (name != null) {
                        DownloadInfoVO vo = new DownloadInfoVO();
                        vo.setFileName(name);
                        vo.setState(State.SUCCESS);
                        vo.setThumbUrl(thumbFile);
                        vo.setFileSavePath(filePath);
                        vo.setDownloadUrl(filePath);
                        id++;
                        vo.setId(id);
                        vo.setType(0);
                        localFileArrList.add(vo);
                    }

                    if (!file.exists()) {
                        boolean isVideo = MediaFileUtil.isVideoFileType(filePath);
                        Bitmap bitmap = isVideo ? ThumbnailUtil
                                .getVideoThumbnail(filePath, 400, 384,
                                        MediaStore.Video.Thumbnails.MINI_KIND)
                                : ThumbnailUtil.getImageThumbnail(filePath, 512, 384);
                        saveBitmap(file, bitmap);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the bitmap PNG-compressed to the file, replacing any earlier content; the quality
     * argument has no effect for PNG. A null bitmap throws NullPointerException, which inside a
     * scan lands in the scan's catch and ends it.
     */
    public void saveBitmap(File file, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final int GET_LOCALRES_THUMB = 0x200012;

    /**
     * Serialises the list left by the last init or getThumbs; before any scan SAVE_THUMBS is empty
     * and the result is {"dataLocal":[]}.
     */
    public String getMyDownload() {
        JSONArray jArray = new JSONArray();
        JSONObject jObj = new JSONObject();
        ArrayList<DownloadInfoVO> localFileArrList = FileLogic
                .getInstance().localFileArrList;
        for (int i = 0; i < localFileArrList.size(); i++) {
            DownloadInfoVO vo = localFileArrList.get(i);
            if (vo.getState() == State.SUCCESS) {
                jArray.put(getJsonData(SAVE_THUMBS, vo, false));
            }
        }
        try {
            jObj.put("dataLocal", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /****
     * 获取下载json 数据对象
     */
    private JSONObject getJsonData(String THUMB_PATH, DownloadInfoVO vo,
                                   boolean isDowning) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ID", vo.getId());
            jo.put("name", vo.getFileName());
            jo.put("type", vo.getType());

            String thumb = vo.getThumbUrl();
            // The thumb path is rebuilt from THUMB_PATH and the stored thumb's file name, e.g.
            // .../thumb/thumb_clip.jpg gives thumb_clip.jpg joined to THUMB_PATH; an empty
            // THUMB_PATH leaves just the bare file name.
            if (THUMB_PATH != null) {
                thumb = THUMB_PATH + getFileName(thumb);
            }
            jo.put("thumb", thumb);
            jo.put("path", vo.getFileSavePath());
            // State is reduced to 0 for SUCCESS and 1 for every other state.
            if (vo.getState() == State.SUCCESS) {
                jo.put("state", 0);
            } else {
                jo.put("state", 1);
            }
            jo.put("curlen", vo.getProgress());
            jo.put("len", vo.getFileLength());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /****
     * 获取File name from file url
     */
    public String getFileName(String url) {
        if (isEmpty(url)) {
            return "";
        }
        // lastIndexOf gives -1 when there is no separator, so +1 keeps the whole string; "a/b.jpg"
        // gives "b.jpg".
        return url.substring(url.lastIndexOf(File.separator) + 1);
    }

    public boolean isEmpty(String src) {
        // Blank means null, empty, or made only of spaces, tabs, carriage returns and line feeds;
        // other whitespace, such as a non-breaking space, counts as content.
        if (src == null || "".equals(src)) {
            return true;
        }
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /****
     * 下载状态
     */
    public enum State {

        // ==========================================
        WAITING(0), // 等待中
        STARTED(1), // 已经开始
        LOADING(2), // 下载中
        FAILURE(3), // 下载失败
        CANCELLED(4), // 任务已取消
        SUCCESS(5); // 下载成功
        // ===========================================

        private int value = 0;

        private State(int value) {
            this.value = value;
        }

        /**
         * Overloads the generated valueOf(String); any code outside 0 to 5, e.g. 9 or -1, maps to
         * FAILURE rather than throwing.
         */
        public static State valueOf(int value) { // 手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return WAITING;
                case 1:
                    return STARTED;
                case 2:
                    return LOADING;
                case 3:
                    return FAILURE;
                case 4:
                    return CANCELLED;
                case 5:
                    return SUCCESS;
                default:
                    return FAILURE;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /***
     * 获取文件名称 不包含后缀名
     */
    public String getFileNameNoFormat(String url) {
        if (isEmpty(url)) {
            return "";
        }
        // The name is cut at the last dot, so "/x/clip.part.mp4" gives "clip.part"; a name with
        // no dot is kept whole.
        int point = url.lastIndexOf('.');
        // A dot at or before the last separator lies in a directory name, so "/a.b/clip" gives
        // "clip" whole instead of cutting at the directory's dot.
        if (point <= url.lastIndexOf(File.separator)) {
            point = url.length();
        }
        return url
                .substring(url.lastIndexOf(File.separator) + 1, point);
    }
}
