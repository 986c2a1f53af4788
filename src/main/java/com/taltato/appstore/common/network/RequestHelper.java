/*
 * Sends form POSTs through xUtils: post builds the body with common fields added and keys sorted,
 * then attaches the token, channel and language headers before handing the request and callback to
 * x.http().
 */
package com.taltato.appstore.common.network;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.AppInfoUtils;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.apputil.CommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestHelper {
    public static void post(String url, Map<String, Object> param, Callback.CommonCallback<String> callback) {
        RequestParams requestParams = buildParams(url, param);
        addHeaders(requestParams);
        x.http().post(requestParams, callback);
    }

    /**
     * 增加固定的headers
     */
    private static void addHeaders(RequestParams requestParams) {
        // Missing token entries default to empty strings, so both token headers are always sent,
        // possibly empty.
        String tk = (String) SpUtil.get(BaseApplication.getInstance(), "KEY_USER_TOKEN_KEY", "");
        String tv = (String) SpUtil.get(BaseApplication.getInstance(), "KEY_USER_TOKEN_VALUE", "");
        requestParams.addHeader("Token-Key", tk);
        requestParams.addHeader("Token-Value", tv);

        requestParams.addHeader("Channel", CommonUtils.getChannelName());

        // A language setting of 1 sends cn; every other value sends en.
        if (LanguageManager.getInstance().getLanguageSetting(AppHomeApplication.getInstance())
                == 1) {
            requestParams.addHeader("lang", "cn");
        } else

        {
            requestParams.addHeader("lang", "en");
        }
    }

    /**
     * 构建请求参数，参数按名称排序
     */
    private static RequestParams buildParams(String url, Map<String, Object> param) {
        RequestParams requestParams = new RequestParams(url);

        if (param == null) {
            // A null map gets a fresh one; otherwise the caller's own map is modified, and the
            // defaults below overwrite any caller values under the same keys. The timestamp is
            // whole seconds, so 12,345 ms becomes 12.
            param = new HashMap<>();
        }

        // 添加默认的字段
        param.put("timestamp", new Date().getTime() / 1000);
        param.put("ostype", 1);
        param.put("appver", AppInfoUtils.getVersion());
        param.put("appname", AppInfoUtils.getAppName());
        param.put("sdkver", AppInfoUtils.getSdkVersion());

        Object[] array = param.keySet().toArray();
        // Keys sort in String natural order, so body parameters are added alphabetically, for
        // example appname before appver before ostype.
        Arrays.sort(array);

        for(Object key:array){
            Object value = param.get(key) ;
            // Null values are skipped entirely rather than sent as empty parameters.
            if(value != null){
                if (value instanceof File) {
                    // 文件参数; xUtils 3.8 sends files only in a multipart body
                    requestParams.setMultipart(true);
                    requestParams.addBodyParameter(key.toString(), (File) param.get(key));
                }
                else
                {
                    // 文本参数
                    requestParams.addBodyParameter(key.toString(), param.get(key).toString());
                }
            }
        }
        return requestParams;
    }
}
