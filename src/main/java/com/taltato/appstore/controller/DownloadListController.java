/*
 * Builds the download-manager list from the download manager's tasks. loadDownloads picks tasks by
 * type and wraps each in a DownloadManagerEntity. It shows the list through the title callback,
 * then hands the same list to the base AppManageController through setEntities.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.view.View;

import com.taltato.appstore.controller.account.TitleListView;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.BaseTitleEntity;
import com.taltato.appstore.model.entity.DownloadManagerEntity;
import com.taltato.appstore.ui.view.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadListController extends AppManageController {
    private TitleListView.TitleCallback listener;

    public DownloadListController(Context context, TitleListView.TitleCallback listener, TitleRelativeLayout opBar, View selectView) {
        super(context, listener, opBar, selectView);
        this.listener = listener;
    }

    public void loadDownloads(int type) {
        List<DownloadInfo2> downloadInfos = getDownloadTasks(type);
        LinkedList<BaseTitleEntity> downloadTasks = new LinkedList<>();
        for (DownloadInfo2 downInfo : downloadInfos) {
            DownloadManagerEntity entity = new DownloadManagerEntity();
            entity.setInfo(downInfo);
            downloadTasks.add(entity);
        }
        listener.showTitles(downloadTasks);
        setEntities(downloadTasks);
    }

    public List<DownloadInfo2> getDownloadTasks(int type) {
        List<DownloadInfo2> temps = new ArrayList<DownloadInfo2>();
        // Type 1 selects unfinished tasks and type 2 finished ones, both queried with argument 0.
        // Any other type returns an empty list, so the view is shown with no rows.
        switch (type) {
            case 1:
                temps.addAll(DownloadManager.getInstance().getUnfinishedByType(0));
                break;
            case 2:
                temps.addAll(DownloadManager.getInstance().getFinishedByType(0));
                break;
        }
        return temps;
    }


}
