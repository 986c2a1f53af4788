package com.taltato.utilforunity.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中properties文件的配置，没有该文件或该项时为null
 */
public class PropertiesUtils {

    public static String getString(Context context, String file, String key) {
        try (InputStream in = context.getAssets().open(file)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }
}
