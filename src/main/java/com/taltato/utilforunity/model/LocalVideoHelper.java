/*
 * Lists the device's mp4 videos from the media store, deletes stored table records that no longer
 * match any of them, and builds thumbnail files and table records for the rest, all under this
 * object's lock. Deleted records are first marked in an array and later removed from the in-memory
 * list back to front. Matched videos take type, recent time and thumbnail path from their record,
 * but media's id is never set here. It has no stop flag and sends no message when done.
 */
package com.taltato.utilforunity.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.bean.LocalVO;
import com.taltato.utilforunity.util.CommonUtils;
import com.taltato.utilforunity.util.FileUtils;
import com.taltato.utilforunity.util.MediaFileUtil;
import com.taltato.utilforunity.util.ThumbnailUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class LocalVideoHelper {
	private static LocalVideoHelper _instance;
	public static LocalVideoHelper getInstance(){
		if(_instance==null){
			_instance = new LocalVideoHelper();
		}
		return _instance;
	}
	public List<LocalVO> initAllLocalData(Context context) {
		synchronized (this) {
			// 手机上获取所有的视频文件
			List<LocalVO> mediaList = getAllMedia(context);
			// 数据库保存的所有的视频文件信息
			List<LocalVO> allLocalDatas = null;
			// A failed read leaves allLocalDatas null; then nothing is deleted and every video is
			// treated as new.
			try {
				allLocalDatas = LocalDataDbManager.getInstance()
						.getAllLocalData();
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if (allLocalDatas != null && allLocalDatas.size() > 0) {
				int size = allLocalDatas.size();
				// model[i] is 1 only if the table delete for record i succeeded, so a record whose
				// delete threw stays in the list.
				int[] model = new int[size];
				for (int i = 0; i < size; i++) {// 遍历数据库中的视频信息
					LocalVO localdata = allLocalDatas.get(i);
					boolean isDel = true;
					// There is no break, so every video is compared, and one match on name, path,
					// size and duration is enough to keep the record.
					for (int j = 0; j < mediaList.size(); j++) {// 遍历手机中的视频信息
						LocalVO media = mediaList.get(j);
						if (media.getName().equals(localdata.getName())
								&& media.getFilepath().equals(localdata.getFilepath())
								&& media.getFilesize() == localdata.getFilesize()
								&& media.getTotaltime() == localdata.getTotaltime()) {
							isDel = false;
						}
					}

					if (isDel) { // 当数据库中的某条视频信息没有在mediaList中时，则说明该数据库中的该条视频信息已被删除
						try {
							LocalDataDbManager.getInstance().deleleDataById(
									localdata.getId());
							model[i] = 1;
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}

				// 从后往前删除，避免下标错位
				for (int i = size - 1; i >= 0; i--) {
					// For marks {1,0,1}, index 2 is removed first, then index 0, leaving only the
					// record that was at index 1.
					if (model[i] == 1) {
						allLocalDatas.remove(i);
					}
				}
			}

			// 一次循环准备好所有的缩略图
			for (int i = 0; i < mediaList.size(); i++) {
				LocalVO media = mediaList.get(i);
				boolean isReadThumb = true;
				// With no break, when several records match a video, the last one's fields win and
				// its thumbnail file decides isReadThumb.
				for (int ii = 0; allLocalDatas != null && ii < allLocalDatas.size(); ii++) {
					LocalVO localdata = allLocalDatas.get(ii);
					if (media.getName().equals(localdata.getName())
							&& media.getFilepath().equals(localdata.getFilepath())
							&& media.getFilesize() == localdata.getFilesize()
							&& media.getTotaltime() == localdata.getTotaltime()) {
						isReadThumb = false;
						media.setType(localdata.getType());
						media.setRecenttime(localdata.getRecenttime());
						media.setThumbnailpath(localdata.getThumbnailpath());
						media.setRecenttime(localdata.getRecenttime());
						// 如果之前创建的缩略图不在 则重新创建
						File tempFile1 = new File(localdata.getThumbnailpath());
						if (!tempFile1.exists()) {
							isReadThumb = true;
						}
					}
				}
				// 该条数据没在数据库中进行添加
				if (isReadThumb) {
					Bitmap bitmap = null;
					// e.g. a video named clip gets SAVE_THUMBS + thumb_clip.jpg, and videos with
					// the same name share that file.
					String thumbnailPath = DefaultConfig.SAVE_THUMBS
							+ "thumb_" + media.getName() + ".jpg";
					media.setThumbnailpath(thumbnailPath);
					File thumbnailFile = new File(thumbnailPath);
					if (!thumbnailFile.exists()) {
						if (MediaFileUtil.isVideoFileType(media.getFilepath())) {
							bitmap = ThumbnailUtil.getVideoThumbnail(media
									.getFilepath(), 600, 450,
									MediaStore.Video.Thumbnails.MICRO_KIND);
						} else {
							bitmap = ThumbnailUtil.getImageThumbnail(media
									.getFilepath(), 600, 450);
						}

						 try {
						 // Falls back to a bundled asset image when no thumbnail could be made; a
						 // failed open leaves bitmap null.
						 if(bitmap == null){
							 bitmap = BitmapFactory.decodeStream(context.getAssets().open("jiazaishibai_quanjing.png"));
						 }
						 } catch (IOException e) {
						 e.printStackTrace();
						 }

						CommonUtils.saveBitmap(thumbnailFile, bitmap);
					}

					try {
						// Runs for new videos and for known ones whose thumbnail file was missing.
						LocalDataDbManager.getInstance().updateLocalData(media);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			return mediaList;
		}
	}

	/**
	 * Reads every external mp4 video row, newest first, into one LocalVO per row; a cursor with no
	 * rows yields an empty list.
	 */
	private List<LocalVO> getAllMedia(Context context) {
		ArrayList<LocalVO> list = null;
		String selection = MediaStore.Video.Media.MIME_TYPE + "=? or "
				+ MediaStore.Video.Media.MIME_TYPE + "=?";
		String[] selectionArgs = new String[] { "video/mp4" };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
				selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor.getCount() > 0) {
			list = new ArrayList<LocalVO>();
			cursor.moveToFirst();
			do {
				LocalVO mi = new LocalVO();
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				String name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				String id = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				// The name loses its format part before it is used for matching and for the
				// thumbnail file name.
				name = FileUtils.getFileNameNoFormat(name);
				String thumb_path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));
				long size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				int createdDate = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
				int width = 0;
				int height = 0;
				int totalLength = 0;
				width = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
				height = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
				totalLength = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

				mi.setWidth(width);
				mi.setHeight(height);
				mi.setFilesize(size);
				mi.setName(name);
				mi.setThumbnailpath(thumb_path);
				mi.setCreatetime(createdDate);
				mi.setFilepath(path);
				mi.setTotaltime(totalLength);
				mi.setRecordDataId(id);
				list.add(mi);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			list = new ArrayList<LocalVO>();
		}
		return list;
	}
}
