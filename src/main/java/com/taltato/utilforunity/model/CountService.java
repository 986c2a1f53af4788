/*
 * Times how long an app stays open after a "startApp" intent. Each such intent reports the
 * previously timed app if it ran at least 30 seconds, cancels the pending timer, and starts a new
 * one-shot timer of delaySecond seconds, 300 by default. When that timer fires, it reports the
 * current app and brings the client activity back to the front. State lives in static fields so it
 * carries over between intents, and reports are sent as "count|" followed by a JSON object through
 * MessageHelper.
 */
package com.taltato.utilforunity.model;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taltato.utilforunity.VivoClient;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CountService extends IntentService {

    private static Timer _timer;
    /**
     * Zero means no app is currently being timed. It is set when a timer starts and cleared when
     * that timer fires.
     */
    private static long _startTime = 0;
    private static String _oldPackageName = "";
    private static String _newPackageName = "";

    private static final int TIME_MINITUE = 60000;
    private static final int TIME_SECOND = 1000;
    public CountService() {
        super("TaltaToService");
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        return super.onStartCommand(intent, i, j);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("intentType");
            int delay = intent.getIntExtra("delaySecond", 60 * 5);

            // Only a "startApp" intent names the app that is timed.
            if ("startApp".equals(action)) {
                _newPackageName = intent.getStringExtra("packageName");
                // Converts seconds to milliseconds. For example, the default of 300 gives a 300000
                // ms timer.
                startTimer(delay * TIME_SECOND);
            }
        }
    }


    private void startTimer(long delay) {
        // 当收到startApp通知，表示进入了新应用
        // 因此，对于旧应用，就需要停止计时了

        if (_timer != null) {
            long time = System.currentTimeMillis();

            // 对于之前应用也需要计时，但是只有记录时长超过30秒的应用时长才会统计
            if (_startTime != 0 && (time - _startTime) >= 30000) {
                countTime(true);
            }

            // 清除上一个计时
            _timer.cancel();
            _timer = null;
        }


        // _newPackageName was already replaced in onHandleIntent, so from this point the old name
        // refers to the app now being timed. The next intent will report it.
        _oldPackageName = _newPackageName;
        _timer = new Timer();
        _startTime = System.currentTimeMillis();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cleared first, so a later startApp intent does not report this app a second
                // time.
                _startTime = 0;
                countTime(false);
                startVR();
            }
        };

        _timer.schedule(task, delay);
    }

    private void countTime(boolean isOld) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("isOld", isOld);
            // Produces a message such as count|{"isOld":true,"packageName":...}, naming the old
            // app for early switches and the current app when the timer expires.
            obj.put("packageName", isOld ? _oldPackageName : _newPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MessageHelper helper = new MessageHelper();
        helper.messageToUnity("count|" + obj.toString());
    }

    private void startVR() {
        // 确保是VIVO手机才能使用这个功能
        if (VivoClient.activity() == null)
            throw new IllegalArgumentException("VivoClient activity is null; NotifyService is only suitable for VIVO phone!");

        // The timer runs on its own thread, so the activity start is posted to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        final CountService _this = this;

        handler.post(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(_this, VivoClient.activity().getClass());
                // FLAG_ACTIVITY_NEW_TASK is required when a service starts an activity, because a
                // service has no task of its own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }
}
