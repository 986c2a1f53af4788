/*
 * Receives commands through ContentProvider.call and routes them into the store: a language
 * switch, download removal, starting an app or DownloadInfo2 download, and forwarding anything
 * else to UnityBridge. query, insert, update, delete and getType return null or 0 and keep no
 * data, so call is the only working entry point. Dispatch keys on the intent_type extra, and each
 * handled type returns null.
 */
package com.taltato.appstore.model.unity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.download.AppItemWrapper;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.DownloadEntity;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.model.manager2.UnityBridge;

public class AppStoreContentProvider extends ContentProvider {
    private Gson gson=new Gson();
    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Set to true on every set_language command and never cleared in this class; RemoteService
     * also sets it, so it records a language change from either entry point.
     */
    public static boolean languageChanged=false;

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.e("Unity",  "message");
        // Only the message method is dispatched; any other method name goes straight to
        // super.call.
        if (method.equals("message")) {
            // Null or empty extras end the call with null before any getString lookup.
            if(extras==null)
                return null;
            if(extras.size()==0)
                return null;

            String intentType = extras.getString("intent_type");

            if("message".equals(intentType)){
                // The forwarded text comes from the extras' message key, not from the arg
                // parameter.
                sendMessage(intentType,extras.getString("message"));
                return null;
            }
            if("set_language".equals(intentType)){
                // A missing or non-numeric language value throws NumberFormatException; for
                // example, language "2" calls setLanguage with 2 and then raises the flag.
                int lang = Integer.valueOf(extras.getString("language"));
                LanguageManager.getInstance().setLanguage(BaseApplication.getInstance(),lang);
                languageChanged=true;
                return null;
            }
            if("downloaddelete".equals(intentType)){
                int type = Integer.valueOf(extras.getString("type"));
                String scheme = extras.getString("scheme");
                // Removes the download by scheme alone through AppDownloadController, whereas
                // RemoteService.sendCode looks it up by type and scheme in DownloadManager.
                AppDownloadController.getInstance().removeDownload(scheme);
                return null;

            }

            if("downloadaction".equals(intentType)){
                CommonLog.error("toappstorevr","from");
                int type = Integer.valueOf(extras.getString("type"));
                String json = extras.getString("json");
                // Type 0 is parsed as DownloadEntity and type 1 as DownloadInfo2; any other value
                // does nothing and still returns null.
                switch (type){
                    case 0:
                        DownloadEntity app= gson.fromJson(json,DownloadEntity.class);
                        AppListEntity appListEntity=new AppListEntity();
                        AppItemWrapper wrapper;

                        // Copies downloadpath, filesize, id, name and version across directly, and
                        // maps scheme to packages and thumbnail to icon.
                        appListEntity.setDownloadPath(app.getDownloadpath());
                        appListEntity.setFileSize(app.getFilesize());
                        appListEntity.setaId(app.getId());
                        appListEntity.setName(app.getName());
                        appListEntity.setPackages(app.getScheme());
                        appListEntity.setIcon(app.getThumbnail());
                        appListEntity.setVersion(app.getVersion());
                        wrapper = new AppItemWrapper(appListEntity);

                        DownloadManager.getInstance().handleResourceAction(BaseApplication.getInstance(), wrapper);
                        break;
                    case 1:
                        DownloadInfo2 movie= gson.fromJson(json,DownloadInfo2.class);
                        AppDetailEntity movieEntity=new AppDetailEntity();
                        // Only the file scheme is carried over, as packages; every other
                        // DownloadInfo2 field is dropped before handleResourceAction.
                        movieEntity.setPackages(movie.getFileScheme());
                        AppItemWrapper movieWrapper = new AppItemWrapper(movieEntity);
                        DownloadManager.getInstance().handleResourceAction(BaseApplication.getInstance(), movieWrapper);
                        break;
                    default:
                        break;
                }
               return null;
            }

            // 事件转发到助手
            sendMessage(intentType,"");
        }

        // Also reached for unhandled intent types, after they have already been forwarded to
        // UnityBridge with an empty message.
        return super.call(method, arg, extras);
    }



    /**
     * 发送消息
     * @param message
     */
    private void sendMessage(String key, String message) {
        // Builds a fresh UnityBridge for each message, so no instance is reused between calls;
        // handleCommand runs before sendResult on the same object.
        new UnityBridge()
                .handleCommand(key, message)
                .sendResult();
    }
}
