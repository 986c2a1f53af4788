/*
 * Bottom-aligned dialog that shares prepared content to WeChat, WeChat Moments, QQ or QZone
 * through ShareSDK. The caller builds it with newInstance, sets content with setShareContent and a
 * listener with setShareListener, then shows it. xUtils binds the four share buttons to onClick,
 * which checks that the target app is installed, fills that platform's ShareParams, starts the
 * share and dismisses the dialog. The SDK reports results back through the PlatformActionListener
 * methods, and only a completed share reaches the OnShareListener.
 */
package com.taltato.appstore.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.taltato.appstore.R;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.ToastUtil;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class SharePanel extends DialogFragment implements PlatformActionListener {
    /**
     * Holds the panel created by the latest newInstance call.
     */
    private static SharePanel instance;

    public static SharePanel newInstance() {
        // Each call replaces the static field; onClick dismisses the panel that was clicked.
        instance = new SharePanel();
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The dialog is null when the fragment is not shown as a dialog; then only the view is
        // inflated. The title feature is requested here, before any content is added, which the
        // window needs.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim_style);
        }

        View view = inflater.inflate(R.layout.dialog_share_panel, container, false);
        // Binds the @Event onClick method below to the four share buttons in this view.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception here, for example with no attached activity, is swallowed and the dialog
        // keeps its default size.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = this.getActivity();
            WindowManager manager = activity.getWindowManager();
            manager.getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = this.getDialog().getWindow();
            // Full width with bottom gravity makes the panel sit as a strip along the bottom of
            // the screen.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, //宽度
                    WindowManager.LayoutParams.WRAP_CONTENT); //高度
        } catch (Exception e) {

        }
    }

    private OnShareListener shareListener;

    public SharePanel setShareListener(OnShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    private String title;
    private String text;
    private Object imageData;
    private String url;

    /**
     * Only setShareContent sets this, to 4; without that call it stays 0.
     */
    private int shareType;

    /**
     * Returns this for chaining; it must run before a button is tapped, or title, text, image and
     * url are all null.
     */
    public SharePanel setShareContent(String title, String text, Object imageData, String url) {
        this.title = title;
        this.text = text;
        this.imageData = imageData;
        this.url = url;
        shareType = 4;
        return this;
    }


    @Event(value = {R.id.tv_share_wechat, R.id.tv_share_momment, R.id.tv_share_qq, R.id.tv_share_zone})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // If the client is missing, a toast is shown and the method returns before the
                // dismiss at the end, so the panel stays open.
                if (!wechat.isClientValid()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.install_wechat_tip));
                    return;
                }
                Wechat.ShareParams wxSp = new Wechat.ShareParams();
                // A String is taken as an image URL and an empty one stops the share; anything
                // else is cast to Bitmap, so a null image is passed on as null and any other type
                // throws.
                if (imageData instanceof String) {
                    if (TextUtils.isEmpty((String) imageData)) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pic_empty));
                        return;
                    }
                    wxSp.setImageUrl((String) imageData);
                } else {
                    wxSp.setImageData((Bitmap) imageData);
                }
                wxSp.setTitle(title);
                wxSp.setText(text);
                wxSp.setUrl(url);
                wxSp.setShareType(shareType);
                wechat.setPlatformActionListener(this);
                wechat.share(wxSp);
                break;
            case R.id.tv_share_momment:
                Platform momment = ShareSDK.getPlatform(WechatMoments.NAME);
                if (!momment.isClientValid()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.install_wechat_tip));
                    return;
                }
                WechatMoments.ShareParams mmSp = new WechatMoments.ShareParams();
                // Moments gets title and text joined by a space, for example "News" and "Today"
                // give "News Today".
                mmSp.setTitle(title + " " + text);
                mmSp.setText(text);
                if (imageData instanceof String) {
                    if (TextUtils.isEmpty((String) imageData)) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pic_empty));
                        return;
                    }
                    mmSp.setImageUrl((String) imageData);
                } else {
                    mmSp.setImageData((Bitmap) imageData);
                }
                mmSp.setUrl(url);
                mmSp.setShareType(shareType);
                momment.setPlatformActionListener(this);
                momment.share(mmSp);
                break;
            case R.id.tv_share_qq:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (!qq.isClientValid()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.install_qq_tip));
                    return;
                }
                QQ.ShareParams qqSp = new QQ.ShareParams();
                if (imageData instanceof String) {
                    if (TextUtils.isEmpty((String) imageData)) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pic_empty));
                        return;
                    }
                    qqSp.setImageUrl((String) imageData);
                } else {
                    qqSp.setImageData((Bitmap) imageData);
                }
                qqSp.setTitle(title);
                qqSp.setTitleUrl(url);
                qqSp.setText(text);
                qqSp.setShareType(shareType);
                // The first lookup only checks the client; this second lookup with the activity
                // carries out the share.
                Platform qqP = ShareSDK.getPlatform(getActivity(), QQ.NAME);
                qqP.setPlatformActionListener(this);
                qqP.share(qqSp);
                break;
            case R.id.tv_share_zone:
                // This button checks the QQ client but shares through the QZone platform below,
                // with the link set as both titleUrl and url.
                Platform qqForZone = ShareSDK.getPlatform(QQ.NAME);
                if (!qqForZone.isClientValid()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.install_qq_tip));
                    return;
                }
                QQ.ShareParams zoneSp = new QQ.ShareParams();
                if (imageData instanceof String) {
                    if (TextUtils.isEmpty((String) imageData)) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pic_empty));
                        return;
                    }
                    zoneSp.setImageUrl((String) imageData);
                } else {
                    zoneSp.setImageData((Bitmap) imageData);
                }
                zoneSp.setTitle(title);
                zoneSp.setText(text);
                zoneSp.setTitleUrl(url);
                zoneSp.setUrl(url);
                zoneSp.setShareType(shareType);
                Platform platform = ShareSDK.getPlatform(QZone.NAME);
                platform.setPlatformActionListener(this);
                platform.share(zoneSp);
                break;
        }
        // Reached after any share call and after a tap on any other id, so the panel closes before
        // the SDK replies.
        dismiss();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Without a listener a completed share does nothing.
        if (shareListener != null) {
            shareListener.onShareDone();
            this.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors are only logged, and a cancel is ignored, so the listener hears only of completed
        // shares.
        CommonLog.error(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    public interface OnShareListener {
        void onShareDone();
    }
}
