/*
 * Adds to BaseController a typed RefreshView reference for subclasses to assign, and clears it in
 * onDestroy so the controller stops holding the view.
 */
package com.taltato.appstore.common.base.refresh;

import android.content.Context;

import com.taltato.appstore.common.base.refresh.view.RefreshView;

public abstract class ViewBoundController<V extends RefreshView> extends BaseController {

    protected V view;

    public ViewBoundController(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        view = null;
        super.onDestroy();
    }
}
