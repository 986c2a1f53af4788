/*
 * Reads the device's video entries from the system media store into LocalVO objects and reconciles
 * them with records kept in the local database, matching by name, path, size and duration. Matched
 * entries take the stored type, recent time and thumbnail path, and unmatched entries are saved as
 * new records. initAllLocalDataWithThumbs renders and writes a JPEG thumbnail for each new entry.
 * initAllLocalData only records the expected thumbnail path and caches the media list in
 * localVOArrayList, which createThumb then walks, so createThumb must run after it. Deleting an
 * entry removes the file, the media store row and the database record, in that order.
 */
package com.taltato.utilforunity.logic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.bean.LocalVO;
import com.taltato.utilforunity.model.LocalDataDbManager;
import com.taltato.utilforunity.model.VideoThumbLoader;
import com.taltato.utilforunity.util.CommonUtils;
import com.taltato.utilforunity.util.FileUtils;
import com.taltato.utilforunity.util.MediaFileUtil;
import com.taltato.utilforunity.util.ThumbnailUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.ex.DbException;

@Deprecated
public class LocalLogic {
    private static LocalLogic _instance;

    /**
     * Builds the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static LocalLogic getInstance() {
        if (_instance == null)
            _instance = new LocalLogic();

        return _instance;
    }

    /**
     * Filled only by initAllLocalData and read by createThumb. It starts empty, so calling
     * createThumb first does nothing.
     */
    List<LocalVO> localVOArrayList = new ArrayList<>();

    /**
     * 更新数据库中不存在或数据损坏的数据
     *
     * @param context
     */
    public void initAllLocalDataWithThumbs(Context context) {
        // Both init methods lock on the shared instance, so a reconciliation never runs while the
        // other one is partway through.
        synchronized (this) {
            // 从系统里面获得信息
            List<LocalVO> localVOArrayList = getAllMedia(context);

            List<LocalVO> localData = null;
            try {
                localData = LocalDataDbManager.getInstance().getAllLocalData();
            } catch (DbException e) {
                e.printStackTrace();
                // If the database cannot be read, the method stops before inserting anything or
                // writing any thumbnail.
                return;
            }
            //删除数据库中与系统媒体相同的记录
            if (localData.size() > 0) {
                for (int j = localData.size(); j <= 0; j--) {
                    LocalVO local = localData.get(j);
                    for (int i = 0; i < localVOArrayList.size(); i++) {
                        LocalVO localVO = localVOArrayList.get(i);
                        if (localVO.getName().equals(local.getName()) && localVO.getFilepath().equals(local.getFilepath())
                                && localVO.getFilesize() == local.getFilesize() && localVO.getTotaltime() == local.getTotaltime()) {
                            try {
                                LocalDataDbManager.getInstance().deleleDataById(local.getId());
                                localData.remove(j);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            //判断系统里有没有更新
            for (int i = 0; i < localVOArrayList.size(); i++) {
                LocalVO vo = localVOArrayList.get(i);
                // Stays true unless some stored record matches the media entry.
                boolean isNewData = true;
                for (int j = 0; j < localData.size(); j++) {
                    LocalVO saved = localData.get(j);
                    // A stored record matches only when name, file path, size and duration are all
                    // equal. A file that was replaced under the same path with a different size
                    // therefore counts as new.
                    if (vo.getName().equals(saved.getName()) && vo.getFilepath().equals(saved.getFilepath())
                            && vo.getFilesize() == saved.getFilesize() && vo.getTotaltime() == saved.getTotaltime()) {
                        isNewData = false;
                        vo.setType(saved.getType());
                        vo.setRecenttime(saved.getRecenttime());
                        // Overwrites the MINI_THUMB_MAGIC value that getAllMedia placed in the
                        // thumbnail path with the path saved in the database.
                        vo.setThumbnailpath(saved.getThumbnailpath());
                        vo.setRecenttime(saved.getRecenttime());
                    }
                }
                if (isNewData) {
                    // The thumbnail file name comes from the entry name. For example, the name
                    // "clip" gives SAVE_THUMBS + "thumb_clip.jpg", so two entries with the same
                    // name share one file.
                    String thumb = DefaultConfig.SAVE_THUMBS + "thumb_" + vo.getName() + ".jpg";
                    File f = new File(thumb);
                    // An existing thumbnail file is reused as it is and is not regenerated.
                    if (!f.exists()) {
                        Bitmap bitmap = null;
                        // Paths that MediaFileUtil recognises as video get a frame thumbnail. Any
                        // other path is treated as an image. Both requests ask for 600 by 450.
                        if (MediaFileUtil.isVideoFileType(vo.getFilepath()))
                            bitmap = ThumbnailUtil.getVideoThumbnail(vo.getFilepath(), 600, 450,
                                    MediaStore.Video.Thumbnails.MICRO_KIND);
                        else
                            bitmap = ThumbnailUtil.getImageThumbnail(vo.getFilepath(), 600, 450);

                        // When thumbnail extraction returns null, the bundled asset image is
                        // decoded in its place.
                        if (bitmap == null) {// 缩略图获取失败，使用默认缩略图
                            try {
                                bitmap = BitmapFactory.decodeStream(VivoClient.context().getAssets().open("jiazaishibai_quanjing.png"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        CommonUtils.saveBitmap(f, bitmap);
                    }

                    // Set whether the file was just written or already existed, so the record
                    // always points at the expected file.
                    vo.setThumbnailpath(thumb);
                    try {
                        // Uses saveBindingId, which writes the generated id back onto vo. A failed
                        // insert is printed and the loop moves on to the next entry.
                        LocalDataDbManager.getInstance().insertLocalData(vo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 更新数据库中不存在或数据损坏的数据
     *
     * @param context
     */
    public void initAllLocalData(Context context) {

        // Unlike initAllLocalDataWithThumbs, this writes no thumbnail files. It only records the expected
        // path; createThumb produces the files later.
        synchronized (this) {
            // Unlike the other init method, this one stores the media list in the field, which is
            // the list createThumb later reads.
            localVOArrayList = getAllMedia(context);
            // Only an alias of the same list, so the setters below also change the entries cached
            // in the field.
            List<LocalVO> localCacheArrayList = localVOArrayList;
            List<LocalVO> localCatch = null;
            try {
                localCatch = LocalDataDbManager.getInstance().getAllLocalData();
            } catch (DbException e) {
                e.printStackTrace();
                // If the database cannot be read, nothing is saved and the field still holds the
                // fresh media list.
                return;
            }
            //删除数据库中与系统媒体相同的记录
            if (localCatch.size() > 0) {
                for (int j = localCatch.size(); j <= 0; j--) {
                    LocalVO local = localCatch.get(j);
                    for (int i = 0; i < localCacheArrayList.size(); i++) {
                        LocalVO localVO = localCacheArrayList.get(i);
                        if (localVO.getName().equals(local.getName()) && localVO.getFilepath().equals(local.getFilepath())
                                && localVO.getFilesize() == local.getFilesize() && localVO.getTotaltime() == local.getTotaltime()) {
                            try {
                                LocalDataDbManager.getInstance().deleleDataById(local.getId());
                                localCatch.remove(j);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            //判断系统里有没有更新
            for (int i = 0; i < localCacheArrayList.size(); i++) {
                LocalVO vo = localCacheArrayList.get(i);
                boolean isNewData = true;
                for (int j = 0; j < localCatch.size(); j++) {
                    LocalVO saved = localCatch.get(j);
                    if (vo.getName().equals(saved.getName()) && vo.getFilepath().equals(saved.getFilepath())
                            && vo.getFilesize() == saved.getFilesize() && vo.getTotaltime() == saved.getTotaltime()) {
                        isNewData = false;
                        vo.setType(saved.getType());
                        vo.setRecenttime(saved.getRecenttime());
                        vo.setThumbnailpath(saved.getThumbnailpath());
                        vo.setRecenttime(saved.getRecenttime());
                    }
                }
                if (isNewData) {
                    // Uses the same naming scheme as initAllLocalDataWithThumbs, so both methods point at
                    // the same file for a given name.
                    vo.setThumbnailpath(DefaultConfig.SAVE_THUMBS + "thumb_" + vo.getName() + ".jpg");

                    try {
                        // saveOrUpdate is used here, whereas initAllLocalDataWithThumbs uses insert.
                        LocalDataDbManager.getInstance().updateLocalData(vo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }


    /**
     * For each cached entry whose thumbnail file does not exist, asks VideoThumbLoader to build it
     * from the media file at the recorded path. New entries carry the "thumb_" path set by
     * initAllLocalData, and matched entries carry their stored path.
     */
    public void createThumb(Context context) {
        for (int i = 0; i < localVOArrayList.size(); i++) {
            LocalVO vo = localVOArrayList.get(i);
            String path = vo.getThumbnailpath();
            File f = new File(path);
            if (f == null || !f.exists()) {
                VideoThumbLoader.getInstance().loadingThumbByAsynctack(vo.getFilepath(), vo.getThumbnailpath());
            }
        }
    }

    /**
     * Returns true only when the file was deleted and the media store delete returned a
     * non-negative count. A DbException while removing the database record is printed and does not
     * change the result.
     */
    public boolean deleteLocalData(Context context, LocalVO localvo) {
        boolean isSucc = FileUtils.deleteFileWithPath(localvo.getFilepath());
        int res = -1;
        if (isSucc) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Selects the media store row by its id. For example, the record id "42" produces the
            // clause "_id=42".
            String where = MediaStore.Video.Media._ID + "=" + localvo.getRecordDataId();
            res = contentResolver.delete(contentUri, where, null);
            // ContentResolver.delete returns the number of rows removed, so a count of zero still
            // counts as success here.
            if (res > -1) {
                try {
                    LocalDataDbManager.getInstance().deleteDataByPath(localvo.getFilepath());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else {
                isSucc = false;
            }
        }
        return isSucc;
    }

    /**
     * 查询所有 mp4 视频
     *
     * @param context
     * @return
     */
    public static List<LocalVO> getAllMedia(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uri, null, "mime_type=? or mime_type=?", new
                        String[]{"video/mp4"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        List<LocalVO> mediaList = new ArrayList<>();
        // With no rows, an empty list is returned.
        if (cursor.getCount() <= 0) {
            return mediaList;
        }
        cursor.moveToFirst();
        do {
            LocalVO vo = new LocalVO();
            String filePath = cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            String fileName = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));

            String id = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID));


            // The name kept on the entry, and used for matching and for the thumbnail file name,
            // is the display name after FileUtils.getFileNameNoFormat.
            fileName = FileUtils.getFileNameNoFormat(fileName);
            String miniThumbProt = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));
            long fileSize = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            // DATE_ADDED is in seconds since the epoch, so it fits in an int.
            int createTime = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
            int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
            // DURATION is in milliseconds and is stored as totaltime, which takes part in record
            // matching.
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media
                    .DURATION));

            vo.setWidth(width);
            vo.setHeight(height);
            vo.setFilesize(fileSize);
            vo.setName(fileName);
            vo.setThumbnailpath(miniThumbProt);
            vo.setCreatetime(createTime);
            vo.setFilepath(filePath);
            vo.setTotaltime(duration);
            vo.setRecordDataId(id);
            mediaList.add(vo);
        } while (cursor.moveToNext());
        cursor.close();

        // The ascending sort reverses the query's newest-first order. For example, create times
        // 300, 100 and 200 become 100, 200 and 300.
        Collections.sort(mediaList, new FileComparator());
        return mediaList;
    }

    public static class FileComparator implements Comparator<LocalVO> {
        @Override
        public int compare(LocalVO f1, LocalVO f2) {

            // Integer.compare orders values without subtracting them, so a large gap between times
            // cannot overflow into the wrong sign.
            return Integer.compare(f1.getCreatetime(), f2.getCreatetime());
        }
    }


}
