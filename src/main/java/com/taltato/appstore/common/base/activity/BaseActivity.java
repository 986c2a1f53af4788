/*
 * Base Activity that inflates the layout from getLayoutId. It injects annotated views and click
 * handlers with xUtils, records itself on ActivityStack, then runs initView, initData and
 * initListener in that order. On resume it returns to MainActivity if a language change was
 * flagged. It also gives subclasses a loading overlay built on first use, title setters that check
 * for null, toasts, and a close path through ActivityStack shared by the back key and the left
 * image.
 */
package com.taltato.appstore.common.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.appstore.R;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.model.receiver.UnityMessageReciver;
import com.taltato.appstore.model.unity.AppStoreContentProvider;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.view.LoaderLayout;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @classname BaseActivity
 * @USAGE: 必须有的基类
 */

public abstract class BaseActivity extends Activity {


    protected Context context;
    protected View contentView;
    protected LoaderLayout loaderLayout;

    /**
     * Nullable because a layout may lack these ids, so each setter checks for null before use.
     */
    @Nullable
    @ViewInject(R.id.titleText)
    protected TextView titleText;

    @Nullable
    @ViewInject(R.id.rightText)
    protected TextView rightText;

    @Nullable
    @ViewInject(R.id.rightImage)
    protected ImageView rightImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseActivity.this;

        // Kept in a field because showLoadingWithMessage attaches its overlay to this view's
        // parent.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);

        // Must run after setContentView so xUtils can find the views. It must also run before the
        // init hooks, which may use the injected fields.
        injectViews();

        initView();
        initData();
        initListener();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    protected abstract int getLayoutId();

    protected void injectViews() {
        x.view().inject(this);
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are static and shared by every activity. Each is cleared after the restart so
        // later resumes don't repeat it. If both are set, startMainActivity runs twice.
        if (UnityMessageReciver.languageChanged) {
            startMainActivity();
            UnityMessageReciver.languageChanged = false;
        }

        if (AppStoreContentProvider.languageChanged) {
            startMainActivity();
            AppStoreContentProvider.languageChanged = false;
        }
    }

    /**
     * With CLEAR_TOP, an existing MainActivity in the task comes to the front and the activities
     * above it are removed. finishAll then finishes the activities already pushed on
     * ActivityStack.
     */
    public void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityStack.finishAll();
    }

    public void showLoading() {
        showLoadingWithMessage(null);
    }

    /**
     * The overlay is created once and reused. It is attached to the content view's parent, cast to
     * FrameLayout, only on the call that creates it. A null message keeps the earlier text, and
     * any exception is printed rather than thrown.
     */
    public void showLoadingWithMessage(String message) {
        try {
            if (loaderLayout == null) {
                loaderLayout = new LoaderLayout(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                loaderLayout.setLayoutParams(layoutParams);
                if (contentView != null)
                    ((FrameLayout) contentView.getParent()).addView(loaderLayout);

            }
            loaderLayout.setVisibility(View.VISIBLE);
            if (message != null)
                loaderLayout.setMsgContent(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.GONE);
    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected void initListener() {

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setTitle(int titleId) {
        if (titleText != null)
            titleText.setText(titleId);
    }

    public void setTitleText(String titleText) {
        if (this.titleText != null)
            this.titleText.setText(titleText);
    }

    @Event(R.id.leftImage)
    private void clickLeftImage(View view) {

        finishActivity();
    }

    public void finishActivity() {

        ActivityStack.finish(this);
    }

    /**
     * Back presses take the same ActivityStack path as the leftImage click instead of the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {

        finishActivity();
    }

    public void showToast(@NonNull CharSequence text){

        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
