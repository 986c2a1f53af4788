/*
 * Requests the user record for this device from the user API and hands the result or error to a
 * user callback. The device id is Base64-encoded and passed as the request argument. Both outcomes
 * are delivered only while the callback is still set, and onDestroy clears it.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.util.Base64;

import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.download.ResultCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.account.UserView;
import com.taltato.appstore.model.entity.UserEntity;

public class TokenController extends BaseController {

    /**
     * Nulled in onDestroy. Both result handlers check it, so a response that arrives afterwards is
     * ignored.
     */
    UserView.UserCallback userCallback;
    public TokenController(UserView.UserCallback userCallback, Context context) {
        super(context);
        this.userCallback = userCallback;
    }

    public void requestToken() {
        String userId = CommonUtils.getDeviceId(context);
        try {
            // The device id is sent Base64-encoded. getBytes uses the platform charset, and
            // NO_WRAP keeps it on one line, since it is also sent as a header value.
            String devId = Base64.encodeToString(userId.getBytes(), Base64.NO_WRAP);
            CommonLog.info("base64DeviceId:", devId);
            LocatorHolder.getLocator().getUserApi().getUser(new ResultCallback<UserEntity>() {

                @Override
                public void onError(Throwable error) {
                    CommonLog.debug("getToken onError");
                    if (userCallback != null) {
                        userCallback.showError(error);
                    }
                }

                @Override
                public void onSuccess(final UserEntity user) {
                    CommonLog.debug("getToken onSuccess");
                    if (userCallback != null) {
                        userCallback.showUser(user);
                    }
                }
            }, devId);
        } catch (Exception ex) {
            // A failure while encoding or starting the request is only printed, and the callback
            // is not told.
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        userCallback = null;
        super.onDestroy();
    }
}
