/*
 * A page fragment whose whole content is a ListView made in code; subclasses fill it in initView,
 * which runs from onViewCreated after the list exists, so getListView is non-null there but null
 * before onCreateView.
 */
package com.taltato.appstore.ui.view.stickheaderviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * StickHeaderViewPager中以ListView为内容的一页
 */
public abstract class StickHeaderListFragment extends Fragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public AbsListView getListView() {
        return listView;
    }

    public abstract void initView();
}
