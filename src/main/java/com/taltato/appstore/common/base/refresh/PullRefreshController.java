/*
 * Wires a PtrFrameLayout to a content view so that a pull, or an automatic pull scheduled after
 * setup, calls notifyRefresh, which here only tells the StartListener. Both views are @ViewInject
 * fields. initView configures the layout and registers this object as its handler. initListener
 * then schedules the automatic refresh unless setAutoRefresh(false) was called first. Callers
 * close the header with refreshComplete or onError, and subclasses override notifyRefresh to start
 * their own loading.
 */
package com.taltato.appstore.common.base.refresh;

import android.content.Context;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.common.download.StartListener;
import com.taltato.appstore.common.util.DensityUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.view.annotation.ViewInject;

public class PullRefreshController<TContentView extends View> extends BaseController implements PtrHandler {

    @ViewInject(R.id.refreshFrameLayout)
    protected PtrFrameLayout refreshLayout;

    @ViewInject(R.id.contentView)
    protected TContentView contentView;

    private StartListener listener;

    /**
     * Read only in initListener, so it has to be set before that runs.
     */
    private boolean autoRefresh = true;

    public PullRefreshController(Context context) {
        super(context);
    }

    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        // This has no null check like the other methods, so it needs the layout to be injected.
        refreshLayout.setEnabled(enabled);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    public void initView() {
        super.initView();
        if (refreshLayout != null) {
            refreshLayout.setHeaderView(createHeaderView());
            refreshLayout.setPtrHandler(this);
            // A resistance of 1.7 makes the header move less than the finger, and a ratio of 0.8
            // starts the refresh at 80% of the header height.
            refreshLayout.setResistance(1.7f);
            refreshLayout.setRatioOfHeaderHeightToRefresh(0.8f);
            // With pull-to-refresh off, the refresh starts on release rather than during the pull,
            // and the header stays visible until refreshComplete.
            refreshLayout.setPullToRefresh(false);
            refreshLayout.setKeepHeaderWhenRefresh(true);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // This runs after initView has set this object as the handler, so the automatic refresh
        // reaches onRefreshBegin and notifyRefresh.
        if (autoRefresh) {
            scheduleAutoRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 刷新
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks the injected contentView instead of the passed content view, so a pull starts
        // only when that view is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, contentView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        notifyRefresh();
    }

    protected void notifyRefresh() {
        if (listener != null) {
            listener.onRefreshStart();
        }
    }

    public void scheduleAutoRefresh() {
        if (refreshLayout != null) {
            // Runs 200 ms later on the layout's handler. Nothing happens if the layout was not
            // injected, or if its refresh was turned off by then: such a screen loads on its own.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout.isEnabled()) {
                        refreshLayout.autoRefresh(true, 500);
                    }
                }
            }, 200L);
        }
    }

    public void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    public void onError(Throwable ex) {
        // By default an error only closes the header. LoadMoreController replaces this to report
        // errors on later pages through its footer.
        refreshComplete();
    }

    protected View createHeaderView() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        // -1 gives the header full width, and its 50 dp height is converted to pixels for the
        // screen density.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, DensityUtil.dip2px(context, 50.0f)));
        // Registered as a UI handler so the classic header follows the pull and refresh states.
        refreshLayout.addPtrUIHandler(header);
        return header;
    }

    public TContentView getContentView() {
        return contentView;
    }
}
