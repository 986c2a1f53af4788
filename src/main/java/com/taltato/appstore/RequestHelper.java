/*
 * Sends report calls to the APIs obtained from LocatorHolder, adding the stored login key for the
 * two favorite-API reports.
 */
package com.taltato.appstore;

import android.content.Context;

import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * Adds loginKey to the caller's map, overwriting any existing entry. A null map throws.
     */
    public static void reportAppStart(Context context, Map map) {
        map.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
        LocatorHolder.getLocator().getFavoriteApi().reportAppStart(null, map);
    }

    public static void reportAdClick(Context context, String appId) {
        Map map = new HashMap();
        map.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
        map.put("aId", appId);
        LocatorHolder.getLocator().getFavoriteApi().reportAdClick(null, map);
    }

    /**
     * Unlike the other two reports, this one sends only dmId, with no login key.
     */
    public static void reportAction(String dmId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dmId", dmId);
        LocatorHolder.getLocator().getReportApi().report(null, map);
    }
}
