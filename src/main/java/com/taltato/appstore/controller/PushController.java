/*
 * Turns push delivery on or off, records the choice under "ISSUCCESS", and holds the retry logic
 * for setting a push alias. The handler and the alias callback refer to each other. Message 1001
 * carries an alias and calls setAliasAndTags with the callback, and a 6002 result posts 1001 again
 * with the same alias after 60 seconds.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;

import java.util.Set;

public class PushController {

    /**
     * The stored flag follows the requested state and is written right after the matching push
     * call.
     */
    public void setPushEnabled(boolean isEnable) {
        if (isEnable) {
            JPushInterface.resumePush(context);
            SpUtil.put(context,"ISSUCCESS",true);
        } else {
            JPushInterface.stopPush(context);
            SpUtil.put(context,"ISSUCCESS",false);
        }
    }

    public PushController(Context context) {
        this.context = context;
    }
    private Context context;

    /**
     * The handler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that creates this controller, and that thread must have one.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    CommonLog.info("JPush","Set alias in handler.");
                    //调用 JPush 接口来设置别名。
                    CommonLog.info("JPush","Set alias in handler.");
                    // Tags are passed as null, so this call sets only the alias.
                    JPushInterface.setAliasAndTags(context.getApplicationContext(),
                            (String) msg.obj,
                            null,
                            aliasCallback);

                    break;
                default:
                    CommonLog.debug("JPush","Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    CommonLog.debug("JPush","Set tag and alias success");
                    break;

                case 6002:
                    CommonLog.debug("JPush","Failed to set alias and tags due to timeout. Try again after 60s.");
                    aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1001, alias), 1000 * 60);
                    break;

                // Other failure codes are logged and not retried.
                default:
                    CommonLog.error("JPush","Failed with errorCode = " + code);
            }
        }

    };


}
