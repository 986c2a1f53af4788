/*
 * Keeps download buttons, progress bars and speed labels in app lists and detail pages in step
 * with the download manager, and runs the steps that start, pay for or resume an app download. One
 * lazily created instance listens for download callbacks and EventBus events. Each row is cached
 * as a DownloadViewHolder in a static map keyed by package scheme, and every callback or event
 * looks its holder up by the record's scheme and redraws it through updateButtons. A click goes to
 * downloadDetailApp or downloadListApp, which check login, network and the Wi-Fi preference. They
 * then pass to checkDetailDownload or checkListDownload, which confirm a paid purchase, resume an
 * existing record through resumeDownload, or ask AppDataController for a download URL. showAppItem
 * and showError receive the URL or the error.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.DialogHelper;
import com.taltato.appstore.apputil.SimpleDialogHelper;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.download.DownloadCallback;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.account.DetailView.AppItemCallback;
import com.taltato.appstore.model.download.AppItemWrapper;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.download.DownloadState;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BaseAppEntity;
import com.taltato.appstore.model.task.TaskHolder;
import com.taltato.appstore.model.task.TaskRequest;
import com.taltato.appstore.model.item.AppDetailItem;
import com.taltato.appstore.model.item.AppListItem;
import com.taltato.appstore.model.item.BaseItem;
import com.taltato.appstore.model.item.DownloadItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.model.manager2.UnityBridge;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;
import com.taltato.appstore.ui.activity.user.wallet.ChargeCenterActivity;
import com.taltato.appstore.ui.view.UpdateDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDownloadController extends BaseController implements DownloadCallback, AppItemCallback {
    /**
     * Set once by getInstance; the private constructor means no other code path creates a
     * controller.
     */
    private static AppDownloadController instance;
    private AppDataController dataController;
    /**
     * Static map from package scheme to the last holder bound for it. Only one holder per package
     * is kept, so a later binding of the same app replaces the earlier row as the target of every
     * progress update.
     */
    private static Map<String, DownloadViewHolder> downloadViewHolders = new HashMap<>();

    /**
     * Holds the most recently created confirmation dialog. The click listeners below read this
     * field when they run rather than capturing a local, so they dismiss whatever dialog the field
     * refers to at click time.
     */
    private UpdateDialog dialog;

    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 5,242,880 bytes
     * divided twice by 1024 is 5.0 and prints as "5", while 1.5 prints as "1.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##"); //设置保留位数
    /**
     * Builds the controller on the first call, using the application instance as its context. The
     * second null check inside the lock stops two threads that both passed the outer check from
     * each building an instance, which would also register two subscribers with EventBus.
     */
    public static AppDownloadController getInstance() {
        if (instance == null) {
            synchronized (AppDownloadController.class) {
                if (instance == null) {
                    instance = new AppDownloadController(AppHomeApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Dialogs, toasts, login redirects and resource strings in this class all use this field.
     * Calling this swaps the application context given by getInstance for the caller's, and the
     * new context is used for every later dialog.
     */
    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private AppDownloadController(Context context) {
        super(context);
        EventBus.getDefault().register(this);
        this.dataController = new AppDataController(this, context);

    }


    /**
     * Caches the widgets of one app row so download callbacks can redraw them without rebinding.
     * displayMode picks the layout: 0 shows a percentage and a pause or play icon, 1 shows
     * megabyte sizes and a speed or status text, and 2 puts the percentage on the action button
     * itself.
     */
    class DownloadViewHolder {
        /**
         * Starts at -1 but is always overwritten, because the only constructor assigns it.
         */
        private int displayMode = -1;

        private Button actionButton;
        private TextView sizeText;
        private TextView speedText;
        private ProgressBar progressBar;
        private ProgressBar waitBar;
        private RelativeLayout pauseLayout;
        private RelativeLayout loadingLayout;
        private TextView priceText;

        public DownloadViewHolder(ViewHolder view, int displayMode) {
            this.displayMode = displayMode;
            bindViews(view);
        }

        /**
         * The field names do not match the holder getters they come from. sizeText holds the title
         * text, speedText holds the size text, pauseLayout holds the progress layout,
         * loadingLayout holds the button layout and priceText holds the status text.
         */
        public void bindViews(ViewHolder view) {
            actionButton = view.getActionButton();
            sizeText = view.getTitleText();
            speedText  = view.getSizeText();
            progressBar = view.getProgressBar();
            waitBar = view.getSecondProgressBar();
            pauseLayout = view.getProgressLayout();
            loadingLayout = view.getButtonLayout();
            priceText = view.getStatusText();
        }


        /**
         * Redraws the row for the record's state. When a record exists, every view is touched only
         * if it is non-null and its tag equals the record's scheme. A recycled view that now shows
         * another app fails that test and keeps its content. Views are expected to carry a String
         * tag, since the tag is cast before the comparison. price and ispaystate are read only
         * when there is no record.
         */
        public void updateButtons(DownloadInfo2 downloadInfo, String price, int ispaystate) {
            if (downloadInfo != null) {
                long speed, total;
                int progress;
                switch (downloadInfo.getFileDownloadState()) {
                    // NONE means no active download, so the row shows the download label with
                    // pauseLayout visible and loadingLayout hidden. The same pair is used by
                    // UPDATE, INSTALLED, NOINSTALL and the no-record branch.
                    case NONE:
                        if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                            actionButton.setText(R.string.download_xiazai);
                            actionButton.setVisibility(View.VISIBLE);
                            if(displayMode == 2) {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                            } else {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                            }
                        }
                        if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                            waitBar.setVisibility(View.GONE);
                        }
                        if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            pauseLayout.setVisibility(View.VISIBLE);
                        }
                        if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;
                    // A queued download keeps the pause label on the button and swaps to
                    // loadingLayout. It shows the progress already saved, and mode 1 reads
                    // "waiting" instead of a speed.
                    case WAITING:
                        if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                            actionButton.setText(R.string.download_pause);
                            actionButton.setVisibility(View.VISIBLE);
                            if(displayMode == 2) {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                            } else {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                            }
                        }
                        if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                            waitBar.setVisibility(View.GONE);
                        }
                        if (downloadInfo != null) {
                            total = downloadInfo.getFileTotalSize();
                            long size = downloadInfo.getFileCurrentSize();
                            // Progress is computed in double and then truncated. For example,
                            // 3,145,728 of 10,485,760 bytes is 0.3, which gives 30. A total of 0
                            // with a size of 0 gives NaN, which casts to 0.
                            progress = (int) ((((double) size) / total) * 100);
                            if (progressBar != null&& ((String) progressBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                progressBar.setProgress(progress);
                            }
                            if (sizeText != null&& ((String) sizeText.getTag()).equals(downloadInfo.getFileScheme())) {
                                sizeText.setVisibility(View.VISIBLE);
                                switch (displayMode) {
                                    case 0:
                                        sizeText.setText(progress + "%");
                                        break;
                                    case 1:
                                        // Bytes become megabytes by dividing twice by 1024. The
                                        // same 3,145,728 and 10,485,760 bytes print as "3M/10M".
                                        String sizeCurrent = decimalFormat.format(size/1024.0/1024.0);
                                        String sizeTotal = decimalFormat.format(total/1024.0/1024.0);
                                        sizeText.setText(sizeCurrent + "M/" + sizeTotal + "M");
                                        break;
                                }
                            }
                            if (speedText != null&& ((String) speedText.getTag()).equals(downloadInfo.getFileScheme())) {
                                switch (displayMode) {
                                    case 0:
                                        speedText.setText("");
                                        speedText.setBackgroundResource(R.drawable.pause);
                                        break;
                                    case 1:
                                        speedText.setText(R.string.waiting);
                                        break;
                                }
                            }
                            if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                pauseLayout.setVisibility(View.GONE);
                            }
                            if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Just after start the action button is hidden and the indeterminate waitBar
                    // is shown. Only mode 0 also swaps pauseLayout and loadingLayout here; other
                    // modes leave the layouts as they were.
                    case STARTED:
                        if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                            actionButton.setText(R.string.download_pause);
                            actionButton.setVisibility(View.GONE);
                        }
                        if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                            waitBar.setVisibility(View.VISIBLE);
                        }
                        if (displayMode == 0) {
                            if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                pauseLayout.setVisibility(View.VISIBLE);
                            }
                            if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // While loading, the row redraws progress, sizes, speed and the button on each
                    // callback. It also hides waitBar, which STARTED had shown.
                    case LOADING:
                        if (downloadInfo != null) {
                            total = downloadInfo.getFileTotalSize();
                            long size = downloadInfo.getFileCurrentSize();
                            progress = (int) ((((double) size) / total) * 100);
                            if (progressBar != null&& ((String) progressBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                progressBar.setProgress(progress);
                            }
                            if (sizeText != null&& ((String) sizeText.getTag()).equals(downloadInfo.getFileScheme())) {
                                sizeText.setVisibility(View.VISIBLE);
                                switch (displayMode) {
                                    case 0:
                                        sizeText.setText(progress + "%");
                                        break;
                                    case 1:
                                        String sizeCurrent = decimalFormat.format(size/1024.0/1024.0);
                                        String sizeTotal = decimalFormat.format(total/1024.0/1024.0);
                                        sizeText.setText(sizeCurrent + "M/" + sizeTotal + "M");
                                        break;
                                }
                            }
                            // A speed of 0 or less skips the speed update entirely, so the text
                            // from the previous callback stays on screen.
                            speed = downloadInfo.getSpeed();
                            if (speedText != null&&speed > 0&& ((String) speedText.getTag()).equals(downloadInfo.getFileScheme())) {
                                switch (displayMode) {
                                    case 0:
                                        speedText.setText("");
                                        speedText.setBackgroundResource(R.drawable.pause);
                                        break;
                                    case 1:
                                        // speed / 1024 is integer kilobytes. 2,097,152 bytes/s is
                                        // 2048, which is at least 1000, so it prints as "2M/s".
                                        // 512,000 bytes/s is 500 and prints as "500kb/s".
                                        if ((speed / 1024) >= 1000) {
                                            String sizeSpeed = decimalFormat.format(speed/1024.0/1024.0);
                                            speedText.setText(sizeSpeed + "M/s");
                                        } else {
                                            speedText.setText((speed / 1024) + "kb/s");
                                        }
                                        break;
                                    case 2:
                                        break;
                                }
                            }
                            if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                                // In mode 2 the button becomes the progress display, showing for
                                // example "30%" on the grey style. Other modes show the pause
                                // label.
                                if(displayMode == 2) {
                                    actionButton.setText(progress + "%");
                                    actionButton.setBackgroundResource(R.drawable.btn_radius_grey_blue_style);
                                } else {
                                    actionButton.setText(R.string.download_pause);
                                    actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                                }
                                actionButton.setVisibility(View.VISIBLE);
                            }

                            if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                waitBar.setVisibility(View.GONE);
                            }
                            if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                pauseLayout.setVisibility(View.GONE);
                            }
                            if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // An installed app with a newer version shows the update label in the idle
                    // layout.
                    case UPDATE:
                        if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                            actionButton.setText(R.string.download_update);
                            actionButton.setVisibility(View.VISIBLE);
                            if(displayMode == 2) {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                            } else {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                            }
                        }
                        if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                            waitBar.setVisibility(View.GONE);
                        }
                        if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            pauseLayout.setVisibility(View.VISIBLE);
                        }
                        if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;
                    // A stopped download keeps its progress. It shows the play icon in mode 0 or
                    // the stopped text in mode 1, and the button offers to continue.
                    case STOPPED:
                        if (downloadInfo != null) {
                            total = downloadInfo.getFileTotalSize();
                            long size = downloadInfo.getFileCurrentSize();
                            progress = (int) ((((double) size) / total) * 100);
                            if (progressBar != null&& ((String) progressBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                progressBar.setProgress(progress);
                            }
                            if (sizeText != null&& ((String) sizeText.getTag()).equals(downloadInfo.getFileScheme())) {
                                sizeText.setVisibility(View.VISIBLE);
                                switch (displayMode) {
                                    case 0:
                                        sizeText.setText(progress + "%");
                                        break;
                                    case 1:
                                        String sizeCurrent = decimalFormat.format(size/1024.0/1024.0);
                                        String sizeTotal = decimalFormat.format(total/1024.0/1024.0);
                                        sizeText.setText(sizeCurrent + "M/" + sizeTotal + "M");
                                        break;
                                }
                            }
                            if (speedText != null&& ((String) speedText.getTag()).equals(downloadInfo.getFileScheme())) {
                                switch (displayMode) {
                                    case 0:
                                        speedText.setText("");
                                        speedText.setBackgroundResource(R.drawable.play);
                                        break;
                                    case 1:
                                        speedText.setText(R.string.stopped);
                                        break;
                                }
                            }
                            if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                                actionButton.setText(R.string.download_jixu);
                                actionButton.setVisibility(View.VISIBLE);
                                if(displayMode == 2) {
                                    actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                                } else {
                                    actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                                }
                            }


                            if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                waitBar.setVisibility(View.GONE);
                            }
                            if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                pauseLayout.setVisibility(View.GONE);
                            }
                            if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // ERROR draws like STOPPED, except that mode 1 shows "0kb/s" as the speed.
                    // This branch does not change sizeText's visibility.
                    case ERROR:
                        if (downloadInfo != null) {
                            total = downloadInfo.getFileTotalSize();
                            long size = downloadInfo.getFileCurrentSize();
                            progress = (int) ((((double) size) / total) * 100);
                            if (progressBar != null&& ((String) progressBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                progressBar.setProgress(progress);
                            }
                            if (sizeText != null&& ((String) sizeText.getTag()).equals(downloadInfo.getFileScheme())) {
                                switch (displayMode) {
                                    case 0:
                                        sizeText.setText(progress + "%");
                                        break;
                                    case 1:
                                        String sizeCurrent = decimalFormat.format(size/1024.0/1024.0);
                                        String sizeTotal = decimalFormat.format(total/1024.0/1024.0);
                                        sizeText.setText(sizeCurrent + "M/" + sizeTotal + "M");
                                        break;
                                    case 2:
                                        break;
                                }
                            }
                            if (speedText != null&& ((String) speedText.getTag()).equals(downloadInfo.getFileScheme())) {
                                switch (displayMode) {
                                    case 0:
                                        speedText.setText("");
                                        speedText.setBackgroundResource(R.drawable.play);
                                        break;
                                    case 1:
                                        speedText.setText("0kb/s");
                                        break;
                                    case 2:
                                        break;
                                }
                            }
                            if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                                actionButton.setText(R.string.download_jixu);
                                actionButton.setVisibility(View.VISIBLE);
                                if(displayMode == 2) {
                                    actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                                } else {
                                    actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                                }
                            }

                            if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                                waitBar.setVisibility(View.GONE);
                            }
                            if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                pauseLayout.setVisibility(View.GONE);
                            }
                            if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // An installed app shows the open label.
                    case INSTALLED:
                        if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                            actionButton.setText(R.string.download_open);
                            actionButton.setVisibility(View.VISIBLE);
                            if(displayMode == 2) {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                            } else {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                            }
                        }
                        if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                            waitBar.setVisibility(View.GONE);
                        }
                        if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            pauseLayout.setVisibility(View.VISIBLE);
                        }
                        if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;
                    // A finished download that is not installed shows the download_instant label
                    // in the idle layout.
                    case NOINSTALL:
                        if (actionButton != null&& ((String) actionButton.getTag()).equals(downloadInfo.getFileScheme())) {
                            actionButton.setText(R.string.download_instant);
                            actionButton.setVisibility(View.VISIBLE);
                            if(displayMode == 2) {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                            } else {
                                actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                            }
                        }
                        if (waitBar != null&& ((String) waitBar.getTag()).equals(downloadInfo.getFileScheme())) {
                            waitBar.setVisibility(View.GONE);
                        }
                        if (pauseLayout != null&& ((String) pauseLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            pauseLayout.setVisibility(View.VISIBLE);
                        }
                        if (loadingLayout != null&& ((String) loadingLayout.getTag()).equals(downloadInfo.getFileScheme())) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            } else {
                // 没有下载记录时按价格和支付状态显示按钮
                if (price != null&&!price.equals("")) {
                    if (actionButton!= null) {
                        if (price.equals("0")) {
                            actionButton.setText(R.string.download_xiazai);
                        } else if(ispaystate == 0){
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText(price + context.getString(R.string.v_cost));
                        } else if(ispaystate == -1) {
                            actionButton.setVisibility(View.GONE);
                        } else {
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText(R.string.download_xiazai);
                        }
                        if(displayMode == 2) {
                            actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                        } else {
                            actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                        }
                    }
                    if (waitBar != null) {
                        waitBar.setVisibility(View.GONE);
                    }
                    if (pauseLayout != null) {
                        pauseLayout.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A null or empty price, which is what a DownloadItem always passes, falls
                    // back to a plain download button.
                    if (actionButton != null) {
                        actionButton.setText(R.string.download_xiazai);
                        actionButton.setVisibility(View.VISIBLE);
                        if(displayMode == 2) {
                            actionButton.setBackgroundResource(R.drawable.btn_radius_blue_style);
                        } else {
                            actionButton.setBackgroundResource(R.drawable.btn_radius_wihte_blue_style);
                        }
                    }
                    if (waitBar != null) {
                        waitBar.setVisibility(View.GONE);
                    }
                    if (pauseLayout != null) {
                        pauseLayout.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }



    /**
     * Binds a row to the download state. It reads the package, price and pay state from whichever
     * entity the item carries; any item that is neither an AppListItem nor a DownloadItem is cast
     * to AppDetailItem. A pay state that fails to parse, for example null or "abc", becomes -1.
     */
    public void startDownloadItem(BaseItem baseItem) {
        DownloadInfo2 downloadInfo = null;
        String price = "";
        String packageName = "";
        int ispaystate = -1;

        if (baseItem instanceof AppListItem) {
            AppListEntity appListEntity = ((AppListItem)baseItem).getEntity();
            packageName = appListEntity.getPackages();
            price = appListEntity.getPrice();
            try {
                ispaystate = Integer.valueOf(appListEntity.getIspay());
            } catch (Exception e) {
                ispaystate = -1;
            }
        } else if(baseItem instanceof DownloadItem) {
            // A download row has no price, so price stays "" and the row is drawn from the
            // manager's record alone.
            packageName = ((DownloadItem)baseItem).getEntity().getFileScheme();
            downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, packageName);
        } else {
            packageName = ((AppDetailItem)baseItem).getEntity().getPackages();
            price = ((AppDetailItem)baseItem).getEntity().getPrice();
            try {
                ispaystate = Integer.valueOf(((AppDetailItem)baseItem).getEntity().getIspay());
            } catch (Exception e) {
                ispaystate = -1;
            }
        }

        // The item's position is passed as the display mode, so it must be 0, 1 or 2 to select one
        // of the layouts drawn by updateButtons.
        DownloadViewHolder downloadViewHolder = new DownloadViewHolder(baseItem.getHolder(), baseItem.getPosition());

        if (downloadViewHolders.get(packageName) != null) {
            downloadViewHolders.remove(packageName);
        }

        // The new holder replaces any earlier one for this package, so later callbacks redraw only
        // the most recently bound row.
        downloadViewHolders.put(packageName, downloadViewHolder);

        // Only the DownloadItem path has already looked up the record. The other paths look it up
        // here, and a null result sends updateButtons to its price-based branch.
        if(downloadInfo != null) {
            downloadViewHolder.updateButtons(downloadInfo, price, ispaystate);
        } else {
            downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, packageName);
            downloadViewHolder.updateButtons(downloadInfo, price, ispaystate);
        }
    }
    /**
     * 点击下载详情的应用
     */
    public void downloadDetailApp(final AppDetailEntity appDetailEntity) {
        // The app id is the only request parameter. The map is final because the dialog listeners
        // below use it after this method returns.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("appid", appDetailEntity.getaId());
        boolean isNetwork = NetWorkUtil.isNetworkConnected(BaseApplication.getInstance());
        DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, appDetailEntity.getPackages());
        // A record that is loading, downloaded but not installed, or stopped goes straight on,
        // skipping the login, network and Wi-Fi checks.
        if(downloadInfo != null && (downloadInfo.getFileDownloadState() == DownloadState.LOADING ||
                downloadInfo.getFileDownloadState() == DownloadState.NOINSTALL || downloadInfo.getFileDownloadState() == DownloadState.STOPPED)) {
            checkDetailDownload(params,appDetailEntity);
        } else {
            // Everything else needs a logged-in user and a connection. On Wi-Fi, or when the
            // IS_NOWIFI_DOWNLOAD preference (default false) is set, it proceeds; otherwise a
            // mobile-data warning may come first.
            if(CommonUtils.isLoggedIn(BaseApplication.getInstance())) {
                if (isNetwork) {
                    if (NetWorkUtil.isWifi(BaseApplication.getInstance())) {
                        checkDetailDownload(params, appDetailEntity);
                    } else {
                        if((boolean) SpUtil.get(context, "IS_NOWIFI_DOWNLOAD", false)) {
                            checkDetailDownload(params, appDetailEntity);
                        } else {
                            // The warning appears only when there is no record or the record is
                            // NONE, UPDATE, STOPPED or ERROR. Any other state continues without
                            // asking.
                            if (downloadInfo == null || downloadInfo.getFileDownloadState() == DownloadState.NONE ||
                                    downloadInfo.getFileDownloadState() == DownloadState.UPDATE || downloadInfo.getFileDownloadState() == DownloadState.STOPPED
                                    || downloadInfo.getFileDownloadState() == DownloadState.ERROR) {
                                // The continue button dismisses the dialog and then runs the
                                // normal download check. The cancel button has a null listener.
                                dialog = SimpleDialogHelper.createSizedConfirmDialog(context, context.getString(R.string.prompt),
                                        context.getResources().getString(R.string.film_play_warn), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                checkDetailDownload(params, appDetailEntity);
                                            }
                                        }, null, context.getString(R.string.download_jixu),
                                        context.getString(R.string.cancel), false).self();
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            } else {
                                checkDetailDownload(params, appDetailEntity);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(BaseApplication.getInstance(),context.getResources().getString(R.string.connect_failed_and_check_net));
                }
            } else {
                // When the user is not logged in, the stored LOGINKEY is cleared to "" before the
                // login screen opens.
                ToastUtil.showToast(context, context.getString(R.string.account_nologin));
                SpUtil.put(context,"LOGINKEY","");
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStack.startActivity(context, intent);
            }
        }

    }
    /**
     * A paid app (price not "0") that the user has not bought (ispay "0") and has no record needs
     * a purchase confirmation. Confirming requests the URL with type 1, the value showAppItem's
     * switch treats as a detail entity. Price and ispay must be non-null, since equals is called
     * on them directly.
     */
    public void checkDetailDownload(final HashMap<String, Object> params, final AppDetailEntity appDetailEntity) {
        if(!appDetailEntity.getPrice().equals("0") && appDetailEntity.getIspay().equals("0") && DownloadManager.getInstance().findByTypeAndScheme(0, appDetailEntity.getPackages()) == null) {
            if(CommonUtils.isLoggedIn(context)) {
                dialog = DialogHelper.createConfirmDialog(context, "", String.format(context.getString(R.string.sure_to_cost), appDetailEntity.getPrice(), appDetailEntity.getName()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataController.getDownloadUrl(params, 1, appDetailEntity);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, null, context.getResources().getString(R.string.config), context.getResources().getString(R.string.cancel), false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                ToastUtil.showToast(context, context.getString(R.string.account_nologin));
                SpUtil.put(context,"LOGINKEY","");
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStack.startActivity(context, intent);
            }
        } else {
            DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, appDetailEntity.getPackages());
            // Any existing record other than UPDATE is resumed rather than fetched again, so a
            // stopped or failed download continues from its saved state.
            if(downloadInfo != null && downloadInfo.getFileDownloadState() != DownloadState.UPDATE) {
                resumeDownload(downloadInfo);
            } else {
                // An update of an app that is still unpaid asks for the cost again, with the
                // message built from three strings around the price and name. Every other case
                // requests a fresh URL directly.
                if (downloadInfo != null && downloadInfo.getFileDownloadState() == DownloadState.UPDATE && !appDetailEntity.getPrice().equals("0") && appDetailEntity.getIspay().equals("0")) {
                    dialog = DialogHelper.createConfirmDialog(context, "", context.getString(R.string.sure_to_cost_start) + appDetailEntity.getPrice() + context.getString(R.string.sure_to_cost_middle) + appDetailEntity.getName() + context.getString(R.string.sure_to_cost_end), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataController.getDownloadUrl(params, 1, appDetailEntity);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, null, context.getResources().getString(R.string.config), context.getResources().getString(R.string.cancel), false);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    dataController.getDownloadUrl(params, 1, appDetailEntity);
                }
            }
        }
    }


    /**
     * 点击下载列表中的应用
     */
    public void downloadListApp(final AppListEntity appListEntity) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("appid", appListEntity.getaId());
        boolean isNetwork = NetWorkUtil.isNetworkConnected(BaseApplication.getInstance());
        DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, appListEntity.getPackages());
        if(downloadInfo != null && (downloadInfo.getFileDownloadState() == DownloadState.LOADING ||
                downloadInfo.getFileDownloadState() == DownloadState.NOINSTALL || downloadInfo.getFileDownloadState() == DownloadState.STOPPED)) {
            checkListDownload(params,appListEntity);
        } else {
            if(CommonUtils.isLoggedIn(BaseApplication.getInstance())) {
                if (isNetwork) {
                    if (NetWorkUtil.isWifi(BaseApplication.getInstance())) {
                        checkListDownload(params, appListEntity);
                    } else {
                        if((boolean) SpUtil.get(context, "IS_NOWIFI_DOWNLOAD", false)) {
                            checkListDownload(params, appListEntity);
                        } else {
                            if (downloadInfo == null || downloadInfo.getFileDownloadState() == DownloadState.NONE ||
                                    downloadInfo.getFileDownloadState() == DownloadState.UPDATE || downloadInfo.getFileDownloadState() == DownloadState.STOPPED
                                    || downloadInfo.getFileDownloadState() == DownloadState.ERROR) {
                                dialog = SimpleDialogHelper.createSizedConfirmDialog(context, context.getString(R.string.prompt),
                                        context.getResources().getString(R.string.film_play_warn), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                checkListDownload(params, appListEntity);
                                            }
                                        }, null, context.getString(R.string.download_jixu),
                                        context.getString(R.string.cancel), false).self();
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            } else {
                                checkListDownload(params, appListEntity);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(BaseApplication.getInstance(),context.getResources().getString(R.string.connect_failed_and_check_net));
                }
            } else {
                ToastUtil.showToast(context, context.getString(R.string.account_nologin));
                SpUtil.put(context,"LOGINKEY","");
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStack.startActivity(context, intent);
            }
        }
    }

    /**
     * The list version of checkDetailDownload. It differs in requesting the URL with type 0, which
     * showAppItem casts to AppListEntity, and in checking login against the application instance.
     */
    public void checkListDownload(final HashMap<String, Object> params, final AppListEntity appListEntity) {
        if (!appListEntity.getPrice().equals("0") && appListEntity.getIspay().equals("0") && DownloadManager.getInstance().findByTypeAndScheme
                (0, appListEntity.getPackages()) == null) {
            if (CommonUtils.isLoggedIn(BaseApplication.getInstance())) {
                dialog = DialogHelper.createConfirmDialog(context, "", String.format(context.getString(
                        R.string.sure_to_cost), appListEntity.getPrice(), appListEntity.getName()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataController.getDownloadUrl(params, 0, appListEntity);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, null, context.getResources().getString(R.string.config), context.getResources().getString(R.string.cancel), false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                ToastUtil.showToast(context, context.getString(R.string.account_nologin));
                SpUtil.put(context,"LOGINKEY","");
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStack.startActivity(context, intent);
            }
        } else {
            DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, appListEntity.getPackages());
            if(downloadInfo != null && downloadInfo.getFileDownloadState() != DownloadState.UPDATE) {
                resumeDownload(downloadInfo);
            } else {
                if (downloadInfo != null && downloadInfo.getFileDownloadState() == DownloadState.UPDATE && !appListEntity.getPrice().equals("0") && appListEntity.getIspay().equals("0")) {
                    dialog = DialogHelper.createConfirmDialog(context, "", context.getString(R.string.sure_to_cost_start) + appListEntity.getPrice() + context.getString(R.string.sure_to_cost_middle) + appListEntity.getName() + context.getString(R.string.sure_to_cost_end), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataController.getDownloadUrl(params, 0, appListEntity);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, null, context.getResources().getString(R.string.config), context.getResources().getString(R.string.cancel), false);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    dataController.getDownloadUrl(params, 0, appListEntity);
                }
            }
        }
    }

    /**
     * Hands a download back to the manager using a bare AppDetailEntity that carries only the
     * package. The wrapper is therefore built from the scheme alone, and the manager's own record
     * supplies the rest.
     */
    public void resumeDownload(final DownloadInfo2 info) {
        final AppDetailEntity entity = new AppDetailEntity();
        entity.setPackages(info.getFileScheme());

        DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, info.getFileScheme());
        if(downloadInfo != null && (downloadInfo.getFileDownloadState() == DownloadState.LOADING ||
                downloadInfo.getFileDownloadState() == DownloadState.NOINSTALL || downloadInfo.getFileDownloadState() == DownloadState.STOPPED)) {
            // Only a stopped download off Wi-Fi, without the no-Wi-Fi preference, asks before
            // continuing. Loading or not-installed records, and stopped ones on Wi-Fi, go straight
            // to the manager.
            if(downloadInfo.getFileDownloadState()==DownloadState.STOPPED&&!NetWorkUtil.isWifi(BaseApplication.getInstance())&&!(boolean) SpUtil.get(context, "IS_NOWIFI_DOWNLOAD", false)) {
                dialog = SimpleDialogHelper.createSizedConfirmDialog(context, context.getString(R.string.prompt),
                        context.getResources().getString(R.string.film_play_warn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                DownloadManager.getInstance().handleResourceAction(context
                                        , new AppItemWrapper(entity));
                            }
                        }, null, context.getString(R.string.download_jixu),
                        context.getString(R.string.cancel), false).self();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                DownloadManager.getInstance().handleResourceAction(context
                        , new AppItemWrapper(entity));
            }
        } else {
            // A missing record or any other state requires login first. A logged-out user gets the
            // same toast, LOGINKEY clear and login redirect as the entry methods.
            if(CommonUtils.isLoggedIn(context)) {
                DownloadManager.getInstance().handleResourceAction(context
                        , new AppItemWrapper(entity));
            } else {
                ToastUtil.showToast(context, context.getString(R.string.account_nologin));
                SpUtil.put(context,"LOGINKEY","");
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStack.startActivity(context, intent);
            }
        }
    }

    public void removeDownload(String packageName) {
        // Type 0 is the type every lookup in this class uses. The record is looked up before it is
        // deleted, so deleteDownload still gets it.
        DownloadInfo2 downloadInfo2 = DownloadManager.getInstance().findByTypeAndScheme(0, packageName);
        DownloadManager.getInstance().deleteByTypeAndScheme(0, packageName);
        DownloadManager.getInstance().deleteDownload(downloadInfo2);
    }
    /**
     * Each download callback follows the same pattern. It redraws the holder for the record's
     * scheme, if one is bound, then sends a "downloadresult" command with the scheme through a new
     * UnityBridge, and logs a fixed tag string. The record must be non-null, because its scheme is
     * read before any check.
     */
    @Override
    public void onFinished(DownloadInfo2 info) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(info.getFileScheme());
        if (downloadViewHolder != null) {
            // The empty price and -1 have no effect on the result here, since they are used only
            // when the record is null.
            downloadViewHolder.updateButtons(info,"", -1);
        }
        new UnityBridge().handleCommand("downloadresult",info.getFileScheme()).sendResult();
        CommonLog.error("toappstorevr","waiting");
    }

    @Override
    public void onStarted(DownloadInfo2 info) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(info.getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(info,"", -1);
        }
        new UnityBridge().handleCommand("downloadresult",info.getFileScheme()).sendResult();
        CommonLog.error("toappstorevr","start");
    }

    @Override
    public void onWaiting(DownloadInfo2 info) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(info.getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(info,"", -1);
        }
        new UnityBridge().handleCommand("downloadresult",info.getFileScheme()).sendResult();
        CommonLog.error("toappstorevr","cancel");
    }

    @Override
    public void onSuccess(File file, DownloadInfo2 info) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(info.getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(info,"", -1);
        }
        new UnityBridge().handleCommand("downloadresult",info.getFileScheme()).sendResult();
        CommonLog.error("toappstorevr","success");
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, DownloadInfo2 info) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(info.getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(info,"", -1);
        }
        new UnityBridge().handleCommand("downloadresult",info.getFileScheme()).sendResult();
        CommonLog.error("toappstorevr","error");
    }

    /**
     * The total and current arguments are not read; progress comes from the record itself.
     */
    @Override
    public void onLoading(long total, long current, DownloadInfo2 info) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(info.getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(info,"", -1);
        }
        new UnityBridge().handleCommand("downloadresult",info.getFileScheme()).sendResult();
        CommonLog.error("toappstorevr","loading");
    }






    /**
     * Runs on the main thread, as the redraw touches views. The record carried by the TaskHolder
     * refreshes whichever row is bound to its scheme.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appInstall(TaskHolder event) {
        if (downloadViewHolders == null) return;
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(event.getTask().getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(event.getTask(), "", -1);
        }
    }

    /**
     * Same redraw as appInstall for TaskRequest posts, so a row reflects the record's state after
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void apkDeleted(TaskRequest event) {
        DownloadViewHolder downloadViewHolder = downloadViewHolders.get(event.getTask().getFileScheme());
        if (downloadViewHolder != null) {
            downloadViewHolder.updateButtons(event.getTask(), "", -1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(EventMessage info) {
        if(info.getCode() == 33) {


        }
    }


    /**
     * Continues only with a non-null entity and a non-empty URL; otherwise nothing happens. The
     * toast differs for a paid but unbought app. The URL is stored on the entity before the
     * wrapper is built from it. Events 20, 34 (with the package, or "" when null) and 32 are
     * posted before the download starts.
     */
    @Override
    public void showAppItem(String downloadUrl, final int type, BaseAppEntity appListEntity) {
       if (appListEntity != null&& downloadUrl != null&& !downloadUrl.equals("")) {
           if (!appListEntity.getPrice().equals("0") && appListEntity.getIspay().equals("0")) {
               ToastUtil.showToast(context,context.getString(R.string.cost_success_start_download));
           } else {
               ToastUtil.showToast(context,context.getString(R.string.start_download));
           }

            appListEntity.setDownloadPath(downloadUrl);
            EventMessage.postMessage(20, null);
            EventMessage.postMessage(34, appListEntity.getPackages() == null ? "" : appListEntity.getPackages());
            EventMessage.postMessage(32, "");
            // The type chooses the cast: 0 for a list entity, 1 for a detail entity. Any other
            // value posts the events above but starts nothing.
            switch (type) {
                case 0:
                    DownloadManager.getInstance().handleResourceAction(context
                            , new AppItemWrapper((AppListEntity)appListEntity));
                    break;
                case 1:
                    DownloadManager.getInstance().handleResourceAction(context
                            , new AppItemWrapper((AppDetailEntity)appListEntity));
                    break;
            }
        }
    }



    /**
     * A COIN_NOT_ENOUGH code offers a dialog that opens the charge center and then dismisses
     * itself. Any other error is posted as event 16 with its message. The error code must be
     * non-null, since equals is called on it.
     */
    @Override
    public void showError(ResponseException error) {
        if (error.getCode().equals("COIN_NOT_ENOUGH")) {
            dialog = DialogHelper.createConfirmDialog(context, "", error.getErrorMsg() + context.getString(R.string.go_to_charge), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.startActivity(context, ChargeCenterActivity.class);
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }, null, context.getString(R.string.go_right_now), context.getResources().getString(R.string.cancel), false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            EventMessage.postMessage(16, error.getErrorMsg());
        }
    }
}
