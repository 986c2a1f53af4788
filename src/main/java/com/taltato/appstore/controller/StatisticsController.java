/*
 * Builds a report of the event type plus device and app details and sends it through the report
 * API. The outcome is only logged; nothing is returned to the caller.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.os.Build;

import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

/*  向服务器请求发送统计信息*/
public class StatisticsController extends BaseController{
	public StatisticsController(Context context) {
		super(context);
	}
	public void sendStatistics(String type){
		Map<String, String> params = new HashMap<String, String>();
		// Reads preferences through the application instance, not the constructor's context, and
		// adds loginKey only when one is stored, so reports without a login omit the key.
		String loginKey =(String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
		if(!loginKey.equals("")){
			params.put("loginKey", loginKey);
		}
		
		params.put("type", type);
		params.put("mobileUnique", CommonUtils.getDeviceId(context));
		params.put("mobileModel", Build.MODEL);
		params.put("mobileCompany", Build.BRAND);
		params.put("mobileOs", Build.VERSION.RELEASE);
		params.put("mobileTelecom", CommonUtils.getOperatorName(context));
		// The map holds only strings, so the numeric version code is converted first.
		params.put("appVersion", String.valueOf(CommonUtils.getAppVersionCode(context)));
		LocatorHolder.getLocator().getReportApi().report(new BaseCallback<Void>() {
			@Override
			public void onSuccess(Void t) {
				CommonLog.info("统计成功");
			}
			@Override
			public void onError(ResponseException ex) {
				CommonLog.info("统计失败");
			}
		}, params);
	}

}
