/*
 * Keeps one process-wide listener that turns system connectivity broadcasts into a state value,
 * user toasts and bus events. init, or getInstance on first use, builds the single instance, seeds
 * the Wi-Fi flags from the current Wi-Fi status and registers an inner receiver for
 * connectivity-change broadcasts. Each broadcast stores its extras in the outer instance's fields,
 * classifies the active network as Wi-Fi, mobile, some other type or down, and posts event 38, 40
 * or 39 to match. The receiver's connectHandled flag, together with wifiConnected and
 * mobileNotified, decides whether a toast is shown, so repeated broadcasts for the same state do
 * not repeat it. Stopped downloads are resumed when Wi-Fi returns.
 */
package com.taltato.appstore.model.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.model.download.DownloadManager;

public class NetworkStatusManager {

    /**
     * Connectivity as reported by the most recent broadcast; it stays UNKNOWN until the first one
     * arrives.
     */
    public enum State {
        UNKNOWN,
        CONNECTED,
        NOT_CONNECTED
    };
    /**
     * Refreshed on every broadcast from the live Wi-Fi status, whereas wifiConnected is set by the
     * receiver's toast logic and can differ from it.
     */
    private boolean wifiOnline = false;
    /**
     * Static and public, so every caller shares it; init seeds it, a handled Wi-Fi connect sets
     * it, and showing the Wi-Fi-stopped toast clears it.
     */
    public static boolean wifiConnected = false;
    /**
     * Set when the mobile-connect path runs in the foreground; a later loss shows the
     * network-exception toast only while this is set, and that toast clears it.
     */
    private boolean mobileNotified = false;
    private static NetworkStatusManager instance = null;
    private State state = State.UNKNOWN;
    /**
     * Created with the instance; register attaches it at most once, guarded by registered.
     */
    private NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    private Context context;
    private boolean registered;

    /** boolean as to whether this is a failover */
    private boolean failover;
    /** reason for the connectivity change */
    private String reason;
    /** info on the current active network */
    private NetworkInfo networkInfo;
    /** info on the other network */
    private NetworkInfo otherNetworkInfo;

    private NetworkStatusManager() {
    }

    /**
     * Builds and registers the singleton only on the first call; later calls change nothing, even
     * when they pass another context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new NetworkStatusManager();
            // Both flags start from the same Wi-Fi reading, so a device already on Wi-Fi starts
            // with wifiConnected true, and a later drop can show the Wi-Fi-stopped toast without
            // any connect toast before it.
            instance.wifiOnline = isWifiConnected(context);
            instance.wifiConnected = isWifiConnected(context);
            instance.register(context);
        }

    }

    /**
     * Calls init lazily, so the context is used only when no instance exists yet.
     */
    public static NetworkStatusManager getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Counts connecting as well as connected, and returns false when the connectivity service or
     * the Wi-Fi info is unavailable.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connManager) {
            NetworkInfo networkInfoDevice = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != networkInfoDevice && networkInfoDevice.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the connectivity receiver with the given {@link Context}.
     */
    public synchronized void register(Context context) {
        // The stored context is the one the receiver later uses for the Wi-Fi check; a second call
        // with a different context neither registers again nor replaces it.
        if (!registered) {
            this.context = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Starts true, so the first connect broadcast after start-up shows no toast; a loss
         * broadcast, or one for an unclassified network, sets it false and arms the toast for the
         * next connect.
         */
        private boolean connectHandled = true;
        /**
         * Context of the latest broadcast, used to resume downloads, while the Wi-Fi check uses
         * the outer instance's context.
         */
        private Context context;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            this.context = context;
            // Broadcasts with another action, or that arrive while registered is false, only log a
            // warning.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && registered) {
                // Only this no-connectivity extra decides state; the branches below go by the
                // active network info instead.
                final boolean noConnectivity =
                        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    state = State.NOT_CONNECTED;
                } else {
                    state = State.CONNECTED;
                }
                networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                otherNetworkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

                reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

                Log.d("NetworkStatusManager",
                        "onReceive(): mNetworkInfo=" + networkInfo + " mOtherNetworkInfo = "
                                + (otherNetworkInfo == null ? "[none]" : otherNetworkInfo + " noConn=" + noConnectivity)
                                + " mState=" + state.toString());

                wifiOnline = isWifiConnected(NetworkStatusManager.this.context);
                // A broadcast counts as a connect only when the active network reports both
                // connected and available; anything else goes to the loss branch.
                if (networkInfo.isConnected() && networkInfo.isAvailable()) {

                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            Log.i("NetMonitor", "wifi连接");
                            // Example: Wi-Fi drops, and the loss branch sets connectHandled false.
                            // When Wi-Fi returns with the app in the foreground, the toast shows,
                            // wifiConnected becomes true and stopped downloads resume. If the app
                            // is in the background, connectHandled stays false and the toast waits
                            // for a later foreground broadcast.
                            if (!connectHandled) {
                                if (AppUtils.isAppForeground(context.getApplicationContext())) {
                                    connectHandled = true;
                                    wifiConnected = true;
                                    ToastUtil.showToast(context, "已连接至wifi网络");

                                    // Resumes only when the download manager reports at least one
                                    // task.
                                    if (DownloadManager.getInstance().getTaskCount() > 0) {
                                        DownloadManager.getInstance().resumeStopped(this.context.getApplicationContext());
                                    }
                                }
                            }
                            // wifi connected event
                            EventMessage.post(38, null);
                            reset();
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            Log.i("NetMonitor", "mobile连接");
                            if (!connectHandled) {
                                if (AppUtils.isAppForeground(context.getApplicationContext())) {
                                    connectHandled = true;
                                    // Records the handled mobile connect so that a later loss can
                                    // show the network-exception toast.
                                    mobileNotified = true;

                                    // The toast is skipped while wifiConnected is still set, for
                                    // example when mobile takes over before any loss broadcast has
                                    // cleared the Wi-Fi flag.
                                    if (!wifiConnected) {
                                        ToastUtil.showToast(context, context.getResources().getText(R.string.mobile_net_connect) + "");
                                    }
                                }
                            }

                            // mobile connected event
                            EventMessage.post(40, null);
                            reset();
                            break;
                        // A connected network of any other type is handled like a loss for toasts
                        // and posts the not-connected event.
                        default:
                            Log.i("NetMonitor", "未连接");
                            // Only the first such broadcast after a handled connect can toast, and
                            // it re-arms connectHandled for the next connect.
                            if (connectHandled) {
                                connectHandled = false;
                                // Here the toast is skipped when another app is on top, and the
                                // Wi-Fi-stopped message takes precedence over the
                                // network-exception one.
                                if (!AppUtils.isOtherAppOnTop(context.getApplicationContext())) {
                                    if (wifiConnected) {
                                        wifiConnected = false;
                                        ToastUtil.showToast(context, context.getResources().getText(R.string.wlan_stop) + "");
                                    } else {
                                        if (mobileNotified) {
                                            mobileNotified = false;
                                            ToastUtil.showToast(context, context.getResources().getText(R.string.network_exception) + "");
                                        }
                                    }
                                }
                            }
                            // not connected event
                            EventMessage.post(39, null);
                            break;
                    }
                } else {
                    Log.i("NetMonitor", "未连接");
                    // Unlike the connect paths, these toasts run only when the app is not in the
                    // foreground.
                    if (!AppUtils.isAppForeground(context.getApplicationContext())) {
                        if (wifiConnected) {
                            wifiConnected = false;
                            ToastUtil.showToast(context, context.getResources().getText(R.string.wlan_stop) + "");
                        } else {
                            if (mobileNotified) {
                                mobileNotified = false;
                                // This toast also needs connectHandled to be false, so a loss
                                // right after a handled mobile connect clears mobileNotified
                                // without showing a toast.
                                if (!connectHandled) {
                                    ToastUtil.showToast(context, context.getResources().getText(R.string.network_exception) + "");
                                }
                            }
                        }
                    }
                    // Cleared after the toast checks, so the next Wi-Fi or mobile connect is
                    // treated as new.
                    connectHandled = false;
                    // not connected event
                    EventMessage.post(39, null);
                }
            } else {
                Log.w("NetworkStatusManager",
                        "onReceived() called with " + state.toString() + " and " + intent);
            }
        }

        private void reset() {
        }
    }

}
