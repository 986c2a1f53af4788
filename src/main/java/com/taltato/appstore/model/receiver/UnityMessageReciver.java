/*
 * Answers broadcasts from the Unity side of the store, dispatching on the "intent_type" extra,
 * which defaults to "message" when absent. Language requests set or report the stored language,
 * and token requests read login and token values from SpUtil and send them back under a
 * permission. Download requests find tasks in DownloadManager to pause, resume, start or delete,
 * and plain messages go to UnityBridge. Replies are broadcasts with action
 * "com.taltato.appstore.message" whose intent_type is the request type plus "_result". String
 * payloads carry a prefix such as "GetLanguage|".
 */
package com.taltato.appstore.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.download.AppItemWrapper;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.DownloadEntity;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.model.manager2.UnityBridge;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageReciver extends BroadcastReceiver {

    private Gson gson = new Gson();

    /**
     * This flag is static, so it holds across receiver instances; it is set whenever Unity sets
     * the language and is never reset in this class.
     */
    public static boolean languageChanged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 未带 intent_type 时按 message 处理
        String intent_type = intent.getStringExtra("intent_type");
        Log.e("Unity", "onReceive");
        if (intent_type == null)
            intent_type = "message";
        Log.e("onReceive --appstore--", intent_type);

        if ("set_language".equals(intent_type)) {
            // The language arrives as a number inside a string extra; a missing or non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            int lang = Integer.valueOf(intent.getStringExtra("language"));
            LanguageManager.getInstance().setLanguage(BaseApplication.getInstance(), lang);
            languageChanged = true;
        }

        if ("get_language".equals(intent_type)) {
            // A stored 1 maps to the simplified Chinese language code. A 2, any other value, or
            // the default 0 when nothing is stored, maps to English, so the reply extra is
            // "GetLanguage|" followed by Locale.ENGLISH's code.
            int language = (int) SpUtil.get(context, "languageSet", 0);

            Intent replyIntent = new Intent("com.taltato.appstore.message");
            replyIntent.putExtra("intent_type", "get_language_result");
            String langresult;

            switch (language) {
                case 1:
                    langresult = Locale.SIMPLIFIED_CHINESE.getLanguage();
                    break;

                case 2:
                    langresult = Locale.ENGLISH.getLanguage();
                    break;

                default:
                    langresult = Locale.ENGLISH.getLanguage();
                    break;
            }

            replyIntent.putExtra("language", "GetLanguage|" + langresult);
            Log.e("-onReceive-language--", langresult.toString());
            context.sendBroadcast(replyIntent);
        } else if ("get_appstore_token".equals(intent_type)) {
            // Each of the three values falls back to an empty string when nothing is stored, so
            // the JSON always has all three keys.
            String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");

            String key = (String) SpUtil.get(context, "KEY_USER_TOKEN_KEY", "");

            String value = (String) SpUtil.get(context, "KEY_USER_TOKEN_VALUE", "");

            Intent replyIntent = new Intent("com.taltato.appstore.message");

            replyIntent.putExtra("intent_type", "get_appstore_token_result");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("loginKey",loginKey);
                jsonObject.put("tokenKey",key);
                jsonObject.put("tokenValue",value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            replyIntent.putExtra("appstore_token", "GetAppstoreToken|" + jsonObject.toString());
            Log.e("-onReceive-token--", "appstore token sent");
            // Unlike the language and download replies, both token replies are sent with
            // UnityBridge.TOKEN_PERMISSION, so only receivers holding that permission get them.
            context.sendBroadcast(replyIntent, UnityBridge.TOKEN_PERMISSION);
        } else if ("get_token".equals(intent_type)) {

            String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");


            Intent replyIntent = new Intent("com.taltato.appstore.message");

            replyIntent.putExtra("intent_type", "get_token_result");

            // With no stored login key, the token is sent as an empty string without the
            // "GetLoginToken|" prefix.
            if (TextUtils.isEmpty(loginKey)) {
                replyIntent.putExtra("token", "");
            } else {
                replyIntent.putExtra("token", "GetLoginToken|" + loginKey);
            }

            context.sendBroadcast(replyIntent, UnityBridge.TOKEN_PERMISSION);
            Log.e("Unity", "token sent");
        } else if ("pause_download".equals(intent_type)) {
            String id = intent.getStringExtra("download_id");
            int type = Integer.valueOf(intent.getStringExtra("download_type"));
            Log.e("xxxxxxxxxxxxx", id + "   " + type);
            // Pausing means cancelling the task found for this type and resource ID; if none is
            // found nothing is cancelled, yet the reply still reports success.
            DownloadInfo2 findByTypeAndScheme = DownloadManager.getInstance().findByTypeAndResourceId(type, id, true);
            if (findByTypeAndScheme != null) {
                Log.e("ccccccccccccccc", findByTypeAndScheme.getFileScheme());
                DownloadManager.getInstance().cancelTask(findByTypeAndScheme);
            }

            Intent replyIntent = new Intent("com.taltato.appstore.message");
            replyIntent.putExtra("intent_type", "pause_download_result");
            replyIntent.putExtra("result", "success");
            context.sendBroadcast(replyIntent);
        } else if ("resume_download".equals(intent_type)) {
            String id = intent.getStringExtra("download_id");
            int type = Integer.valueOf(intent.getStringExtra("download_type"));
            // Resume looks the task up the same way as pause, and the reply says "success" whether
            // or not a task was found.
            DownloadInfo2 paused = DownloadManager.getInstance().findByTypeAndResourceId(type, id, true);
            if (paused != null) {
                DownloadManager.getInstance().resumeDownload(context, paused);
            }

            Intent replyIntent = new Intent("com.taltato.appstore.message");
            replyIntent.putExtra("intent_type", "resume_download_result");
            replyIntent.putExtra("result", "success");
            context.sendBroadcast(replyIntent);

        } else if ("downloadaction".equals(intent_type)) {
            CommonLog.error("toappstorevr", "from");
            int type = Integer.valueOf(intent.getStringExtra("type"));
            String js = intent.getStringExtra("json");

            // Type 0 carries a full DownloadEntity JSON whose fields are copied into an
            // AppListEntity. Type 1 carries a DownloadInfo2 JSON of which only the file scheme is
            // used, as the package of an AppDetailEntity. Other types are ignored, and both paths
            // end in handleResourceAction with the application context.
            switch (type) {
                case 0: {
                    DownloadEntity entity = gson.fromJson(js, DownloadEntity.class);
                    AppListEntity info = new AppListEntity();

                    info.setDownloadPath(entity.getDownloadpath());
                    info.setFileSize(entity.getFilesize());
                    info.setaId(entity.getId());
                    info.setName(entity.getName());
                    // The scheme field fills the package name and the thumbnail fills the icon.
                    info.setPackages(entity.getScheme());
                    info.setIcon(entity.getThumbnail());
                    info.setVersion(entity.getVersion());

                    DownloadManager.getInstance().handleResourceAction(BaseApplication.getInstance(),
                            new AppItemWrapper(info));
                }
                break;

                case 1: {
                    DownloadInfo2 entity = gson.fromJson(js, DownloadInfo2.class);
                    AppDetailEntity detail = new AppDetailEntity();
                    detail.setPackages(entity.getFileScheme());
                    DownloadManager.getInstance().handleResourceAction(BaseApplication.getInstance(),
                            new AppItemWrapper(detail));
                }
                break;
            }
        } else if ("downloaddelete".equals(intent_type)) {
            CommonLog.error("toappstorevr", "delete");
            int type = Integer.valueOf(intent.getStringExtra("type"));
            String scheme = intent.getStringExtra("scheme");
            // Unlike pause and resume, which look up by resource ID, delete finds the task by type
            // and scheme.
            DownloadInfo2 task = DownloadManager.getInstance().findByTypeAndScheme(type, scheme);
            DownloadManager.getInstance().deleteDownload(task);

        } else if ("message".equals(intent_type)) {
            String msg = intent.getStringExtra("message");
            // This class sends no reply of its own for plain messages; a fresh UnityBridge handles
            // the command and sends its result.
            UnityBridge unityBridge = new UnityBridge();
            unityBridge.handleCommand("message", msg).sendResult();
        }
    }
}
