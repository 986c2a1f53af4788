package com.taltato.utilforunity.util;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 键值对转为JSON文本
 */
public class JSONUtil {

    public static String stringMapToJSONString(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
