/*
 * Declares callback contracts for advertisement results; both nested interfaces extend
 * LoadingView2, so implementers also supply showLoading and hideLoading.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.AdDataEntity;
import com.taltato.appstore.model.entity.AdEntity;

public interface AdView {

    /**
     * List variant: receives ad data, load or update events, or an error string.
     */
    interface AdListCallback extends LoadingView2 {

        void showAds(AdDataEntity<AdEntity> adEntities);

        void showAdError(String error);

        void onAdLoaded(AdDataEntity<AdEntity> adEntity);

        void onAdUpdated(AdDataEntity<AdEntity> adEntity);
    }

    interface AdCallback extends LoadingView2 {

        void showAd(AdDataEntity<AdEntity> adEntity);

        void onDismiss();
    }

}
