// Stand-in for ShareSDK's entry class: hands out the stand-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return Platform.byName(null, name);
    }

    public static Platform getPlatform(Context context, String name) {
        return Platform.byName(context, name);
    }
}
