/*
 * Acts on taps of notifications built by JPushReceiver: it parses the "extras" JSON, reads
 * jumpType and jumpUrl, and routes to a screen. For store updates and new-app pushes, it starts
 * MainActivity when the app is in the background or ActivityStack holds no screens; otherwise it
 * works on the top activity in ActivityStack. Links open through a VIEW intent, and app ads open
 * APPDetailActivity with jumpUrl as the app ID. Each handler rewrites the intent field before
 * using it.
 */
package com.taltato.appstore.model.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.model.manager.UpdateManager;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {

    private Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {

        String extras = intent.getStringExtra("extras");

        try {

            // Malformed JSON, or a missing jumpType, jumpUrl or jumpId key, throws JSONException
            // and ends in the catch, so the tap does nothing.
            JSONObject extraJson = new JSONObject(extras);
            String jumpType = extraJson.getString("jumpType");
            String jumpUrl = extraJson.getString("jumpUrl");
            extraJson.getString("jumpId");

            // An unknown jumpType matches no case and the tap does nothing.
            switch (jumpType) {
                case "StoreUpdate":
                    handleStoreUpdate(context);

                    break;

                case "NewApp":

                    handleNewApp(context);

                    break;

                case "AdsLink":

                    openUrl(context, jumpUrl);

                    break;

                case "AdsApp":

                    openAppDetail(context, jumpUrl);

                    break;

                case "CoinChange":


                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void handleStoreUpdate(Context context) {


        // With no screen left the main screen is opened, as when the app is in the background.
        if(!AppUtils.isAppForeground(context) || ActivityStack.getActivities().isEmpty()){
            // No MainActivity instance is at hand here, so the update is only flagged through
            // setEnabled(true) before MainActivity is started, instead of calling checkUpdate.
            UpdateManager.getInstance().setEnabled(true);
            //  打开APP

            intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward by closing the screens above it;
            // NEW_TASK is needed to start from a receiver context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            ActivityStack.startActivity(context, intent);
        }else {

            // The last entry in ActivityStack's list is taken as the top screen; the list is
            // non-empty here because the empty case went to the first branch.
            List<Activity> activities = ActivityStack.getActivities();
            Activity activity = activities.get(activities.size() - 1);     // 最上面的界面：是主界面就在这里处理，否则回到主界面
            if (activity instanceof MainActivity) {
                UpdateManager.getInstance().checkUpdate(activity);
            } else {
                // This sets the same flag as the background branch and closes every screen except
                // the main one.
                UpdateManager.getInstance().setEnabled(true);
                ActivityStack.finishAllExceptMain();
            }
        }


    }

    private void handleNewApp(Context context) {

        if (!AppUtils.isAppForeground(context) || ActivityStack.getActivities().isEmpty()) {

            //  打开APP
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityStack.startActivity(context, intent);
        } else {
            List<Activity> activities = ActivityStack.getActivities();
            Activity activity = activities.get(activities.size() - 1);     // 最上面的界面：是主界面就在这里处理，否则回到主界面
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).addFragment(0);
            } else {
                ActivityStack.finishAllExceptMain();
            }
        }
    }

    private void openUrl(Context context, String jumpUrl) {
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // jumpUrl is parsed as it arrives, and this VIEW intent goes through context.startActivity
        // rather than ActivityStack like the other handlers.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(jumpUrl);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    private void openAppDetail(Context context, String jumpUrl) {
        intent = new Intent(context, APPDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // For AdsApp pushes jumpUrl holds the app ID, which APPDetailActivity receives under
        // "aId".
        intent.putExtra("aId", jumpUrl);
        CommonLog.error("jpush-->aId", jumpUrl);
        ActivityStack.startActivity(context, intent);
    }

}
