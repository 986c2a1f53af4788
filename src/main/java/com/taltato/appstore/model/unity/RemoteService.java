/*
 * Exposes an AIDL binder whose calls mirror the content provider's commands: a generic event
 * forwarded to UnityBridge, a language switch, deleting a download, and starting an app or
 * DownloadInfo2 download. onBind hands every client the same binder instance, and calls from
 * another process run on binder threads. Language changes set
 * AppStoreContentProvider.languageChanged, so both entry points share one flag.
 */
package com.taltato.appstore.model.unity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.model.download.AppItemWrapper;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.DownloadEntity;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.model.manager2.UnityBridge;
import com.taltato.appstore.IRemoteService;

/**
 * AIDL服务
 */

public class RemoteService extends Service {
    private Gson gson=new Gson();
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CommonLog.error("RemoteService onBind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonLog.error("RemoteService start");
        return super.onStartCommand(intent, flags, startId);
    }

    // AIDL服务实现
    public static boolean languageChanged=false;
    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public void sendEvent(String key, String value) {
            // The outer class must be named because the stub's own sendMessage(int, String) hides
            // the outer sendMessage(String, String) by name.
            RemoteService.this.sendMessage(key, value);
        }

        @Override
        public void sendAction(String jsonStr) {
            // jsonStr holds the language number as text; for example, "3" becomes
            // setLanguage(service, 3), and non-numeric text throws NumberFormatException. The
            // service itself is the context here, not BaseApplication.
            LanguageManager.getInstance().setLanguage(RemoteService.this,Integer.valueOf(jsonStr));
                AppStoreContentProvider.languageChanged = true; // the flag the base activities read
        }

        @Override
        public void sendCode(int type,String jsonStr) {
            // Looks the download up by both type and scheme before deleting, unlike the provider's
            // downloaddelete path, which uses only the scheme.
            DownloadInfo2 fileInfo = DownloadManager.getInstance().findByTypeAndScheme(type,jsonStr);
            DownloadManager.getInstance().deleteDownload(fileInfo);
        }

        @Override
        public void sendMessage(int type, String jsonStr) {
            // Repeats the type 0 and type 1 handling of the provider's downloadaction branch,
            // field mapping included; keep the two in step when changing either.
            switch (type){
                case 0:
                    DownloadEntity app= gson.fromJson(jsonStr,DownloadEntity.class);
                    AppListEntity appListEntity=new AppListEntity();
                    AppItemWrapper wrapper;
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
                    DownloadInfo2 movie= gson.fromJson(jsonStr,DownloadInfo2.class);
                    AppDetailEntity movieEntity=new AppDetailEntity();
                    movieEntity.setPackages(movie.getFileScheme());
                    AppItemWrapper movieWrapper = new AppItemWrapper(movieEntity);
                    DownloadManager.getInstance().handleResourceAction(BaseApplication.getInstance(), movieWrapper);


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送消息
     * @param message
     */
    private void sendMessage(String key, String message) {
        // A new UnityBridge is built per call, as in the provider.
        new UnityBridge()
                .handleCommand(key, message)
                .sendResult();
    }

}
