/*
 * Gives a pager view two counts: download tasks, and listed apps for which InstalledAppManager
 * reports that an update is needed. buildPackagesParam joins the installed package names into a
 * request map, checkUpdates asks the app API for a list and checks each entry against local
 * install state, and countDownloads reads both task lists from DownloadManager. Results go only
 * through listener callbacks, not return values.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.account.PagerView;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.model.manager2.InstalledAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateCheckController extends BaseController{

	private PagerView.PagerCallback listener;

	public UpdateCheckController(Context context, PagerView.PagerCallback listener) {
		super(context);
		this.listener = listener;
	}
	
	/**
	 * 统计未完成和已完成的下载任务数量
	 */
	public void countDownloads(){
		
		List<DownloadInfo2> unFinishedInfos = DownloadManager.getInstance().getUnfinishedByType(0);
		List<DownloadInfo2> finishedInfos = DownloadManager.getInstance().getFinishedByType(0);

		// Both lists are filtered with the same type value, 0; for example 2 unfinished and 3
		// finished tasks give onDownloadCount(5).
		int count = unFinishedInfos.size() + finishedInfos.size();
		listener.onDownloadCount(count);
	}
	
	
	/**
	 * 读取应用列表，统计需要更新的应用数量
	 * @param params 请求参数
	 */
	public void checkUpdates(HashMap<String, Object> params){
		// onUpdateCount receives the number of apps needing an update, 0 for a null list, or -1
		// when the request fails.
		LocatorHolder.getLocator().getAppApi().getAppList(params, new BaseCallback<List<AppListEntity>>() {
			
			@Override
			public void onSuccess(final List<AppListEntity> appList) {
				if(appList == null){
					listener.onUpdateCount(0);
				}else{
					//开启线程筛选应用
					new Thread(new Runnable(){

						@Override
						public void run() {
							// This loop runs on a new thread, so onUpdateCount is called from that
							// thread in this branch, not from the one that delivered onSuccess.
							int size = appList.size();
							List<AppListEntity> listApp = new ArrayList<AppListEntity>();
							for(int i = 0; i<size; i++){
								AppListEntity discoveryEntity = appList.get(i);
								// An app counts only when prepareDownload returns non-null and
								// that info says an update is needed; with 4 apps where 1 gives
								// null and 2 need updates, the count is 2.
								DownloadInfo2 downloadInfo2 = InstalledAppManager.getInstance().prepareDownload(discoveryEntity);
								if(downloadInfo2!=null){
									if(downloadInfo2.isNeedUpdate()){
										// Counted entries also get their price set to "0" on the
										// same entity objects that appList holds.
										discoveryEntity.setPrice("0");
										listApp.add(discoveryEntity);
									}
								}
							}
							listener.onUpdateCount(listApp.size());
						}
						
					}).start();
				}
			}

			@Override
			public void onError(ResponseException ex) {
			    
				CommonLog.error(ex.getErrorMsg());
				listener.onUpdateCount(-1);
			}
		});
	}
	
	/**
	 * 收集应用包名，准备获取检测更新的应用列表
	 * @return 含有 packages 的参数，没有应用时为 null
	 */
	public HashMap<String, Object> buildPackagesParam(){
		// Stays null unless at least one app is found, so callers get null, not an empty map, when
		// nothing is installed.
		HashMap<String, Object> params = null;
		List<InstalledAppInfoEntity> infos = InstalledAppQuery.getVrApps(context);

		StringBuffer packages = new StringBuffer();
		if(infos != null && infos.size()>0){
			for(int i = 0; i<infos.size(); i++){
				// The separator goes before every name but the first, so names a.b and c.d become
				// "a.b|c.d".
				if(i==0){
					packages.append(infos.get(i).getPackageName());
				}else{
					packages.append("|").append(infos.get(i).getPackageName());
				}
			}
			params = new HashMap<String, Object>();
			params.put("packages", packages.toString());
		}
		return params;
	}
	
}
