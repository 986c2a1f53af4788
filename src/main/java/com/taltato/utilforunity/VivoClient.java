/*
 * Static bridge that Unity calls for Android features: launch data, messages to VivoHome, the
 * Bluetooth gun, notifications, phone signal, local files, installed apps, permissions, a USB
 * device check and a LAN server or client. init stores the activity and its application context in
 * shared statics, starts xUtils, registers the inbound broadcast receiver and starts loading local
 * data and app info. onDestroy releases those controllers and clears the statics. Most other
 * methods forward to a controller singleton or a newly built controller, and several use the
 * stored context, so they only work after init and before onDestroy.
 */
package com.taltato.utilforunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.utilforunity.common.Constant;
import com.taltato.utilforunity.common.PPGUN;
import com.taltato.utilforunity.controller.AppController;
import com.taltato.utilforunity.controller.LANController;
import com.taltato.utilforunity.controller.LocalDataController;
import com.taltato.utilforunity.controller.NotifyController;
import com.taltato.utilforunity.controller.PPGUNController;
import com.taltato.utilforunity.controller.PhoneSignalController;
import com.taltato.utilforunity.controller.RegisterController;
import com.taltato.utilforunity.controller.UnlockController;
import com.taltato.utilforunity.controller.VRAppController;
import com.taltato.utilforunity.controller.VivoMessageBroadcastReceiver;
import com.taltato.utilforunity.model.CountService;
import com.taltato.utilforunity.model.DownloadDbManager;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.AppUtil;
import com.taltato.utilforunity.util.LogUtil;
import com.taltato.utilforunity.util.TelephoneUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class VivoClient {

    /**
     * Same device-node string as VRHomeConfig.USB_FILE_PATH; it is read only by hasTaltaToUsb.
     */
    private final static String USB_FILE_PATH = "/dev/usb/taltato1-1:1.0";

    private static Activity _activity;
    private static Context _context;

    public static void init(Activity activity) {
       _activity = activity;
       // The application context is kept for later calls; the activity is still needed for its
       // launch intent and for starting activities.
       _context = _activity.getApplicationContext();

        x.Ext.init(_activity.getApplication());
        registerVivoMessageBroadcastReceiver();

        /**初始化文件根目录*/
        DefaultConfig.initLocalPath(_context);

        // Local data loads on the calling thread and app info on a background thread, so init can
        // return before app info is ready.
        initAllLocalData();
        initAppData();
    }

    /**
     * Returns the "message" extra of the launching intent, or "" when init has not run, there is
     * no intent, or the extra is absent.
     */
    public static String getStartMessage() {
        if (_activity == null) {
            LogUtil.e("You have not init yet!");
            return "";
        }

        Intent intent = _activity.getIntent();
        if (null != intent && intent.hasExtra("message")) {
            return intent.getStringExtra("message");
        }
        return "";
    }

    /**
     * Releases the local-data and app controllers first, then clears the statics; after this,
     * activity() and context() return null until init runs again.
     */
    public static void onDestroy() {
        LocalDataController.getInstance().release();
        AppController.getInstance().release();
        _context = null;
        _activity = null;
    }

    public static Context context() {
        return _context;
    }

    /**
     * Replaces only the context; the stored activity stays as it was.
     */
    public static void setContext(Context ctx) {
        _context = ctx;
    }
    public static Activity activity() {
        return _activity;
    }

    /**
     * An empty app name for the VivoHome package counts as not installed, so Unity gets
     * "GetLoginToken|null" at once and no request is sent.
     */
    public static void getTokenFromVivoHome() {
        String name = AppUtil.getAppName(Constant.PackageName.PACKAGE_NAME_VIVOHOME);
        if (TextUtils.isEmpty(name)) {
            new MessageHelper().messageToUnity("GetLoginToken|null");
            return;
        }
        sendMessageToVivoHome("intent_type", "get_token");
    }

    /**
     * The id and type go into the map unchanged, null included.
     */
    public static void pauseDownloadToVivoHome(String id, String type){

        HashMap<String, String> map = new HashMap<>();
        map.put("intent_type", "pause_download");
        map.put("download_id", id);
        map.put("download_type", type);

        sendMessageToVivoHome(map);
    }

    public static void resumeDownloadToVivoHome(String id, String type){

        HashMap<String, String> map = new HashMap<>();
        map.put("intent_type", "resume_download");
        map.put("download_id", id);
        map.put("download_type", type);

        sendMessageToVivoHome(map);
    }


    /**
     * bluetooth
     */
    public static void getQuatemion(String address) {
        new PPGUNController.Builder()
                .register(PPGUN.QUATEMION.getValue() | PPGUN.ACCELERATION.getValue())
                .create()
                .connect(address);
    }

    /**
     * The int argument is ignored; this registers for data but does not connect.
     */
    public static void registerToBluetooth(int unuse) {
        new PPGUNController.Builder()
                .register(PPGUN.QUATEMION.getValue() | PPGUN.ACCELERATION.getValue())
                .create();
    }

    /**
     * Connects without registering any data flags.
     */
    public static void connectBluetooth(String address) {
        new PPGUNController.Builder()
                .create()
                .connect(address);
    }

    public static void getBluetoothDevice() {
        new PPGUNController.Builder()
                .create()
                .getBlueToothDevices();
    }
    public static void doDiscovery() {
        new PPGUNController.Builder()
                .create()
                .doDiscovery();
    }
    public static void stopDiscovery() {
        new PPGUNController.Builder()
                .create()
                .stopDiscovery();
    }

    public static boolean notifyIsEnabled() {
        return NotifyController.getInstance().isEnabled();
    }

    /**
     * check 修改手机settings的权限
     */
    public static void checkPermission() {
        // Acts only when init has run and write-settings access is missing: it shows a toast and
        // opens the system screen for this package.
        if (_context != null && _activity != null && !Settings.System.canWrite(_context)) {
            Toast.makeText(_context, "请在该设置页面勾选，才可以VR更改音量功能", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("package:" + _context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,uri);
            _activity.startActivity(intent);
        }
    }
    /**
     * Returns false when init has not run, the same result as denied access.
     */
    public static boolean getWriteStatusPermission() {
        if (_context != null && _activity != null) {
            return Settings.System.canWrite(_context);
        }
        return false;
    }

    public static void startNotify() {
        LogUtil.i("model:" + Build.MODEL);
        // Models containing "SM-" get only a toast. It is posted to the main looper because a
        // Toast needs a looper thread and the caller may be Unity's thread.
        if (Build.MODEL.contains("SM-")) {
            new Handler(context().getMainLooper()).post(new Runnable() {

                public void run() {
                    Toast.makeText(context(), "三星手机不支持", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }else {
            NotifyController.getInstance().startNotify();
        }
    }

    public static void stopNotify() {
        NotifyController.getInstance().stopNotify();
    }

    public static void startListenSignal() {
        // The listener is built and started on the main thread; context() must not be null here.
        new Handler(context().getMainLooper()).post(new Runnable() {

            public void run() {
                new PhoneSignalController.Builder().create().startListen();
            }
        });

    }
    public static void getDeviceId() {
        String deviceId = TelephoneUtil.getIMEI();
        // Unity messages use a "name|value" form, here "deviceId|" followed by the IMEI.
        new MessageHelper().messageToUnity("deviceId|" + deviceId);
    }

    public static void stopListenSignal() {
        new Handler(context().getMainLooper()).post(new Runnable() {

            public void run() {
                new PhoneSignalController.Builder().create().stopListen();
            }
        });
    }

    ///////////////////////send data to vivohome ///////////////////////////////////////////
    public static void sendMessageToVivoHome(String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("intent_type", "message");
        map.put("message" , message);
        sendMessageToVivoHome(map);
    }
    /**
     * The two-String overload, used by getTokenFromVivoHome, sends a single key-value pair.
     */
    private static void sendMessageToVivoHome(String key, String content) {

        new MessageHelper()
                .addKey(key, content)
                .toVivoHome();
    }

    private static void sendMessageToVivoHome(HashMap<String, String> map) {

        new MessageHelper()
                .addMap(map)
                .toVivoHome();
    }

    ////////////////////register function/////////////////////////////////
    private static void registerVivoMessageBroadcastReceiver() {
        String second = null;
        switch (0) {
            case 1: {
                String first = null;
                try {
                    JSONObject json = new JSONObject();
                    first = json.getString("first");
                    second = json.getString("second");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VRTools.setData(first, second, "");
                break;
            }
            default:
                break;
        }
        // Registers VivoMessageBroadcastReceiver for the Constant.Action.MESSAGE_FROM_VIVOHOME
        // action.
        new RegisterController.Builder()
                .addReceiver(new VivoMessageBroadcastReceiver())
                .action(Constant.Action.MESSAGE_FROM_VIVOHOME)
                .register();
    }

    /**
     * start Countsercie app
     * @param packageName
     * @param delaySecond
     */
    public static void startCountService(String packageName, int delaySecond) {
        // Needs init to have run. The extras carry the delay in seconds, the "startApp" type and
        // the package name.
        Intent service = new Intent(_context, CountService.class);
        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.putExtra("delaySecond", delaySecond);  // in seconds
        service.putExtra("intentType", "startApp");
        service.putExtra("packageName", packageName);
        _context.startService(service);
    }

    //--------------------------------For VivoHome--------------------------

    /**
     *  本地文件
     */
    public static void initAllLocalData() {
        LocalDataController.getInstance().init();
    }

    public static String getDBPath() {
      return LocalDataController.getInstance().getFileDBPath();
    }

    public static void getLocalFileList() {
      LocalDataController.getInstance().getFileList();
    }

    /**
     *  app
     */

    private static void initAppData() {
        // Nothing waits for this thread, so getIconPath can be called before initAppInfo has
        // finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().initAppInfo();
            }
        }).start();
    }

    public static String getIconPath(String packageName) {
        return AppController.getInstance().getAppIconPath(packageName);
    }
    public static void getVRAppList() {
        VRAppController.getInstance().getVRAppList();
    }

    /**
     * usb
     */
    public static boolean hasTaltaToUsb() {
        // Only checks that the device node exists; nothing opens it.
        File file = new File(USB_FILE_PATH);
        return file.exists();
    }

    public static void updateActiveTime(String url) {
        // Stores the current time in epoch milliseconds for the given url.
        DownloadDbManager.getInstance().updateActiveTime(url, System.currentTimeMillis());
    }


    public static void startUnlocker() {
        UnlockController.getInstance().start();
    }

    public static void stopUnlocker() {
        UnlockController.getInstance().stop();
    }


    public static boolean isVRHomeInstalled() {
        // Looks up the package named by DefaultConfig.VERSION_SCHEME through the stored context.
        return AppUtil.isAppInstalled(context(), DefaultConfig.VERSION_SCHEME);
    }
    // ****************************Server*****************************


    public static void serverStart() {
        // Each LAN call builds a new LANController, so serverStart and serverStop, and the client
        // calls, never share an instance.
        new LANController().serverStart();
    }

    public static void serverStop() {
        new LANController().serverStop();
    }

    public static void clientConnect() {
        new LANController().clientConnect();
    }

    public static void clientSendMsg(String msg) {
        new LANController().clientSendMsg(msg);
    }

    public static void clientDisconnect() {
        new LANController().clientDisconnect();
    }

}
