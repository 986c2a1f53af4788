/*
 * Shows the account's nickname, phone and avatar, and lets the user change the avatar or open the
 * nickname editor. The account data comes from the "account" intent extra or from
 * AccountInfoController.fetchAccountInfo, which answers through showAccountInfo; refreshView then
 * fills the views. A picked image is decoded and rotated on a worker thread, shown through a
 * UIHandler message, then saved to a file and uploaded. onPhotoUploaded sends the returned URL
 * back as the "avatar" field of an account update. chooserShown mirrors the chooser overlay's
 * visibility so the key handler can close it.
 */
package com.taltato.appstore.ui.activity.user.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.BitmapUtil;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AccountInfoController;
import com.taltato.appstore.controller.account.AccountView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.UploadPhotoEntity;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户信息页
 */
public class AccountInfoActivity extends BaseControllerActivity implements Handler.Callback,
        AccountView.AccountCallback, AccountView.AccountCallback.UploadCallback {
    @ViewInject(R.id.iv_account_photo)
    @Nullable
    private ImageView     avatarView;
    @ViewInject(R.id.tv_account_nickname)
    @Nullable
    private TextView      nicknameView;
    @ViewInject(R.id.tv_account_phone)
    @Nullable
    private TextView      phoneView;
    @ViewInject(R.id.rl_account_choose)
    @Nullable
    private RelativeLayout chooseLayout;
    /**
     * Set from the intent in onCreate or by showAccountInfo, and cleared in onPause so each return
     * to the screen loads the account again instead of showing old values.
     */
    private AccountInfoEntity accountInfo;
    private AccountInfoController accountController;
    /**
     * Request code for the gallery pick started from dataChange.
     */
    private final int    pickRequestCode = 1;
    /**
     * Set once a locally picked bitmap is on screen, so later refreshView calls keep that image
     * instead of loading the avatar URL held in accountInfo.
     */
    private boolean      avatarLoaded    = false;
    /**
     * Kept equal to chooseLayout's visibility; onKeyDown reads it to close the chooser instead of
     * passing the key on.
     */
    private boolean      chooserShown    = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller passes no "account" extra; onResume then fetches the account.
        accountInfo = (AccountInfoEntity) getIntent().getSerializableExtra("account");
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // The activity serves as context and as both the account and upload callbacks, so results
        // arrive in showAccountInfo and onPhotoUploaded.
        accountController = new AccountInfoController(this, this, this);
        addController(AccountInfoController.class.getSimpleName(), accountController, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // accountInfo is null on a first launch without the extra and after every onPause, so this
        // choice decides whether to draw at once or wait for showAccountInfo.
        if (null != accountInfo) {
            refreshView();
        } else {
            accountController.fetchAccountInfo("");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The photo chooser starts hidden, and only the avatar row reveals it.
        chooseLayout.setVisibility(View.GONE);
        titleText.setPadding(0,0,0,0);
        setTitleText(this.getString(R.string.account_messenge));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Event({2131558538, 2131558541, 2131558544, 2131558550, 2131558549, 2131558547})
    private void dataChange(View view) {
        switch (view.getId()) {
            case R.id.rl_account_photo:
                chooseLayout.setVisibility(View.VISIBLE);
                chooserShown = true;
                break;
            case R.id.rl_account_nickname:
                // The displayed text is passed on, which can be the mobile number that refreshView
                // shows when there is no nickname.
                String nickname = nicknameView.getText().toString();
                Intent nicknameIntent = new Intent(this, NicknameActivity.class);
                nicknameIntent.putExtra("name", nickname);
                startActivity(nicknameIntent);
                break;
            case R.id.ll_account_check:
            case R.id.btn_choose_cancle:
                chooseLayout.setVisibility(View.GONE);
                chooserShown = false;
                break;
            case R.id.btn_choose_photo:
                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setType("image/*");
                /* 使用Intent.ACTION_GET_CONTENT这个Action */
                intent.setAction(Intent.ACTION_GET_CONTENT);
                /* 取得相片后返回本画面 */
                startActivityForResult(intent, pickRequestCode);
                // The chooser is hidden right after the picker launches, so it is gone when the
                // user returns.
                chooseLayout.setVisibility(View.GONE);
                chooserShown = false;
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Decoding, rotating and saving run off the main thread, and the bitmap goes back to the
        // UI through UIHandler so that only handleMessage touches avatarView.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    CommonLog.info("account", uri.toString());

                    Bitmap b = BitmapUtil.loadScaledBitmap(getContentResolver(),
                                  uri, 200f, 200f);

                    Bitmap cb = BitmapUtil.rotateBitmap(b);

                    Message msg = new Message();
                    msg.obj = cb;
                    // handleMessage acts only on what 1, the case that shows the bitmap.
                    msg.what = 1;
                    UIHandler.sendMessage(msg, AccountInfoActivity.this);

                    // The same rotated bitmap that was displayed is written to a file, and its
                    // path is uploaded; onPhotoUploaded continues once the controller reports the
                    // result.
                    File file = BitmapUtil.saveBitmapToFile(cb);
                    if (file.exists()) {
                        String path = file.getAbsolutePath();
                        accountController.uploadPhoto(path);
                        CommonLog.error("account", "---->" + path);
                    }
                }
            }
        }).start();
        // Runs right away, while the worker thread may still be processing the image.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bitmap bitmap = (Bitmap) msg.obj;
                avatarView.setImageBitmap(bitmap);
                // Marks the avatar as locally set so refreshView stops loading accountInfo's
                // avatar URL over it.
                avatarLoaded = true;
                break;
        }

        // Returning false reports the message as not consumed by this callback.
        return false;
    }

    @Override
    public void showAccountInfo(AccountInfoEntity info) {
        // Stores the controller's entity so refreshView and the next onResume use it.
        accountInfo = info;
        refreshView();
    }

    @Override
    public void refresh() { }

    @Override
    public void onPhotoUploaded(UploadPhotoEntity result) {
        HashMap<String, Object> params = new HashMap<>();
        // The uploaded file's URL becomes the new "avatar" value sent in the account update.
        params.put("avatar", result.getFileUrl());
        accountController.updateAccountInfo(params);
    }

    @Override
    public void onUploadError() { }

    private void refreshView() {
        if (null != accountInfo) {
            String nickname = accountInfo.getNickName();
            // With no nickname, the mobile number is shown in its place.
            if (null == nickname || TextUtils.isEmpty(nickname)) {
                nicknameView.setText(accountInfo.getMobile());
            } else {
                nicknameView.setText(accountInfo.getNickName());
            }

            // A missing or empty mobile shows the phone_unbounded text instead of a blank field.
            if (accountInfo.getMobile() == null || accountInfo.getMobile().isEmpty()) {
                phoneView.setText(getString(R.string.phone_unbounded));
            } else {
                phoneView.setText(accountInfo.getMobile());
            }

            // Skipped once a picked bitmap is shown, so the image loader does not replace it.
            if (!avatarLoaded) {
                ImageLoader.getInstance()
            .displayImage(accountInfo.getAvatar(), avatarView,
                ImageOptions.getInstance().getPhotoOptions());
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the entity makes onResume call fetchAccountInfo on return, for example after a
        // nickname is saved in NicknameActivity, so the page shows updated values.
        accountInfo = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the chooser is open, any key, including Back, only closes it and is consumed;
        // otherwise the key goes to the default handling.
        if (chooserShown) {
            chooseLayout.setVisibility(View.GONE);
            chooserShown = false;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
