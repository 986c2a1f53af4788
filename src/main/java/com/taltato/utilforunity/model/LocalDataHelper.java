/*
 * Keeps a local table of videos in step with what the device's media store reports, and makes a
 * thumbnail file for each video. initAllLocalData gets the current mp4 videos from getAllMedia and
 * reads every stored record. It deletes the records that no longer match any video, then walks the
 * videos to copy stored fields or to build a thumbnail and write the record. One shared instance
 * holds an isQuit flag that release sets and nothing clears, and both walks stop once it is set.
 * When the walks end, a finished message goes to Unity.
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

public class LocalDataHelper {
	/**
	 * Created on the first getInstance call and returned unchanged afterwards, so every caller
	 * shares the isQuit flag.
	 */
	private static LocalDataHelper _instance;
	public static LocalDataHelper getInstance(){
		if(_instance==null){
			_instance = new LocalDataHelper();
		}
		return _instance;
	}

	/**
	 * After release, a running or later scan stops walking records and videos but still returns
	 * the list and sends the finished message.
	 */
	private boolean isQuit = false;
	public void release(){
		isQuit = true;
	}
	/**
	 * Returns the videos found now, each with the type, recent time and thumbnail the table kept
	 * for it. Runs while holding this object's lock, so two scans never overlap.
	 */
	public List<LocalVO> initAllLocalData(Context context) {
		synchronized (this) {
			// 手机上获取所有的视频文件
			List<LocalVO> mediaList = getAllMedia(context);
			// 数据库保存的所有的视频文件信息
			List<LocalVO> allLocalDatas = null;
			// A failed read leaves allLocalDatas null, which skips the deletion walk and makes
			// every video count as new below.
			try {
				allLocalDatas = LocalDataDbManager.getInstance()
						.getAllLocalData();
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if (allLocalDatas != null && allLocalDatas.size() > 0) {
				// Walking from the last index down means removing the entry at localdataIndex
				// never shifts the entries still to be visited.
				for (int localdataIndex = allLocalDatas.size() - 1; localdataIndex >= 0
						&& !isQuit; localdataIndex--) {// 遍历数据库中的视频信息
					LocalVO localdata = allLocalDatas.get(localdataIndex);
					boolean isNotDel = false;
					for (int mediaIndex = 0; mediaIndex < mediaList.size(); mediaIndex++) {// 遍历手机中的视频信息
						LocalVO media = mediaList.get(mediaIndex);
						// A record matches only when name, path, size and duration are all equal,
						// so a video whose size changed counts as one deleted and one new.
						if (media.getName().equals(localdata.getName())
								&& media.getFilepath().equals(localdata.getFilepath())
								&& media.getFilesize() == localdata.getFilesize()
								&& media.getTotaltime() == localdata.getTotaltime()) {
							isNotDel = true;
							break;
						}
					}

					if (!isNotDel) { // 当数据库中的某条视频信息没有在mediaList中时，则说明该数据库中的该条视频信息已被删除
						try {
							LocalDataDbManager.getInstance().deleleDataById(
									localdata.getId());
							// The entry leaves the list only after the table delete succeeds; if
							// the delete throws, it stays in the list.
							allLocalDatas.remove(localdataIndex);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// 一次循环准备好所有的缩略图
			for (int i = 0; i < mediaList.size() && !isQuit; i++) {
				LocalVO media = mediaList.get(i);
				boolean isReadThumb = true;
				// With no stored records this loop never runs, so isReadThumb stays true and the
				// video gets a thumbnail and a table write.
				for (int j = 0; allLocalDatas != null && j < allLocalDatas.size(); j++) {
					LocalVO localdata = allLocalDatas.get(j);
					if (media.getName().equals(localdata.getName())
							&& media.getFilepath().equals(localdata.getFilepath())
							&& media.getFilesize() == localdata.getFilesize()
							&& media.getTotaltime() == localdata.getTotaltime()) {
						isReadThumb = false;
						// Id, type and recent time are copied from the stored record so they survive
						// a rescan.
						media.setId(localdata.getId());
						media.setType(localdata.getType());
						media.setRecenttime(localdata.getRecenttime());
						media.setThumbnailpath(localdata.getThumbnailpath());
						media.setRecenttime(localdata.getRecenttime());
						// 如果之前创建的缩略图不在 则重新创建
						File tempFile1 = new File(localdata.getThumbnailpath());
						if (!tempFile1.exists()) {
							isReadThumb = true;
						}
						// Stops at the first matching record; if that record's thumbnail file is
						// gone, the stored path is replaced below by a freshly built one.
						break;
					}
				}
				// 该条数据没在数据库中进行添加
				if (isReadThumb) {
					Bitmap bitmap = null;
					// The file name depends only on the video name, e.g. clip gives SAVE_THUMBS +
					// thumb_clip.jpg, so same-named videos in different folders share one file.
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
						 // When the helper gave no bitmap, a bundled asset image is decoded
						 // instead so a file is still written; a failed open leaves bitmap null.
						 if(bitmap == null){
							 bitmap = BitmapFactory.decodeStream(context.getAssets().open("jiazaishibai_quanjing.png"));
						 }
						 } catch (IOException e) {
						 e.printStackTrace();
						 }

						CommonUtils.saveBitmap(thumbnailFile, bitmap);
					}

					try {
						// Runs for new videos and for known ones whose thumbnail file was missing;
						// known videos that still have a thumbnail are not written back.
						LocalDataDbManager.getInstance().updateLocalData(media);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			new MessageHelper().messageToUnity("local init|finished");
			return mediaList; // the videos found now, with what the table kept about them
		}
	}

	/**
	 * Queries external video rows of MIME type video/mp4, newest first by DATE_ADDED, into LocalVO
	 * objects; no rows give an empty list, not null.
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
				// The media store row id is kept as recordDataId; the id passed to the table comes
				// from the stored record.
				String id = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				name = FileUtils.getFileNameNoFormat(name);
				// MINI_THUMB_MAGIC only fills thumbnailpath until initAllLocalData sets a stored
				// or generated path for the video.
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
			cursor.close();
			list = new ArrayList<LocalVO>();
		}
		return list;
	}
}
