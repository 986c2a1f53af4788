package com.taltato.appstore;

import android.content.Context;

import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    public static void postWithLoginKey(Context context, Map map) {
        map.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
        LocatorHolder.getLocator().getFavoriteApi().removeFavorite(null, map);
    }

    public static void postWithAppId(Context context, String appId) {
        Map map = new HashMap();
        map.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
        map.put("aId", appId);
        LocatorHolder.getLocator().getFavoriteApi().addFavorite(null, map);
    }

    public static void postWithDmId(String dmId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dmId", dmId);
        LocatorHolder.getLocator().getReportApi().report(null, map);
    }
}
