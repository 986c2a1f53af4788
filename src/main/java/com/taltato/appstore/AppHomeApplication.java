/*
 * Application entry point that sets up network monitoring, language, push, sharing, local paths,
 * token fetching, installed-app scanning, the OTG controller and a background service, but only in
 * the main process. It subscribes itself to EventMessage and implements UserView.UserCallback,
 * passing itself to a TokenController. The token outcome arrives in showUser or showError.
 * showUser stores the token, posts event 36, and reports an install statistic when the version
 * code changed. Events 37, 38 and 40 request a new token, and exitApp stops the OTG controller
 * before the base shutdown.
 */
package com.taltato.appstore;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.gameservice.BackgroudService;
import com.taltato.appstore.controller.PushController;
import com.taltato.appstore.controller.OtgController;
import com.taltato.appstore.controller.StatisticsController;
import com.taltato.appstore.controller.TokenController;
import com.taltato.appstore.controller.account.UserView;
import com.taltato.appstore.model.entity.UserEntity;
import com.taltato.appstore.model.manager.NetworkStatusManager;
import com.taltato.appstore.model.manager2.InstalledAppManager;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.utilforunity.DefaultConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：Application
 */
public class AppHomeApplication extends BaseApplication implements UserView.UserCallback {
    /**
     * Assigned in initMainProcess, the same method that subscribes this object to EventMessage, so
     * onEvent relies on that setup having run.
     */
    private TokenController tokenController;

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getCurrentProcessName();
        // Android runs onCreate once in every process of the app. Matching the package name, which
        // is the default main process name, keeps SDK setup and the service start out of secondary
        // processes.
        if (getPackageName().equals(processName)) {
            initMainProcess();
        }
    }

    private void initMainProcess() {
        //网络变化监听
        NetworkStatusManager.getInstance(this);
        //EventMessage注册consumer到自己
        EventMessage.register(this);
        LanguageManager.getInstance().initLanguage(this);//多语言设置

        //JPush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //最多保持通知的条数
        JPushInterface.setLatestNotificationNumber(this, 20);
        // A missing "ISSUCCESS" value defaults to true, so push starts enabled on a fresh install.
        boolean enabled = (boolean) SpUtil.get(this, "ISSUCCESS", true);
        //设定推送开关
        new PushController(this).setPushEnabled(enabled);

        ShareSDK.initSDK(this);
        DefaultConfig.initLocalPath(this);
        //获取userToken参数
        tokenController = new TokenController(this, getBaseContext());
        // First token request. onEvent repeats it when a refresh event arrives.
        tokenController.requestToken();
        //获取已安装应用
        InstalledAppManager.getInstance().refresh();
        OtgController.getInstance().start();
        //VR游戏辅助服务：游戏退到后台后结束它
        startService(new Intent(this, BackgroudService.class));
    }

    @Override
    public void showUser(UserEntity userEntity) {
        // The token pair is saved under KEY_USER_TOKEN_KEY and KEY_USER_TOKEN_VALUE before event
        // 36 is posted.
        String tokenKey = userEntity.getTokenKey();
        String tokenValue = userEntity.getTokenValue();
        SpUtil.put(getInstance(), "KEY_USER_TOKEN_KEY", tokenKey);
        SpUtil.put(getInstance(), "KEY_USER_TOKEN_VALUE", tokenValue);
        CommonLog.debug("VRHomeApplication getToken success");
        //获取到token, 发送通知
        EventMessage.post(36, null);
        //检测本地app版本变更，上传统计
        int appReport = (int) SpUtil.get(this, "APPREPORT", -1);
        StatisticsController controller = new StatisticsController(this);
        if (appReport != CommonUtils.getAppVersionCode(this)) {
            SpUtil.put(this, "APPREPORT", CommonUtils.getAppVersionCode(this));
            controller.sendStatistics("install");
        }
    }

    @Override
    public void showError(Throwable e) {
        CommonLog.debug("VRHomeApplication getToken failed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageManager.getInstance().initLanguage(this);
    }

    @Override
    public void exitApp() {
        OtgController.getInstance().stop();
        super.exitApp();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Only codes 37, 38 and 40 trigger a new token request; other codes are ignored here. The
        // annotation delivers events on the main thread.
        if (event.getCode() == 37 || event.getCode() == 38 || event.getCode() == 40) {
            //重新发送请求, 获取userToken
            tokenController.requestToken();
        }
    }

    /**
     * 获取当前进程名
     */
    private String getCurrentProcessName() {
        // Scans the running processes for this pid. If none matches, it returns "", which fails
        // the package-name check in onCreate, so main-process setup is skipped.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }
}
