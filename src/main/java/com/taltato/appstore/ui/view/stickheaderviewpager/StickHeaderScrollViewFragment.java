/*
 * A page fragment whose content a subclass builds in onCreateContentView and then sets up in
 * initView once onViewCreated runs. inflateContentView offers a new empty ScrollView in the
 * inflater's context; it ignores container and state, and the subclass chooses whether to return
 * it.
 */
package com.taltato.appstore.ui.view.stickheaderviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * StickHeaderViewPager中以ScrollView为内容的一页
 */
public abstract class StickHeaderScrollViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Whatever this returns becomes the fragment's root view.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public ScrollView inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ScrollView(inflater.getContext());
    }

    public abstract void initView();
}
