package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.UploadPhotoEntity;

public interface AccountView {

    interface AccountCallback {
        void showAccountInfo(AccountInfoEntity info);

        void refresh();

        /**
         * Nested in AccountCallback; reports when a photo upload starts and its result entity.
         */
        interface UploadCallback {
            void onUploadStart();
            void onUploadSuccess(UploadPhotoEntity entity);
        }
    }
}
