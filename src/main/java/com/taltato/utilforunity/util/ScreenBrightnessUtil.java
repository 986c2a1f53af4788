package com.taltato.utilforunity.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统屏幕亮度。创建时记下当时的系统模式与亮度(getSystem*)，以便之后恢复；没有修改系统设置的权限时Builder返回null
 */
public class ScreenBrightnessUtil {

    private final ContentResolver resolver;
    private final boolean systemAutomaticMode;
    private final int systemBrightness;

    private ScreenBrightnessUtil(Context context) {
        resolver = context.getContentResolver();
        systemAutomaticMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        systemBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static ScreenBrightnessUtil Builder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            return null;
        }
        return new ScreenBrightnessUtil(context);
    }

    public boolean getSystemAutomaticMode() {
        return systemAutomaticMode;
    }

    /** 0-255 */
    public int getSystemBrightness() {
        return systemBrightness;
    }

    /** 0手动，1自动 */
    public void setMode(int mode) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /** 0-100，向上取整，使读回的百分比(向下取整)与设置的一致 */
    public void setBrightness(int percent) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, (percent * 255 + 99) / 100);
    }
}
