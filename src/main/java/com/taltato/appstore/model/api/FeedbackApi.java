/*
 * Declares submitting feedback content with a device id, email and user id; no data returns.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

public interface FeedbackApi {
    // 提交反馈
    void submitFeedback(BaseCallback<Void> callback, String deviceId, String email, String userId, String content);
}
