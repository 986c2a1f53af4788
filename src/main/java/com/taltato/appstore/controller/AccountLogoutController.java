/*
 * Logs the user out on the server using the stored login key, then on success wipes local login
 * state and tells the view. The wipe happens only inside the success callback, so local state is
 * untouched until the server confirms.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.account.ActivityView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.manager.AccountInfoCache;

/*  向服务器请求注销,用户账户退出登录*/
public class AccountLogoutController extends BaseController{

	private ActivityView.ActivityCallback listener;

	public AccountLogoutController(Context context, ActivityView.ActivityCallback listener) {
		super(context);
		this.listener = listener;
	}

	public void logout(){
		String loginKey =(String) SpUtil.get(context, "LOGINKEY", "");
		LocatorHolder.getLocator().getPushApi().logout(new BaseCallback<Void>() {
			
			@Override
			public void onSuccess(Void t) {
				CommonLog.error("account", "退出成功");
				// 保存空的账户信息并清除登录标记
				AccountInfoCache.getInstance().saveAccountInfo(context, new AccountInfoEntity());
				// Clears the key and phone by writing empty strings, which is also the default
				// these controllers use when reading LOGINKEY.
				SpUtil.put(context, "LOGINKEY", "");
				SpUtil.put(context, "PHONE", "");
				// Posted before onLogoutSuccess, so listeners of event 33 are told before the view
				// is.
				EventMessage.post(33, false);
				listener.onLogoutSuccess();
			}
			
			@Override
			public void onError(ResponseException ex) {
				CommonLog.error("account", "退出失败-->" + ex.toString());
				// On failure the stored login key and phone stay in place, and the view gets
				// onLogoutFailure instead of onLogoutSuccess.
				listener.onLogoutFailure();
			}
		}, loginKey);
		
	}
	
}
