/*
 * Finds a LAN server by pinging every address in the device's Wi-Fi subnet and probing each host
 * that answers, then keeps one socket to the first server whose JSON reply has type scan.
 * connect() clears old state and starts the scan, and the ping threads call sendTestMsg for each
 * host that answers. Replies come back through the main-looper handler into parseJson, which sets
 * serAddress and opens the lasting client. sendMsg sends only once serAddress has been set this
 * way.
 */
package com.taltato.utilforunity.model.lan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LANClient implements ILANContract.ModelClient {

    private static LANClient instance = null;
    /**
     * Same port that LANServer listens on; both the probes and the lasting connection use it.
     */
    private int SERVERPORT = 8888;

    private SocketClient client;

    //服务器地址
    private String serAddress = "";
    //本地局域网地址
    private String locAddress = "";

    private int hostIndex; //ip尾数
    private Runtime run = Runtime.getRuntime(); //获取当前运行环境，来执行ping，相当于windows的cmd
    private Process proc = null;
    private String ping = "ping -c 1 -w 0.5 "; //其中 -c 1为发送的次数，-w 表示发送后等待响应的时间

    private LANClient() {
    }

    /**
     * Lazily creates the one shared instance, checking again under the class lock so two first
     * callers can't both create it.
     */
    public static LANClient getInstance() {
        if (instance == null) {
            synchronized (LANClient.class) {
                if (instance == null) {
                    instance = new LANClient();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main looper. Code 222 carries a reply string that is parsed as JSON, while 333
     * and 444 carry text that is only logged; a null reply is dropped before parsing.
     */
    private Handler handler = new Handler(VivoClient.context().getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case 222:
                    LogUtil.e("服务器消息：" + msg.obj);
                    String subMsg = (String) msg.obj;
                    if (subMsg != null) {
                        parseJson(subMsg);
                    }
                    break;

                case 333:
                    LogUtil.i("扫描到主机：" + msg.obj);
                    break;

                case 444:
                    LogUtil.i("扫描失败：" + msg.obj);
                    break;

                default:
                    break;

            }
        }
    };

    /*
     * 解析jsonObject
     */
    private void parseJson(String subMsg) {
        try {
            JSONObject jsonObject = new JSONObject(subMsg);

            // A scan reply names the server; only the first one creates the lasting client, and
            // later replies just overwrite serAddress until connect() clears the client.
            if ("scan".equals(jsonObject.get("type"))) {
                LogUtil.i("serAddress：" + jsonObject.get("serverIp"));
                serAddress = jsonObject.getString("serverIp");

                if (client == null) {
                    client = new SocketClient(handler, serAddress, SERVERPORT, false);
                    client.openClientThread();
                }
                LogUtil.i("服务器IP：" + serAddress);
                // Reports the found host back through the same handler, where code 333 logs it.
                Message.obtain(handler, 333, serAddress).sendToTarget();
            } else if ("message".equals(jsonObject.get("type"))) {
                LogUtil.i("消息发送成功");
            }
        } catch (JSONException e) {
            // A malformed reply or one without type or serverIp is logged and ignored, leaving
            // serAddress unchanged.
            e.printStackTrace();
        }
    }

    /*
     * 利用ping扫描局域网
     */
    private void scan() {
        locAddress = getLocAddrIndex(); //得到本机ip地址的前缀

        // Without a Wi-Fi address there is no prefix, so nothing is scanned.
        if (locAddress == null || locAddress.equals("")) {
            LogUtil.i("扫描失败，请检查wifi网络");
            return;
        }
        for (int i = 0; i < 255; i++) { //这里只判断最后8位
            hostIndex = i;
            // Copies i into a final local because the anonymous Runnable can only capture
            // effectively final values.
            final int index = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String p = ping + locAddress + index;
                    String addrString = locAddress + index;
                    Process process = null;

                    try {
                        process = run.exec(p);
                        proc = process;
                        int result = process.waitFor();
                        if (result == 0) {
                            LogUtil.i("扫描到ip:" + addrString + " 发送验证信息...");
                            sendTestMsg(addrString, "scan " + getlocalip()
                                    + " ( " + getLocDeviceName()
                                    + " ) ");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.e("IOException");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtil.e("InterruptedException");
                    } finally {
                        // Destroys the ping process even when the wait was interrupted.
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void connect() {
        // Forgets the old server and closes its socket so that the next scan reply creates a fresh
        // client.
        if (serAddress != null) {
            serAddress = null;
        }
        if (client != null) {
            client.close();
            client = null;
        }
        scan();
    }

    @Override
    public void disconnect() {
        // Clears serAddress so sendMsg stops sending; unlike connect(), the client reference is
        // kept after closing.
        if (serAddress != null) {
            serAddress = null;
        }
        if (client != null) {
            client.close();
        }
    }

    @Override
    public void sendMsg(String msg) {
        // serAddress is empty until a scan reply arrives, and null after connect() or
        // disconnect().
        if (TextUtils.isEmpty(serAddress)) {
            LogUtil.e("you have not connect to any server yet!");
        } else {
            LogUtil.i("发送消息给服务器：" + serAddress);
            if (client != null) {
                // The prefix lets the server classify the text, since it matches incoming text by
                // the word message.
                client.sendMsg("message:" + msg);
            }
        }
    }

    /**
     * Opens a short-lived probe socket per answering host; being synchronized, probes from the
     * ping threads run one at a time, each holding the lock through its 200 ms wait.
     */
    private synchronized void sendTestMsg(final String ip, final String msg) {
        SocketClient c = new SocketClient(handler, ip, SERVERPORT, true);
        c.openClientThread();

        try {
            // Gives the socket thread started by openClientThread 200 ms before the probe is sent.
            Thread.sleep(200);
            c.sendMsg(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前ip地址全名
     */
    private String getlocalip() {
        WifiManager wifiManager = (WifiManager) VivoClient.context().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0)
            return null;
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff)
                + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * 获取局域网ip地址前缀
     */
    private String getLocAddrIndex() {

        String str = getlocalip();
        if (str != null && !str.equals("")) {
            return str.substring(0, str.lastIndexOf(".") + 1);
        }
        return null;

    }

    /**
     * 获取设备型号
     */
    private String getLocDeviceName() {
        String deviceName = Build.MODEL;
        return deviceName;
    }

}
