/*
 * Dispatches incoming broadcasts by their "intent_type" extra and relays their payload toward
 * Unity through MessageHelper. Result-type intents (token, pause and resume results, plain
 * messages) pass a single extra string to messageToUnity. The two download requests from vivohome
 * are sent as keyed fields built with addKey and toUnity. Every branch creates its own
 * MessageHelper, so nothing is kept between broadcasts.
 */
package com.taltato.utilforunity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltato.utilforunity.model.MessageHelper;

import java.util.HashMap;

public class VivoMessageBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 通过data传递的消息类型
        String _intentType = intent.getStringExtra("intent_type");

        // A switch on a null String throws NullPointerException, so a missing type is logged and
        // handled as a plain "message" intent.
        if(_intentType == null)
        {
            Log.e("unity", "_intentType == null");
            _intentType = "message";
        }

        // A type not listed here matches no case and sends nothing.
        switch(_intentType)
        {
            case "get_token_result":
                String _token = intent.getStringExtra("token");

                // 存储数据的类
                HashMap data = new HashMap();
                data.put("intent_type", "get_token_result");
                data.put("result", _token);

                // 将结果发送给unity
                MessageHelper messageHelper = new MessageHelper();
                // The token goes out as the bare extra value, with no type label in front.
                messageHelper.messageToUnity(_token);

                break;

            case "resume_download_result":
                String _downloadResult = intent.getStringExtra("result");
                MessageHelper messageHelperDR = new MessageHelper();
                messageHelperDR.messageToUnity(_downloadResult);
                break;

            case "pause_download_result":
                String _pauseResult = intent.getStringExtra("result");
                MessageHelper messageHelperPR = new MessageHelper();
                messageHelperPR.messageToUnity(_pauseResult);
                break;

            case "pause_download_request_from_vivohome":
                String _downloadIdPause = intent.getStringExtra("download_id");
                String _typePause = intent.getStringExtra("download_type");
                // Both request cases keep intent_type as a field so a pause can be told from a
                // resume; the id and type extras reach addKey as read, which is null when the
                // extra is absent.
                new MessageHelper()
                        .addKey("intent_type", "pause_download_request_from_vivohome")
                        .addKey("download_id", _downloadIdPause)
                        .addKey("download_type", _typePause)
                        .toUnity();
                break;

            case "resume_download_request_from_vivohome":
                String _downloadIdResume = intent.getStringExtra("download_id");
                String _typeResume = intent.getStringExtra("download_type");
                new MessageHelper()
                        .addKey("intent_type", "resume_download_request_from_vivohome")
                        .addKey("download_id", _downloadIdResume)
                        .addKey("download_type", _typeResume)
                        .toUnity();
                break;

            case "message":
                String _message = intent.getStringExtra("message");

                // 将结果发送给unity
                MessageHelper messageHelperMsg = new MessageHelper();
                messageHelperMsg.messageToUnity(_message);

                break;
        }
    }
}
