/*
 * Keeps OTG enabled on devices that AppLauncher reports as vivo, using a system service looked up
 * by the name "TaltaToService" when the single instance is built with the application context.
 * start launches a background thread that enables OTG at once, then every 310 seconds, whenever no
 * other app is on top. stop cancels that loop and ends the thread, and onResume also enables OTG
 * directly.
 */
package com.taltato.appstore.controller;

import android.app.IVRSeenManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.apputil.AppLauncher;
import com.taltato.appstore.apputil.AppUtils;

public class OtgController extends BaseController {
    /**
     * The instance is created on first use under the class lock. The check is repeated inside the
     * block, so two concurrent first calls cannot both construct it.
     */
    public static OtgController getInstance() {
        if (instance == null)
            synchronized (OtgController.class) {
                if (instance == null) {
                    instance = new OtgController(AppHomeApplication.getInstance());
                }
            }

        return instance;
    }

    private OtgController(Context context) {
        super(context);
        taltaToManager = (IVRSeenManager) context.getSystemService("TaltaToService");
    }

    private static OtgController instance;
    /**
     * The field is static but assigned in the constructor. Since only getInstance constructs, it
     * is set once.
     */
    private static IVRSeenManager taltaToManager;
    private HandlerThread handlerThread;
    private Handler handler;
    private Runnable otgTask;
    public void start(){
        handlerThread = new HandlerThread("OTG");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        otgTask= new Runnable() {
            @Override
            public void run() {
                if(!AppUtils.isOtherAppOnTop(context)){
                    enableOtg();
                }
                // The task reschedules itself every time it runs (310000 ms), so the loop
                // continues until stop removes the pending task.
                handler.postDelayed(this,310000L);
            }
        };
        handler.post(otgTask);

    }
    @Override
    public void onResume() {
        super.onResume();
        enableOtg();
    }

    public void enableOtg() {
        if (AppLauncher.isVivoDevice()) {
            CommonLog.error("otgEnable");
            // Any exception from the service call is caught and only logged.
            try {
                taltaToManager.enableOtg();
            }catch (Exception e){
                CommonLog.info("OTGController", "otg 开启异常");

            }
        }
    }

    public void stop() {
        if(handler != null){
            handler.removeCallbacks(otgTask);
        }
        if(handlerThread != null){
            handlerThread.quit();
        }
    }
}
