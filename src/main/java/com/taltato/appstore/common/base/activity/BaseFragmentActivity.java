/*
 * FragmentActivity counterpart of BaseActivity. onCreate inflates getLayoutId, sets it as the
 * content, and grabs the support FragmentManager. It then injects views and click handlers with
 * xUtils, pushes itself on ActivityStack, and runs initView, initData and initListener. Resuming
 * restarts MainActivity when a language change was flagged. Helpers cover a loading overlay,
 * titles, toasts, the right button image and closing through ActivityStack.
 */
package com.taltato.appstore.common.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * @classname BaseFragmentActivity
 * @USAGE: 必须有的基类
 */

public abstract class BaseFragmentActivity extends FragmentActivity {


    /**
     * Set before injectViews and the init hooks, so subclasses can use it in them, as
     * BaseMultiFragmentActivity does in initView.
     */
    protected FragmentManager fragmentManager;
    protected Context context;


    protected View contentView;
    protected LoaderLayout loaderLayout;

    /**
     * Any of these may be absent from a subclass layout, so every use checks for null first.
     */
    @Nullable
    @ViewInject(R.id.titleText)
    protected TextView titleText;
    @Nullable
    @ViewInject(R.id.leftButton)
    protected ImageButton leftButton;
    @Nullable
    @ViewInject(R.id.rightButton)
    protected ImageButton rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseFragmentActivity.this;

        // Kept because the loading overlay is added to this view's parent.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);

        fragmentManager = getSupportFragmentManager();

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

    public void setTitle(int titleId) {
        if (titleText != null) {
            titleText.setText(titleId);
        }
    }

    public void setTitleText(String text) {
        if (this.titleText != null) {
            titleText.setText(text);
        }
    }

    protected void injectViews() {
        x.view().inject(this);
        ActivityStack.push(this);

    }

    protected void initListener() {

    }

    protected void initView() {

    }

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Since super is skipped, neither fragment state nor view state is written to outState.
     */
    protected void onSaveInstanceState(Bundle outState) {
        //不调用父类,不保存实例状态
    }

    public void showToast(@NonNull CharSequence text){

        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are static and shared. Each is reset after restarting MainActivity so the next
        // resume of any activity does not repeat it. If both are set, the restart happens twice.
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
     * With CLEAR_TOP, an existing MainActivity in the task comes to the front with the activities
     * above it removed. finishAll then finishes what ActivityStack holds.
     */
    public void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityStack.finishAll();
    }

    protected void onPause() {
        super.onPause();
    }

    public void showLoading() {
        showLoadingWithMessage(null);
    }

    /**
     * The overlay is built on the first call and reused after that. It is attached to the content
     * view's parent, cast to FrameLayout, only on that first call. A null message leaves the
     * earlier text in place, and errors are printed rather than thrown.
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
            if (message != null) {
                loaderLayout.setMsgContent(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.GONE);
    }

    @Event(R.id.leftImage)
    private void clickLeftImage(View view) {

        finishActivity();
    }

    //关闭Activity
    public void finishActivity() {
        // Closing goes through ActivityStack, the same path used by the back key and the leftImage
        // click.
        ActivityStack.finish(BaseFragmentActivity.this);
    }

    @Override
    public void onBackPressed() {

        finishActivity();
    }

    //设置右上角按钮
    public void setRightButtonImage(int rightImageResourceId) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            // A resource id of 0 only makes the button visible and keeps its current image.
            if (rightImageResourceId != 0) {
                rightButton.setImageResource(rightImageResourceId);
            }
        }
    }

}
