/*
 * Posts a request through RequestHelper and turns the reply into calls on a BaseCallback: onStart
 * before sending, then onSuccess or onError, then onFinish. Replies are parsed into Result<T> with
 * the caller's TypeReference and branched on the result code. A not-logged-in code calls no
 * callback method at all; instead it resets the app to the login screen.
 */
package com.taltato.appstore.common.network;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 网络请求
 */
public abstract class ApiRequest extends HttpRequest {
	/**
	 * 执行网络请求
	 *
	 */
	protected <T> void request(String path, Map<String, Object> params, final BaseCallback<T> callback, final TypeReference<Result<T>> typeReference) {

		// onStart runs synchronously, before the request is handed to RequestHelper.
		if (callback != null)
			callback.onStart();

		if (params != null) {
			CommonLog.debug(path + "-> params = " + params.toString());
		}

		RequestHelper.post(path, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					// A reply reaching onSuccess is treated as status 200; exceptions from parsing
					// or from the callback are caught here so they don't propagate back into
					// RequestHelper's callback.
					handleResponse(200, response, callback, typeReference);
				} catch (Exception e) {

				}
			}

			@Override
			public void onError(Throwable error, boolean isCallbackError) {
				CommonLog.error("请求异常 = " + error.getMessage());
				try {
					// Transport failures are reported with code -200, keeping the original
					// Throwable as the cause.
					if (callback != null)
						callback.onError(new ResponseException(-200, error));

				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				try {
					// Runs after success, error and cancellation alike; a cancelled request gets
					// no other callback method.
					if (callback != null)
						callback.onFinish();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 解析数据
	 *
	 */
	private <T> void handleResponse(int statusCode, String response, BaseCallback<T> callback, TypeReference<Result<T>> typeReference) {
		if (callback != null) {
			CommonLog.debug("TaltaTo-Http-Response : statusCode = " + statusCode + " " + response);
			if (statusCode == 200) {
				try {
					Result result = (Result) JsonParser.parse(response, typeReference);
					String code = result.getCode();
					if (Result.OK_CODE.equals(code)) { // 数据正常返回
						callback.onSuccess((T) result.getData());
					}else if (Result.NO_LOGIN_CODE.equals(result.getCode())) {// 未登录
						// 清空已经存储的内容,跳转到登录页
							List<Activity> activities = ActivityStack.getActivities();
							// The most recently pushed activity in ActivityStack is the context
							// for clearing LOGINKEY, the toast and the login intent.
							Activity activity=activities.get(activities.size()-1);
							SpUtil.put(activity, "LOGINKEY","");
							ToastUtil.showToast(activity,activity.getString(R.string.account_nologin));
							// 跳转到登录页
							Intent intent = new Intent(activity,LoginActivity.class);
							ActivityStack.startActivity(activity, intent);
							ActivityStack.finishAllExceptMain();
					} else if (Result.HEADER_TOKEN_KEY_NULL.equals(result.getCode())) {// token过期
						// token过期
						EventMessage.post(37,null);
						// The expired-token event is posted first, then the caller still gets an
						// ordinary onError with the server's code and message.
						callback.onError(new ResponseException(code, result.getMsg()));
					} else {
						callback.onError(new ResponseException(code, result.getMsg()));
					}
				} catch (Exception e) {
					// Any exception while parsing or branching, including one thrown by the
					// callback's own onSuccess, is reported as the status code with a generic
					// data-exception string resource.
					CommonLog.error("数据解析异常 = " + e.getMessage()+"----"+response);
					callback.onError(new ResponseException(statusCode, R.string.http_data_exception));
				}
			} else {
				callback.onError(new ResponseException(statusCode, R.string.http_data_exception));
			}
		}
	}
}
