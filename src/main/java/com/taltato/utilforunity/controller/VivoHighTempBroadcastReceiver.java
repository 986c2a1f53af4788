/*
 * Turns every broadcast this receiver gets into one fixed message, "hightemp|", which goes to
 * MessageHelper.messageToUnity; the intent and its extras are never read.
 */
package com.taltato.utilforunity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltato.utilforunity.model.MessageHelper;

public class VivoHighTempBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //定义一个消息处理和消息传递类的实例对象
        MessageHelper messageHelper = new MessageHelper();
        messageHelper.messageToUnity("hightemp|");

    }
}
