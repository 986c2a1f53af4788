/*
 * Loads the apps returned by InstalledAppQuery.getVrApps, wraps each in an InstalledEntity title
 * item and hands the list both to the view listener and to the parent's setEntities. Each call to
 * initTitleBar or toggleSelectAll reloads that app list through toggleEditMode.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.view.View;

import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.model.entity.BaseTitleEntity;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.controller.account.TitleListView;
import com.taltato.appstore.ui.view.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppController extends AppManageController {
    private List<InstalledAppInfoEntity> installedApps;
	private String selectedKey = null;
	private TitleListView.TitleCallback listener;
  
	public InstalledAppController(Context context, TitleListView.TitleCallback listener, TitleRelativeLayout title_layout, View empty_view) {
		super(context,listener,title_layout,empty_view);
		this.listener = listener;
	}
  
    // 重新读取已安装的应用
    private void toggleEditMode() {
        installedApps = new ArrayList();
        installedApps = InstalledAppQuery.getVrApps(context);
    }
	
	public void initTitleBar() {
	    toggleEditMode();
	    List<BaseTitleEntity> list = new ArrayList<BaseTitleEntity>();

		for (InstalledAppInfoEntity appinfo : installedApps) {
			InstalledEntity title = new InstalledEntity();
			title.setInfo(appinfo);
			list.add(title);
		}

		listener.showTitles(list);
		// The same list object goes to setEntities, so the parent holds the very items the view
		// was given.
		setEntities(list);
	}

	/**
	 * Adapts an installed app to the BaseTitleEntity type the title list uses; info is its only
	 * extra state.
	 */
	public static class InstalledEntity extends BaseTitleEntity{
		private InstalledAppInfoEntity info;
		public InstalledAppInfoEntity getInfo(){return info;}
		public void setInfo(InstalledAppInfoEntity info) {this.info = info;}
	}

	/**
	 * Affects only the collection returned by the parent's getSelectedEntities.
	 */
	public void removeEntity(BaseTitleEntity entity) {
	    getSelectedEntities().remove(entity);
	}
	
	// 返回已安装应用的数量
	public int toggleSelectAll() {
	    // Reloads first, so the count reflects apps installed now rather than at the last
	    // initTitleBar.
	    toggleEditMode();
	    return installedApps.size();
	}
}
