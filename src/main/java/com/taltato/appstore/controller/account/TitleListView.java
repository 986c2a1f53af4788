/*
 * Declares a title callback that receives title lists, reads and writes the selected index,
 * reports getTitleResId and can be refreshed.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.BaseTitleEntity;

import java.util.List;

public interface TitleListView {

    interface TitleCallback {

        void showTitles(List<BaseTitleEntity> titleLists);

        void showTitlePages(List<BaseTitleEntity> titles,List<BaseTitleEntity> pages);

        int getSelectedIndex();
        int getTitleResId();
        void setSelectedIndex(int index);
        void refresh();
    }
}
