/*
 * Holds a progress bar and a retry text centered on top of each other. showProgress, showErrorText
 * and showContent each leave at most one of them visible. A click on the text calls the optional
 * RetryListener.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.appstore.R;

/**
 * 加载状态：加载中显示进度圈，失败时显示可点击重试的提示
 */
public class ProgressRelativeLayout extends RelativeLayout {

    private final ProgressBar progressBar;
    private final TextView errorText;
    private RetryListener retryListener;

    public ProgressRelativeLayout(Context context) {
        this(context, null);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        errorText = new TextView(context);
        // The text is fixed to the connect_failed_and_check_net string; no method changes it.
        errorText.setText(R.string.connect_failed_and_check_net);
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(progressBar, center);
        // A copy of center gives each child its own LayoutParams object with the same centering
        // rule.
        addView(errorText, new LayoutParams(center));
        // Both children start hidden.
        showContent();
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
    }

    public void showErrorText() {
        progressBar.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    public void showContent() {
        progressBar.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    /** 没有指定状态就显示出来时(如无网络时)，显示可点击重试的提示 */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // To show the spinner, call showProgress before setVisibility(VISIBLE). In the other order
        // the error text appears first and is then replaced. Hiding the layout leaves the
        // children's states unchanged.
        if (visibility == VISIBLE && progressBar.getVisibility() != VISIBLE) {
            showErrorText();
        }
    }

    public void setRetryClicklistener(RetryListener listener) {
        this.retryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }
}
