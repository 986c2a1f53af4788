/*
 * Loads thumbnails for video and image files in the background and keeps them in a memory cache
 * keyed by file path. showThumbByAsynctack and loadingThumbByAsynctack check the cache first, and
 * on a hit they use the cached bitmap at once. On a miss they start an AsyncTask that builds a 400
 * by 300 thumbnail and caches it. Back on the UI thread, the task shows the thumbnail and writes
 * it to a file when that file is absent.
 */
package com.taltato.utilforunity.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.taltato.utilforunity.util.CommonUtils;
import com.taltato.utilforunity.util.MediaFileUtil;
import com.taltato.utilforunity.util.ThumbnailUtil;

import java.io.File;

public class VideoThumbLoader {
	public static VideoThumbLoader _instance;
	public static VideoThumbLoader getInstance(){
		if(_instance==null){
			_instance = new VideoThumbLoader();
		}
		return _instance;
	}
	
	private LruCache<String, Bitmap> lruCache;
	@SuppressLint("NewApi") 
	public VideoThumbLoader(){
		// The cache may hold up to a quarter of the heap limit, counted in bytes through sizeOf;
		// e.g. a 256 MB limit allows 64 MB of bitmaps.
		int maxCache = (int) Runtime.getRuntime().maxMemory() / 4;
		lruCache = new LruCache<String, Bitmap>(maxCache) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}
	public void addVideoThumbToCache(String url, Bitmap bitmap) {
		// Keeps the first bitmap stored under a key; later ones for the same key are dropped.
		if (getVideoThumbToCache(url) == null) {
			lruCache.put(url, bitmap);
		}

	}

	public Bitmap getVideoThumbToCache(String url) {
		return lruCache.get(url);
	}

	public void showThumbByAsynctack(String path, String imageCreatedUrl,
			ImageView imgView) {
		if (getVideoThumbToCache(path) == null) {
			MyBobAsynctack myBobAsynctack = new MyBobAsynctack(imgView, path,
					imageCreatedUrl);
			myBobAsynctack.execute(path);
		} else {
			// The view is updated only while its tag equals the path, so a view reused for another
			// file keeps its image.
			if(imgView!=null&&path.equals(imgView.getTag())){
				imgView.setImageBitmap(getVideoThumbToCache(path));
			}
			File file=new File(imageCreatedUrl);
			if(!file.exists()){
				CommonUtils.saveBitmap(file, getVideoThumbToCache(path));
			}
		}
	}
	
	/**
	 * Same cache-or-task flow as showThumbByAsynctack, but only fills the cache and writes the
	 * file, with no view to update.
	 */
	public void loadingThumbByAsynctack(String path, String imageCreatedUrl) {
		if (getVideoThumbToCache(path) == null) {
			MyBobAsynctack myBobAsynctack = new MyBobAsynctack(path,
					imageCreatedUrl);
			myBobAsynctack.execute(path);
		} else {
			File file=new File(imageCreatedUrl);
			if(!file.exists()){
				CommonUtils.saveBitmap(file, getVideoThumbToCache(path));
			}
		}
	}
	
	class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
		private ImageView imgView = null;
		private String path;
		private String imageCreatedUrl;

		public MyBobAsynctack(ImageView imgView, String path,
				String imageCreatedUrl) {
			this.imgView = imgView;
			this.path = path;
			this.imageCreatedUrl = imageCreatedUrl;
		}
		
		public MyBobAsynctack(String path,
				String imageCreatedUrl) {
			this.path = path;
			this.imageCreatedUrl = imageCreatedUrl;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			if (MediaFileUtil.isVideoFileType(path)) {
				// Video paths get a MINI_KIND thumbnail at 400 by 300; other paths are decoded as
				// images at the same size.
				bitmap = ThumbnailUtil.getVideoThumbnail(path, 400, 300,
						MediaStore.Video.Thumbnails.MINI_KIND);
			} else {
				bitmap = ThumbnailUtil.getImageThumbnail(path, 400, 300);
			}
			// A null bitmap is logged and returned, so onPostExecute does nothing for that path.
			if (bitmap == null) {
				Log.e("videoThumb", path + ": is error");
			} else {
				if (getVideoThumbToCache(path) == null) {
					if (bitmap != null) {
						addVideoThumbToCache(path, bitmap);
					}
				}
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// The view is set only while it still shows this path; the file is written either way.
			if (result != null) {
				if (imgView != null && imgView.getTag().equals(path)) {
					imgView.setImageBitmap(result);
				}
				File file=new File(imageCreatedUrl);
				if(!file.exists()){
					CommonUtils.saveBitmap(file, result);
				}
			}
		}
	}
}
