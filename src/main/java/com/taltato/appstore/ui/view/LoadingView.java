/*
 * Shows one of three panels over content that is being loaded: a loading panel with a frame
 * animation, a failure panel and an empty panel. The host calls onLoading, onLoadSuccess,
 * onLoadFailure or onLoadEmpty as its request moves on. Each visible state switches all three
 * panels at once and starts or stops the shared animation. A tap on the reload text calls the
 * registered OnRetryListener and then returns the view to the loading state.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.appstore.R;

/**
 * 数据加载显示的View
 */

public class LoadingView extends LinearLayout implements View.OnClickListener {

    /**
     * Told when reload is tapped; if it is null, a tap only switches back to the loading state.
     */
    private OnRetryListener onLoadingListener;

    private LinearLayout llLoading;
    private LinearLayout llFailure;
    private LinearLayout llEmpty;
    private ImageView ivLoading;
    private AnimationDrawable animationDrawable;

    private TextView tvLoadFailure;
    private TextView tvLoadEmpty;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A layout inflated with a null root ignores its own layout_* attributes, so the explicit
        // MATCH_PARENT params given to addView below are what make it fill this view.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_view_layout, null);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        llFailure = (LinearLayout) view.findViewById(R.id.ll_load_failure);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_load_empty);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        tvLoadFailure = (TextView) view.findViewById(R.id.tv_load_failure);
        tvLoadEmpty = (TextView) view.findViewById(R.id.tv_load_empty);
        // This is the only click target, so onClick below always comes from the reload text.
        view.findViewById(R.id.tv_reload).setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initAnim();
    }

    private void initAnim() {
        // The drawable must be an animation-list, or the cast below throws while the view is being
        // built.
        ivLoading.setBackgroundResource(R.drawable.loading);
        animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        // Starting here means a new view animates even before onLoading is first called.
        animationDrawable.start();
    }


    public void setOnLoadingListener(OnRetryListener listener) {
        this.onLoadingListener = listener;
    }


    /**
     * 数据加载成功
     */
    public void onLoadSuccess() {
        setVisibility(GONE);
        // The view is gone, so the animation is stopped rather than left running out of sight.
        animationDrawable.stop();
    }

    /**
     * 开始加载数据
     */
    public void onLoading() {
        setVisibility(VISIBLE);
        // Every state method sets all three panels, so exactly one shows whatever state came
        // before.
        llLoading.setVisibility(VISIBLE);
        llFailure.setVisibility(GONE);
        llEmpty.setVisibility(GONE);
        animationDrawable.start();
    }

    /**
     * 数据加载失败
     */
    public void onLoadFailure() {
        setVisibility(VISIBLE);
        llLoading.setVisibility(GONE);
        llFailure.setVisibility(VISIBLE);
        llEmpty.setVisibility(GONE);
        animationDrawable.stop();
    }

    public void onLoadFailure(String message) {
        // The panel is switched first and then the message replaces the layout's default failure
        // text.
        onLoadFailure();
        tvLoadFailure.setText(message);
    }

    /**
     * 数据加载为空数据
     */
    public void onLoadEmpty() {
        setVisibility(VISIBLE);
        llLoading.setVisibility(GONE);
        llFailure.setVisibility(GONE);
        llEmpty.setVisibility(VISIBLE);
        animationDrawable.stop();
    }

    public void onLoadEmpty(String message) {
        onLoadEmpty();
        tvLoadEmpty.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (onLoadingListener != null) {
            onLoadingListener.onRetry();
        }
        // Runs even without a listener, so the view always goes back to loading after a tap.
        onLoading();
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
