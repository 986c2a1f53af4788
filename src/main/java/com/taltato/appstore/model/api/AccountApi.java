/*
 * Declares account operations: updating a profile from a parameter map, uploading an image for a
 * user, and fetching account data by user id and machine id. Each method returns void, so its
 * result arrives only through the BaseCallback passed first.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.UploadPhotoEntity;

import java.util.HashMap;

public interface AccountApi {
    /**
     * 更新用户信息
     *
     * @param mCallback
     * @param params
     */
    void updateProfile(final BaseCallback<Void> mCallback, HashMap<String, Object> params);

    /**
     * 上传图片
     *
     * @param mCallback
     * @param uid
     * @param imgPath
     */
    void uploadPhoto(final BaseCallback<UploadPhotoEntity> mCallback, String uid, String imgPath);

    /**
     * 获取用户信息
     *
     * @param mCallback
     * @param userId
     */
    void getAccountInfo(final BaseCallback<AccountInfoEntity> mCallback, String userId, String machineId);

}
