/*
 * Declares a callback that receives a user entity or the Throwable of a failure.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.UserEntity;

public interface UserView {

    interface UserCallback {

        void showUser(UserEntity userEntity);

        void showError(Throwable e);

    }


}
