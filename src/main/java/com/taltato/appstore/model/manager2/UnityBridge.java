/*
 * Builds one reply broadcast for a request that arrives as a command plus an optional message,
 * then sends it. handleCommand adds an intent_type and a payload labelled with a prefix and a bar
 * to the shared intent, and returns this so the caller can chain sendResult. Replies that carry
 * login data set the permission, so only receivers holding TOKEN_PERMISSION get them. Extras and
 * the permission stay on the instance, so a bridge reused for a second command keeps the earlier
 * extras and any token permission.
 */
package com.taltato.appstore.model.manager2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityBridge {

    /** Held only by apps signed as the store is; token replies go out under it. */
    public static final String TOKEN_PERMISSION = "com.taltato.appstore.permission.TOKEN";

    /**
     * One intent per bridge, sent on the action com.taltato.appstore.message; handleCommand only
     * adds extras and never clears them.
     */
    private Intent intent;

    /**
     * Null unless a token command ran; a broadcast with a null permission reaches any receiver
     * registered for the action.
     */
    private String permission;

    public UnityBridge() {
        intent = new Intent("com.taltato.appstore.message");
    }

    public UnityBridge handleCommand(String command, String message) {
        switch (command) {
            case "get_token":
                Log.e("Unity", "get_token");
                intent.putExtra("intent_type", "get_token_result");
                String token = (String) SpUtil.get(AppHomeApplication.getInstance(), "LOGINKEY", "");
                // An empty stored login key sends an empty token with no prefix; otherwise key abc
                // is sent as GetLoginToken|abc.
                if (TextUtils.isEmpty(token)) {
                    intent.putExtra("token", "");
                } else {
                    intent.putExtra("token", "GetLoginToken|" + token);
                }
                permission = TOKEN_PERMISSION;
                break;
            case "get_language":
                Log.e("Unity", "get_language");
                intent.putExtra("intent_type", "get_language_result");
                int languageSetting = (int) SpUtil.get(AppHomeApplication.getInstance(), "languageSet", 0);
                String language = "";
                // Default 0 and code 2 both give English, and only 1 gives simplified Chinese,
                // matching LanguageManager.setLanguage; code 1 sends GetLanguage|zh.
                switch (languageSetting) {
                    case 1:
                        language = Locale.SIMPLIFIED_CHINESE.getLanguage();
                        break;
                    case 2:
                        language = Locale.ENGLISH.getLanguage();
                        break;
                    default:
                        language = Locale.ENGLISH.getLanguage();
                        break;
                }
                intent.putExtra("language", "GetLanguage|" + language);
                break;
            case "get_appstore_token":
                Log.e("Unity", "get_appstore_token");
                intent.putExtra("intent_type", "get_appstore_token_result");
                String loginKey = (String) SpUtil.get(AppHomeApplication.getInstance(), "LOGINKEY", "");
                String tokenKey = (String) SpUtil.get(AppHomeApplication.getInstance(), "KEY_USER_TOKEN_KEY", "");
                String tokenValue = (String) SpUtil.get(AppHomeApplication.getInstance(), "KEY_USER_TOKEN_VALUE", "");

                // Values not stored are sent as empty strings under all three keys, and the JSON
                // text follows the GetAppstoreToken| prefix.
                JSONObject tokenObject = new JSONObject();
                try {
                    tokenObject.put("loginKey", loginKey);
                    tokenObject.put("tokenKey", tokenKey);
                    tokenObject.put("tokenValue", tokenValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("appstore_token", "GetAppstoreToken|" + tokenObject.toString());
                permission = TOKEN_PERMISSION;
                break;
            // This command sets no intent_type, so replies built by handleMessage carry only a
            // message extra, and an empty message adds nothing.
            case "message":
                if (!TextUtils.isEmpty(message)) {
                    handleMessage(AppHomeApplication.getInstance(), message);
                }
                break;
            case "downloadresult":
                // The caller's message is sent back unchanged under downloadresult.
                intent.putExtra("intent_type","downloadresult");
                intent.putExtra("downloadresult",message);
                CommonLog.error("toappstorevr","over");
                break;
            // Unknown commands add nothing, yet a following sendResult still broadcasts the intent
            // with whatever extras it already held.
            default:
                break;
        }
        return this;
    }

    private void handleMessage(Context context, String commandMessage) {
        // islogin, json, app and getcity must match exactly, while installpath and address match
        // by prefix.
        if (commandMessage.equals("islogin")) {
            boolean isLogin = CommonUtils.isLoggedIn(context);
            if (isLogin)
                intent.putExtra("message", "GetLoginState|1");
            else
                intent.putExtra("message", "GetLoginState|3");
            Log.e("Unity", "isLogin:" + isLogin);
        } else if (commandMessage.startsWith("installpath")) {
            Log.e("Unity", commandMessage.replace("installpath:", ""));
        } else if (commandMessage.startsWith("address")) {
            String jsonText = commandMessage.replace("address:", "");
            Log.e("Unity", jsonText);
            try {
                new JSONObject(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (commandMessage.equals("json")) {
            Log.e("message", "no playjson");
        } else if (commandMessage.equals("app")) {
            Log.e("message", "no app url");
        } else if (commandMessage.equals("getcity")) {
            putCity();
        }
    }

    /**
     * Call after handleCommand; it broadcasts every extra built up so far, restricted to
     * TOKEN_PERMISSION holders once a token command has run.
     */
    public void sendResult() {
        AppHomeApplication.getInstance().sendBroadcast(intent, permission);
    }


    private void putCity() {
        // Uses a built-in default city when none is stored, and replies as city| followed by the
        // name.
        String city = (String) SpUtil.get(AppHomeApplication.getInstance(), "city", "杭州");
        intent.putExtra("message", "city|" + city);
    }
}
