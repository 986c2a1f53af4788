/*
 * Prepares a picked picture as an avatar. loadScaledBitmap reads it from a content Uri at reduced
 * size, rotateBitmap turns a landscape result upright, and saveBitmapToFile writes the result as a
 * JPEG. Every save overwrites the same avatar.jpg in the cache avatar directory, so a caller must
 * finish with the file before the next save.
 */
package com.taltato.appstore.apputil;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.CacheDirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像图片：按尺寸缩小读入，横图转为竖图，保存为jpg文件
 */
public class BitmapUtil {

    /** 读入时按2的幂缩小，直到宽高都不超过给定尺寸的两倍；读不到时返回null */
    public static Bitmap loadScaledBitmap(ContentResolver resolver, Uri uri, float width, float height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header to fill outWidth and outHeight without
            // allocating pixels. The stream is then reopened because that pass has consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Worked example: a 4000x3000 image with a 1000x700 target goes to sample 2
            // (2000,1500), then 4 (1000,750), and stops because 500 < 1000. The decoded image
            // stays at least as large as the target.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 宽大于高时旋转90度 */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= bitmap.getHeight()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A 800x600 bitmap comes out as 600x800. The final true asks for filtered scaling.
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 保存到缓存的avatar目录；失败时返回的文件不存在 */
    public static File saveBitmapToFile(Bitmap bitmap) {
        String dir = CacheDirManager.getInstance().getCachePath(BaseApplication.getInstance(), "avatar");
        File file = new File(dir, "avatar.jpg");
        // With a null bitmap nothing is written, and the returned File is whatever already sits at
        // that path.
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                // The partial file is removed so a half-written JPEG is never left behind.
                file.delete();
            }
        }
        return file;
    }
}
