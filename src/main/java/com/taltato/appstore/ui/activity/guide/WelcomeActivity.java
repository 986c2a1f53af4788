/*
 * Splash screen that waits three seconds, then opens GuideActivity if the stored version code
 * differs from the running app's, or MainActivity if it matches. The stored code is written only
 * when the guide path runs, so the guide appears once for each new version.
 */
package com.taltato.appstore.ui.activity.guide;

import android.os.Handler;
import android.os.Message;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.ui.activity.MainActivity;

public class WelcomeActivity extends BaseActivity {

    private final int DELAY_MILLIS = 3000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // A missing value reads as 0. A fresh install with, say, app version 5 therefore compares
        // 0 with 5 and takes the guide path with message 1001.
        int versionCode = (int) SpUtil.get(this, "VERSIONCODE", 0);
        if (versionCode != CommonUtils.getAppVersionCode(this)) {

            handler.sendEmptyMessageDelayed(1001, DELAY_MILLIS);
        } else {
            handler.sendEmptyMessageDelayed(1000, DELAY_MILLIS);
        }
    }

    /**
     * Created together with the activity; it delivers the delayed messages posted in initListener,
     * and onDestroy clears its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // go to main UI
                    ActivityStack.startActivity(WelcomeActivity.this, MainActivity.class);
                    finishActivity();
                    break;
                // The version is saved only when this message fires, so leaving the splash before
                // then shows the guide again on the next launch.
                case 1001:
                    // go to introduce UI
                    SpUtil.put(WelcomeActivity.this, "VERSIONCODE", CommonUtils.getAppVersionCode(WelcomeActivity.this));
                    ActivityStack.startActivity(WelcomeActivity.this, GuideActivity.class);
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A splash left early opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
