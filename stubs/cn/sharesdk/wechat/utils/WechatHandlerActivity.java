// Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat opens to hand a message to
// the app; here it reads the message's title, text and extInfo from the intent's extras.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // ShareSDK decodes WeChat's own request here; this reads plain extras instead, and without
        // extInfo neither callback runs before finish.
        if (intent != null && intent.hasExtra("extInfo")) {
            WXMediaMessage message = new WXMediaMessage();
            message.title = intent.getStringExtra("title");
            message.description = intent.getStringExtra("description");
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra("extInfo");
            message.mediaObject = object;
            if (intent.getBooleanExtra("show", false)) {
                onShowMessageFromWXReq(message);
            } else {
                onGetMessageFromWXReq(message);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
