/*
 * Sets up a fragment's view in a fixed order: inflate the layout from getLayoutId, inject
 * annotated views, then run initViews and initListeners, while initData waits for
 * onActivityCreated. Subclasses override these hooks rather than the lifecycle methods.
 */
package com.taltato.appstore.common.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.account.LoadingView2;

import org.xutils.x;

public abstract class BaseFragment extends Fragment implements LoadingView2 {
    protected View rootView;
    protected Context activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached in onCreate, so it is already set when onCreateView and the init hooks that
        // subclasses use it in run.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        injectViews();
        initViews();
        initListeners();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void injectViews() {
        x.view().inject(this, rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the fragment object is garbage collected.
        CommonLog.info("finalize() " + toString());
        super.finalize();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
