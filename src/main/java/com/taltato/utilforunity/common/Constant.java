/*
 * Groups the string keys and codes shared across the library: broadcast action names, a target
 * package, receiver object and method names for messages, intent extra keys, intent type values, a
 * settings action and integer message codes. Each nested interface is a namespace of implicitly
 * public static final constants.
 */
package com.taltato.utilforunity.common;

import com.taltato.utilforunity.DefaultConfig;

public interface Constant {

    interface Action {
        /**
         * Both message actions are DefaultConfig.VERSION_SCHEME plus a suffix, so changing that
         * scheme changes these actions and PACKAGE_NAME_VIVOHOME together.
         */
        String MESSAGE_TO_VIVOHOME = DefaultConfig.VERSION_SCHEME + ".unity_message";
        String MESSAGE_FROM_VIVOHOME = DefaultConfig.VERSION_SCHEME + ".message";
        String ACTION_CALL_INCOMING = "com.vivo.incall";
    }

    interface PackageName {
        String PACKAGE_NAME_VIVOHOME = DefaultConfig.VERSION_SCHEME;
    }

    interface UnityCamera {
        String MESSAGE_FROM_VIVOHOME = "ReceiveFromVivoHome";
    }

    interface UnityMethod {
        String RECEIVE = "Receive";
    }

    interface IntentKey {
        String INTENT_TYPE = "intent_type";
        String MESSAGE = "message";
        String RESULT = "result";
        String TOKEN = "token";
        String DOWNLOAD_ID = "download_id";
        String DOWNLOAD_TYPE = "download_type";
    }

    interface IntentType {
        String MESSAGE = "message";
        String GET_TOKEN = "get_token";
        String RESUME_DOWNLOAD_REQUSET_FROM_VIVOHOME = "resume_download_request_from_vivohome";
        String PAUSE_DOWNLOAD_REQUSET_FROM_VIVOHOME = "pause_download_request_from_vivohome";
        String RESUME_DOWNLOAD_RESULT_TO_VIVOHOME = "resume_download_result_request_from_vivohome";
        String PAUSE_DOWNLOAD_RESULT_TO_VIVOHOME = "pause_download_result_request_from_vivohome";
        String GET_TOKEN_RESULT = "get_token_result";
        String RESUME_DOWNLOAD = "resume_download";
        String RESUME_DOWNLOAD_RESULT = "resume_download_result";
        String PAUSE_DOWNLOAD = "pause_download";
        String PAUSE_DOWNLOAD_RESULT = "pause_download_result";
    }

    /**
     * An Intent with this action opens the system page where the user grants notification access;
     * NotifyController starts it.
     */
    String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    interface PPGUN {
        int MESSAGE_STATE_CHANGE = 1;
        int MESSAGE_READ = 2;
        int MESSAGE_WRITE = 3;
        int MESSAGE_DEVICE_NAME = 4;
        int MESSAGE_TOAST = 5;
    }
}
