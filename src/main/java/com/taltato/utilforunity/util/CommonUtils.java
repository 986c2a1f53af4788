package com.taltato.utilforunity.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.taltato.utilforunity.logic.FileLogic;

import java.io.File;

/**
 * 图片保存为文件
 */
public class CommonUtils {

    /** bitmap为null时不保存 */
    public static void saveBitmap(File file, Bitmap bitmap) {
        if (bitmap != null) {
            FileLogic.getInstance().saveBitmap(file, bitmap);
        }
    }

    /** 把图标画成图片保存到path */
    public static void drawableTofile(Drawable drawable, String path) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        saveBitmap(file, bitmap);
    }
}
