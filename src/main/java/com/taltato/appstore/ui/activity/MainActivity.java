/*
 * Hosts the store's four main tabs as fragments in one container, and onClickSelect switches
 * between them: it hides every title bar and clears every tab's selection, then addFragment marks
 * the chosen tab and sets its title from the navigation string array. onCreate stores the screen
 * size in static fields, and injectViews builds the exit and update-check controllers and
 * registers for EventMessage events. Each onResume runs the language and update checks, asks for a
 * fresh download count, and prompts for storage access while it is still denied. The
 * download-count callback updates the badge, then starts an update check or refreshes the view.
 */
package com.taltato.appstore.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppLauncher;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseMultiFragmentActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.controller.HomeController;
import com.taltato.appstore.controller.UpdateCheckController;
import com.taltato.appstore.controller.account.PagerView;
import com.taltato.appstore.controller.account.ViewMarker;
import com.taltato.appstore.model.manager.UpdateManager;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.ui.activity.manager.DownloadManagerActivity;
import com.taltato.appstore.ui.fragment.ManagementFragment2;
import com.taltato.appstore.ui.fragment.MineFragment;
import com.taltato.appstore.ui.fragment.home.BoutiqueFragment;
import com.taltato.appstore.ui.fragment.shop.ShopFragment;
import com.taltato.appstore.ui.view.SharePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面
 */
public class MainActivity extends BaseMultiFragmentActivity implements ViewMarker.Marker, PagerView.PagerCallback {
    /**
     * Static and set from the default display in onCreate, so it reads 0 until a MainActivity has
     * been created.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Checked on every onResume; if either permission is not granted, the help dialog is shown
     * again.
     */
    static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Replaced with a new empty list each time initData runs. It exists before that too, for
     * downloads that the VR shell starts while this screen was never opened.
     */
    public static List<String> tabList = new ArrayList<>();
    /**
     * Static and loaded in initFragments; it is indexed with the same index as fragments and
     * tabViews, so the array needs at least four entries.
     */
    private static String[] tabTitles;
    @ViewInject(R.id.tab_right)
    @Nullable
    private ViewGroup rightTab;
    @ViewInject(R.id.tab_left)
    @Nullable
    private ViewGroup leftTab;
    @ViewInject(R.id.messenge_icon)
    @Nullable
    private ImageView messageIcon;

    /**
     * Holds the four bottom tab views in bar order (left group, then right group), so index 0 to 3
     * matches the fragment order used by addFragment.
     */
    private LinkedList<View> tabViews;
    private PermissionHelper permissionHelper;

    private UpdateCheckController updateController;
    @ViewInject(R.id.rl_table_update)
    public RelativeLayout updateLayout;
    @ViewInject(R.id.rl_table_down)
    public RelativeLayout downLayout;
    @ViewInject(R.id.tv_update_num)
    public TextView updateNum;
    @ViewInject(R.id.tv_download_num)
    public TextView downloadNum;
    @ViewInject(R.id.tv_table_download_num)
    private TextView tableDownloadNum;
    @ViewInject(R.id.title_search)
    @Nullable
    private RelativeLayout searchTitle;
    @ViewInject(R.id.title_manager)
    @Nullable
    private RelativeLayout managerTitle;
    @ViewInject(R.id.title_mine)
    @Nullable
    private RelativeLayout mineTitle;
    @ViewInject(R.id.search_line)
    private View searchLine;
    @ViewInject(R.id.ll_title)
    @Nullable
    private RelativeLayout titleLayout;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackTime = 0;
    private HomeController exitController; //控制器，用来控制用户按返回键直接退到系统界面

    @Override
    protected int getLayoutId() {
        return R.layout.content_main;
    }

    @Override
    public int getContainerId() {
        return R.id.contentContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        // context is inherited from the base activity.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    protected void initView() {
        leftButton.setVisibility(View.GONE);
        tabViews = new LinkedList<>();
        // The left group supplies indices 0 and 1 and the right group supplies 2 and 3, matching
        // the fragment order in initFragments.
        tabViews.add(leftTab.getChildAt(0));
        tabViews.add(leftTab.getChildAt(1));
        tabViews.add(rightTab.getChildAt(0));
        tabViews.add(rightTab.getChildAt(1));
        super.initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化语言
        LanguageManager.getInstance().initLanguage(this);
        //页面一展示时，去检测下是否有不可忽略的更新
        UpdateManager.getInstance().checkForceUpdate(this);
        // The full update check runs only while the manager's flag is set, and the flag is cleared
        // right after, so later resumes skip it until it is set again elsewhere.
        if (UpdateManager.getInstance().isEnabled()) {
            UpdateManager.getInstance().checkUpdate(context);
            UpdateManager.getInstance().setEnabled(false);
        }
        UpdateManager.getInstance().onMainResume();
        // Null until injectViews has built the controller.
        if (updateController != null) {
            updateController.countDownloads();
        }
        // Because this runs on every resume, coming back from the settings page with storage still
        // denied shows the dialog again.
        if (permissionHelper.hasDeniedPermission(storagePermissions)) {
            showPermissionDialog();
        }
    }

    /**
     * 自定义帮助对话框，或者跳转到系统的授权帮助页面
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // The negative button only shows a toast; the permission stays denied, and the dialog
        // returns on the next resume.
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //拒绝，提示权限不可用
                ToastUtil.showToast(MainActivity.this.context, MainActivity.this.getString(R.string.unavailable_permission));
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //设置
                openAppSettings();

            }
        });

        builder.show();
    }

    private void openAppSettings() {
        // Opens the system details page for this app; the data URI takes the form "package:" plus
        // this app's package name.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void injectViews() {
        super.injectViews();
        // Both controllers take this activity as their callback. register here is paired with
        // unregister in onDestroy.
        exitController = new HomeController(this, this);
        updateController = new UpdateCheckController(context, this);

        EventMessage.register(this);

    }

    @Override
    protected void initData() {
        super.initData();
        tabList = new ArrayList<>();
    }

    @Override
    public void initFragments() {
        // The order of adds defines the indices: 0 boutique, 1 shop, 2 management, 3 mine.
        // onClickSelect depends on this mapping.
        tabTitles = getResources().getStringArray(R.array.main_navigation);
        fragments.add(new BoutiqueFragment());
        fragments.add(new ShopFragment());
        fragments.add(new ManagementFragment2());
        fragments.add(new MineFragment());
        addFragment(0);
        // Tab 0 uses the search title, so it is shown together with the first fragment.
        searchTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void addFragment(int index) {
        super.addFragment(index);
        // This selects only the new tab and deselects nothing, so callers clear the old selection
        // first, as onClickSelect does.
        tabViews.get(index).setSelected(true);
        setTitleText(tabTitles[index]);
    }

    public void refreshView() {
    }


    /**
     * Example: tapping item_mine first sets a black status bar, shows the title layout, hides all
     * three title bars and clears all four tabs, then switches to a blue status bar, shows
     * fragment 3 and shows only mineTitle.
     */
    public void onClickSelect(View view) {
        AppLauncher.setStatusBarColor(this, R.color.black);
        titleLayout.setVisibility(View.VISIBLE);
        searchTitle.setVisibility(View.GONE);
        managerTitle.setVisibility(View.GONE);
        mineTitle.setVisibility(View.GONE);
        tabViews.get(0).setSelected(false);
        tabViews.get(1).setSelected(false);
        tabViews.get(2).setSelected(false);
        tabViews.get(3).setSelected(false);
        switch (view.getId()) {
            case R.id.item_boutique:
                addFragment(0);
                searchLine.setVisibility(View.VISIBLE);
                searchTitle.setVisibility(View.VISIBLE);
                break;
            case R.id.item_game:
                addFragment(1);
                searchLine.setVisibility(View.GONE);
                searchTitle.setVisibility(View.VISIBLE);
                break;
            case R.id.item_management:
                addFragment(2);
                managerTitle.setVisibility(View.VISIBLE);
                break;
            case R.id.item_mine:
                AppLauncher.setStatusBarColor(this, R.color.blue_store);
                addFragment(3);
                mineTitle.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Event({R.id.iv_mine_share, R.id.iv_manager_share, R.id.iv_search_share, R.id.item_vr_visible,
            R.id.ll_search_title, R.id.fl_search_table_down})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_share:
            case R.id.iv_mine_share:
            case R.id.iv_manager_share:
                // All three share buttons open the same panel, which carries the app title, the
                // subtitle, the launcher icon and the shared index URL.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                SharePanel.newInstance().setShareListener(new SharePanel.OnShareListener() {
                    @Override
                    public void onShareDone() {
                        showToast(getString(R.string.share_success));
                    }
                }).setShareContent(getString(R.string.app_title), getString(R.string.app_subtitle), bitmap, ApiUrls.ShareUrls.shareIndex).show(getFragmentManager(), "SharePanel");
                break;
            case R.id.item_vr_visible:
                AppLauncher.launchOrLogin(this);
                CommonLog.error("vr", "进入vr");
                break;
            case R.id.ll_search_title:
                ActivityStack.startActivity(this, SearchActivity.class);
                break;
            case R.id.fl_search_table_down:
                DownloadManagerActivity.start(context);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Code 24 shows the message icon when the stored "ISUPDATA" preference is true and hides
        // it otherwise (the default is false). Code 32 recounts downloads. Codes 38 and 40 both
        // pass their own code to retryConnect.
        if (event.getCode() == 24) {
            if ((boolean) SpUtil.get(this, "ISUPDATA", false)) {
                messageIcon.setVisibility(View.VISIBLE);
            } else {
                messageIcon.setVisibility(View.GONE);
            }
        } else if (event.getCode() == 32) {

            if (updateController != null) {
                updateController.countDownloads();
            }

        } else if (event.getCode() == 38) {

            UpdateManager.getInstance().retryConnect(this, event.getCode());

        } else if (event.getCode() == 40) {

            UpdateManager.getInstance().retryConnect(this, event.getCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in injectViews, so this activity stops receiving
        // events once it is destroyed.
        ShareSDK.stopSDK(this);
        EventMessage.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击返回直接回到桌面
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // is 1500 ms later and opens home. lastBackTime is not updated when home opens. Every
            // back press is consumed, so the base class never handles it and back never finishes
            // this activity.
            if (now - lastBackTime < 2000L) {
                exitController.openHome();
            } else {
                //时间过长，提示一下
                ToastUtil.showToast(this, R.string.confirm_out);
                lastBackTime = now;
            }
            handle = true;
        }
        return handle;
    }

    @Override
    public void onDownloadCount(int count) {
        // The count is stored in badgeCount; the badge text is shown only for positive counts, so
        // 0 hides it.
        badgeCount = count;
        if (count > 0) {
            tableDownloadNum.setText(String.valueOf(count));
            tableDownloadNum.setVisibility(View.VISIBLE);
        } else {
            tableDownloadNum.setVisibility(View.GONE);
        }
        // If the controller builds a package parameter map, an update check is started with it; if
        // the map is null, that check is skipped and the view is refreshed directly.
        HashMap<String, Object> map = updateController.buildPackagesParam();
        if (map != null) {
            updateController.checkUpdates(map);
        } else {
            refreshView();
        }

    }

    @Override
    public void onUpdateCount(int pendingCount) {
        // Stored before refreshView so the refresh sees the new value.
        this.pendingCount = pendingCount;
        refreshView();
    }

    /**
     * -1 until the first onDownloadCount / onUpdateCount callback arrives.
     */
    private int badgeCount = -1;
    private int pendingCount = -1;
}
