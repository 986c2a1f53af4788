/*
 * Declares one callback that receives a page of app list results, or an empty notice.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;

public interface AppListPageView {

    interface PageCallback {

        void showAppPage(PageResultEntity<AppListEntity> appPage);

        void showEmpty();
    }

}
