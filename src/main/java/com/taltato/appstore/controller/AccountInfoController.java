/*
 * Reads the stored login key from preferences and sends it with account requests: fetching the
 * profile, updating it and uploading a photo. Each request goes through the account API with a
 * callback that reports back to the view listeners given to the constructor. Fetched info is
 * written to AccountInfoCache before the view is told, while update and upload results go straight
 * to the listeners.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.account.AccountView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.UploadPhotoEntity;
import com.taltato.appstore.model.manager.AccountInfoCache;
import com.taltato.utilforunity.util.LogUtil;

import java.util.HashMap;

/*  根据loginkey向服务器请求、修改用户的账户信息，并上传用户图片*/
public class AccountInfoController extends BaseController{
	private AccountView.AccountCallback accountListener;
	private AccountView.AccountCallback.UploadCallback uploadListener;

	public AccountInfoController(Context context,AccountView.AccountCallback accountListener) {
		super(context);
		this.accountListener = accountListener;
	}
	
	/**
	 * Only this constructor sets uploadListener, so uploadPhoto needs an instance built here; the
	 * two-argument constructor leaves it null.
	 */
	public AccountInfoController(Context context,AccountView.AccountCallback.UploadCallback uploadListener,AccountView.AccountCallback accountListener) {
		super(context);
		this.uploadListener = uploadListener;
		this.accountListener = accountListener;
	}

	/**
	 * type is passed through unchanged as the last request argument; on failure the view only gets
	 * refresh(), with no error details.
	 */
	public void fetchAccountInfo(String type) {
		String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
		// 不在日志中输出登录凭据本身
		LogUtil.d("account", "loginKey-->" + ("".equals(loginKey) ? "" : "******"));

		LocatorHolder.getLocator().getAccountApi().getAccountInfo(new BaseCallback<AccountInfoEntity>() {

			@Override
			public void onSuccess(AccountInfoEntity t) {
				// 保存用户信息
				AccountInfoCache.getInstance().saveAccountInfo(context, t);
				
				// Runs after the cache write, so the cache already holds t when the view is handed
				// it.
				accountListener.showAccountInfo(t);
				LogUtil.d("account", "账户信息-->" + t.getAccount());
			}

			@Override
			public void onError(ResponseException ex) {
				// 获取账户信息失败，回调
				accountListener.refresh();
				LogUtil.e("account", "获取账户信息失败-->" + ex.toString());
			}
		}, loginKey, type);

	}

	/**
	 * Adds loginKey into the caller's own map, so params is changed after the call; success
	 * reports showAccountInfo(null) rather than fresh data.
	 */
	public void updateAccountInfo( HashMap<String, Object> params) {
		String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
		params.put("loginKey", loginKey);
		LocatorHolder.getLocator().getAccountApi().updateProfile(new BaseCallback<Void>() {

			@Override
			public void onSuccess(Void t) {
				LogUtil.d("account", "修改账户信息成功");
				accountListener.showAccountInfo(null);
			}

			@Override
			public void onError(ResponseException ex) {
				LogUtil.e("account", "修改账户信息失败-->" + ex.toString());
				accountListener.refresh();
			}
		}, params);

	}
	
	//上传图片
	public void uploadPhoto(String filepath){
		String loginKey =(String) SpUtil.get(context, "LOGINKEY", "");
		
		LocatorHolder.getLocator().getAccountApi().uploadPhoto(new BaseCallback<UploadPhotoEntity>() {
			@Override
			public void onSuccess(UploadPhotoEntity t) {
				
				LogUtil.d("account", "上传图片成功");
				uploadListener.onPhotoUploaded(t);
			}

			@Override
			public void onError(ResponseException ex) {
				LogUtil.e("account", "上传图片失败-->" + ex.toString());
				uploadListener.onUploadError();
			}

		}, loginKey, filepath);
	}

}
