package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.UploadPhotoEntity;

public interface AccountView {

    interface AccountCallback {
        void showAccountInfo(AccountInfoEntity info);

        void refresh();

        /**
         * Nested in AccountCallback; reports the uploaded photo's result entity, or a failed upload.
         */
        interface UploadCallback {
            void onPhotoUploaded(UploadPhotoEntity entity);
            void onUploadError();
        }
    }
}
