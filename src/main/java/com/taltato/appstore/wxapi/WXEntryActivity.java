/*
 * Handles messages that WeChat sends to this app through the ShareSDK WeChat handler activity. A
 * request for a message from WeChat brings up the app's launch activity, and a message shown from
 * WeChat displays the extInfo of an app-extension payload as a short toast.
 */
package com.taltato.appstore.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.taltato.appstore.common.util.CommonLog;

public class WXEntryActivity  extends WechatHandlerActivity{

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        CommonLog.error("测试-----》");
        Intent localIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(localIntent);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null)
            if ((msg.mediaObject != null) && ((msg.mediaObject instanceof WXAppExtendObject))) {
                WXAppExtendObject localWXAppExtendObject = (WXAppExtendObject) msg.mediaObject;
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, localWXAppExtendObject.extInfo, 0).show();
            }
        CommonLog.error("测试-----》");
    }
}
