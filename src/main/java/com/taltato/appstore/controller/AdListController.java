/*
 * Loads ads through the ad API and passes the request's lifecycle to whichever view callback the
 * controller was built with. Each constructor sets only one of the two callback fields, so the
 * null checks below pick between the list-style path and the single-ad path. The other field stays
 * null. The request parameters are captured by the anonymous callback and read again on success
 * and on error for their "code" entry.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.account.AdView;
import com.taltato.appstore.model.entity.AdDataEntity;
import com.taltato.appstore.model.entity.AdEntity;

import java.util.HashMap;

public class AdListController extends ViewBoundController {
    public AdListController(Context context, AdView.AdListCallback listener) {
        super(context);
        this.listener = listener;
    }

    public AdListController(Context context, AdView.AdCallback callback) {
        super(context);
        this.callback = callback;
    }
    /**
     * params is passed to the API as is and must hold a String under "code". The casts in
     * onSuccess and onError assume this, and when a list listener is set, a null code makes the
     * switch throw a NullPointerException.
     */
    public void loadAds(HashMap<String, Object> params) {
        LocatorHolder.getLocator().getAdApi().loadAds(new BaseCallback<AdDataEntity<AdEntity>>() {
            @Override
            public void onStart() {
                super.onStart();
                if(listener != null)
                    listener.showLoading();
                if (callback != null)
                    callback.showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(listener != null)
                    listener.hideLoading();
                if (callback != null)
                    callback.hideLoading();
            }

            @Override
            public void onSuccess(AdDataEntity<AdEntity> entity) {
                CommonLog.error("获取广告列表成功|"+(String) params.get("code"));
                if(listener != null) {
                    // The code sends the same entity to one of three list methods. For example,
                    // "012" goes to onAdLoaded. Any other code reaches no list method, but the
                    // single-ad callback below still runs.
                    switch ((String) params.get("code")) {
                        case "010":
                            listener.showAds(entity);
                            break;
                        case "012":
                            listener.onAdLoaded(entity);
                            break;
                        case "011":
                            listener.onAdUpdated(entity);
                            break;
                        default:
                            break;
                    }
                }
                if (callback != null)
                    callback.showAd(entity);
            }

            @Override
            public void onError(ResponseException responseException) {
                CommonLog.error("获取广告列表失败|"+(String) params.get("code"));
                // Errors are handled differently by callback type. The list listener gets a
                // message text resolved against the context, while the single-ad callback is only
                // told to dismiss.
                if(listener != null)
                    listener.showAdError(responseException.getMessage(context));
                if (callback != null)
                    callback.onDismiss();
            }
        },params);
    }

    /**
     * These fields are package-private and not final. Each is set at most once, by its
     * constructor, and the one not set stays null.
     */
    AdView.AdListCallback listener;
    AdView.AdCallback callback;


}
