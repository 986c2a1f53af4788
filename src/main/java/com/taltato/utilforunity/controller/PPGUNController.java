/*
 * Connects a Bluetooth sensor device to Unity through one shared instance built by Builder, which
 * holds a bitmask of the reading groups to report. create() installs a main-looper Handler and
 * gives it to BluetoothService. For each data message the handler picks slices of a float array
 * according to the mask and sends them as a "ppgun|" JSON string. Bonded and discovered devices
 * collect in the shared devices list and go out as "bluedevices|" JSON. Call create() before
 * connect or doDiscovery, because _btAdapter and _bluetoothService are set in initBlueTooth.
 */
package com.taltato.utilforunity.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.model.BluetoothService;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPGUNController {

    private BluetoothAdapter _btAdapter = null;
    private BluetoothService _bluetoothService = null;
    private BluetoothDevice device = null;
    /**
     * Filled by both the bonded-device scan and the discovery receiver. Entries are only appended,
     * and the list is cleared only when a scan finds no bonded devices.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();

    /**
     * Bit n, for n from 1 to 10, turns on one group of the float array, and bit 0 is never read.
     * Example: 6 (binary 110) reports acceleration from indices 0-2 and angular velocity from
     * indices 3-5.
     */
    private int _data;  // 按位选择要上报的数据
    private Handler _handler;

    /**
     * Only Builder creates the instance.
     */
    private PPGUNController(){}

    /**
     * Nothing is built once _handler is non-null. A handler passed through setHandler before
     * create() therefore also skips initBlueTooth.
     */
    public void initHandler() {
        if (_handler == null) {
            _handler = new Handler(VivoClient.context().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Codes handled: 5 logs a toast text, 2 is a data frame, 1 reports a state
                    // change in arg1, and 4 gives the connected device name. Any other code is
                    // ignored.
                    switch (msg.what) {
                        case 5:
                            LogUtil.i("toast " + msg.getData().getString("toast"));
                            break;

                        case 2:
                            try {
                                Bundle data = msg.getData();
                                boolean hasData = false; // 是否有数据
                                // The highest index read is 30, used when bit 10 is set. A shorter
                                // array throws inside the try, and the catch below drops the whole
                                // frame.
                                float[] datas = data.getFloatArray("Data");
                                JSONObject object = new JSONObject();

                                // Date and Time go into every frame, but they do not set hasData
                                // on their own.
                                object.put("Date", msg.getData().getString("Date"));
                                object.put("Time", msg.getData().getString("Time"));

                                // 线性加速
                                if ((_data >> 1 & 1) == 1) {
                                    hasData = true;
                                    // "% 10.2f" pads to width 10 with two decimals, and the unit
                                    // is appended after it. Example: 1.5f becomes six spaces,
                                    // "1.50", then "g". The formatting uses the default locale, so
                                    // the decimal separator can differ between locales.
                                    object.put("acc_x", String.format("% 10.2fg", datas[0]));
                                    object.put("acc_y", String.format("% 10.2fg", datas[1]));
                                    object.put("acc_z", String.format("% 10.2fg", datas[2]));
                                }

                                // 角速度
                                if ((_data >> 2 & 1) == 1) {
                                    hasData = true;
                                    object.put("anv_x", String.format("% 10.2f°/s", datas[3]));
                                    object.put("anv_y", String.format("% 10.2f°/s", datas[4]));
                                    object.put("anv_z", String.format("% 10.2f°/s", datas[5]));
                                }

                                // 角度
                                if ((_data >> 3 & 1) == 1) {
                                    hasData = true;
                                    object.put("an_x", String.format("% 10.2f°", datas[6]));
                                    object.put("an_y", String.format("% 10.2f°", datas[7]));
                                    object.put("an_z", String.format("% 10.2f°", datas[8]));

                                }

                                // 磁场（单独开启时不上报）
                                if ((_data >> 4 & 1) == 1) {
                                    // This block leaves hasData unchanged. The whole-number
                                    // values, formatted with %.0f, are sent only when another
                                    // group in the mask also sets hasData.
                                    object.put("mag_x", String.format("% 10.0f", datas[9]));
                                    object.put("mag_y", String.format("% 10.0f", datas[10]));
                                    object.put("mag_z", String.format("% 10.0f", datas[11]));
                                }

                                // AD数据
                                if ((_data >> 5 & 1) == 1) {
                                    hasData = true;
                                    object.put("D0", String.format("% 10.2f", datas[12]));
                                    object.put("D1", String.format("% 10.2f", datas[13]));
                                    object.put("D2", String.format("% 10.2f", datas[14]));
                                    object.put("D3", String.format("% 10.2f", datas[15]));
                                }

                                // 气压
                                if ((_data >> 6 & 1) == 1) {
                                    hasData = true;
                                    object.put("pressure", String.format("% 10.2fPa", datas[16]));
                                    object.put("altitude", String.format("% 10.2fm", datas[17]));
                                }

                                // 经纬度
                                if ((_data >> 7 & 1) == 1) {
                                    hasData = true;
                                    // Width 14 with six decimals keeps coordinate precision. For
                                    // example, 121.5 becomes "121.500000" padded on the left.
                                    object.put("longitude", String.format("% 14.6f°", datas[18]));
                                    object.put("latitude", String.format("% 14.6f°", datas[19]));
                                }

                                // 位置
                                if ((_data >> 8 & 1) == 1) {
                                    hasData = true;
                                    object.put("x", String.format("% 10.2fm", datas[20]));
                                    object.put("y", String.format("% 10.2f°", datas[21]));
                                    object.put("z", String.format("% 10.2fm/s", datas[22]));
                                }

                                // 姿态
                                if ((_data >> 9 & 1) == 1) {
                                    hasData = true;
                                    object.put("q0", String.format("% 7.3f", datas[23]));
                                    object.put("q1", String.format("% 7.3f", datas[24]));
                                    object.put("q2", String.format("% 7.3f", datas[25]));
                                    object.put("q3", String.format("% 7.3f", datas[26]));
                                }

                                // 精度
                                if ((_data >> 10 & 1) == 1) {
                                    hasData = true;
                                    object.put("satellite", String.format("% 5.0f", datas[27]));
                                    object.put("PDOP", String.format("% 7.1f", datas[28]));
                                    object.put("HDOP", String.format("% 7.1f", datas[29]));
                                    object.put("VDOP", String.format("% 7.1f", datas[30]));
                                }

                                // With a mask of 0, or only bit 4 set, nothing is sent, even
                                // though Date and Time were filled in.
                                if (hasData) {
                                    sendMessageToUnity("ppgun|" + object.toString());
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 1:
                            // The raw state number in arg1 is forwarded unchanged.
                            sendMessageToUnity("BluetoothService state:" + msg.arg1);
                            switch (msg.arg1) {

                            }
                            break;
                        case 4:
                            String device_name = msg.getData().getString("device_name");
                            sendMessageToUnity("BluetoothService connected to:" + device_name);
                            LogUtil.i("Connected to" + device_name);
                            break;

                    }
                }

            };

            // Bluetooth setup runs once, inside the null check, so calling create() again does not
            // repeat it.
            initBlueTooth();
        }
    }

    /**
     * Fetches the adapter and makes one BluetoothService tied to _handler. It then reports bonded
     * devices and reconnects to any device a previous connect() stored.
     */
    private void initBlueTooth(){
        try {
            // 初始化蓝牙
            _btAdapter = BluetoothAdapter.getDefaultAdapter();

            // With no adapter the return leaves the whole method. The service is then not created,
            // and the bonded-device scan is skipped.
            if (_btAdapter == null) {
                LogUtil.e("蓝牙不可用");
                return;
            }else if (!_btAdapter.isEnabled()) {
                // enable() only requests the switch-on and returns at once. The adapter may still
                // be off when bonded devices are read below.
                _btAdapter.enable();
            }

            if (_bluetoothService == null) {
                _bluetoothService = new BluetoothService(VivoClient.context(), _handler);
            }

        } catch (Exception e) {
        }

        getHavedBlueToothDevices();

        // device is set only by connect(), so on first setup it is usually null and no connection
        // starts.
        if (device != null) {
            _bluetoothService.connect(device);
        }
    }

    /**
     * Sends "bluedevices|[]" when the list is empty. A device whose getName() is null loses its
     * "name" key, because org.json's put with a null value removes the mapping.
     */
    public void sendBlueToothDevices(){
        JSONArray array = new JSONArray();
        try {

            if (devices != null && devices.size() > 0){

                for (BluetoothDevice device : devices){
                    JSONObject object = new JSONObject();
                    object.put("name", device.getName());
                    object.put("address", device.getAddress());
                    array.put(object);
                }
            }
        } catch (JSONException e) {
        }

        sendMessageToUnity("bluedevices|" + array.toString());
    }

    // 发送已知的蓝牙设备，没有时读取已配对的设备
    public void getBlueToothDevices(){

        // The non-empty case resends the cached list. The empty case runs the bonded scan, which
        // sends the list itself.
        if (devices.size() != 0){
            sendBlueToothDevices();
        }else {
            getHavedBlueToothDevices();
        }
    }

    // 显示已配对的蓝牙设备
    public void getHavedBlueToothDevices(){
        // The adapter is fetched again here, so this method works even if it runs before
        // initBlueTooth.
        _btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = _btAdapter.getBondedDevices();

        if (pairedDevices.size() > 0) {
            // devices is a List, so each call appends every bonded device again, even ones already
            // present.
            for (BluetoothDevice d : pairedDevices) {
                // One text line per bonded device is sent to Unity before the combined JSON list.
                sendMessageToUnity("pairedDevices " + d.getName() + ":=" + d.getAddress());
                devices.add(d);
            }
            sendBlueToothDevices();
        } else {
            devices.clear();
            sendMessageToUnity("没有蓝牙设备");
        }
    }


    // 连接蓝牙设备
    public void connect(String mac){
        // Discovery is cancelled first, because a running discovery slows Bluetooth connections.
        if (_btAdapter.isDiscovering()) {
            _btAdapter.cancelDiscovery();
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC string. The stored
        // device is reused by a later initBlueTooth.
        device = _btAdapter.getRemoteDevice(mac);
        if (device != null) {
            _bluetoothService.connect(device);
        }
    }


    // 搜索蓝牙设备
    public void doDiscovery() {
        // The same receiver is registered once per action with three separate filters. Results
        // reach Unity through mReceiver.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        VivoClient.context().registerReceiver(mReceiver, filter);

        // 当设备搜索完成后的action
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        VivoClient.context().registerReceiver(mReceiver, filter);

        // 配对请求的action
        filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        VivoClient.context().registerReceiver(mReceiver, filter);

        // Cancelling any running scan first makes startDiscovery begin a fresh one.
        if(_btAdapter.isDiscovering()){
            _btAdapter.cancelDiscovery();
        }
        _btAdapter.startDiscovery();
    }


    // 停止搜索
    public void stopDiscovery(){
        if (_btAdapter != null) {
            _btAdapter.cancelDiscovery();
        }

        // unregisterReceiver throws IllegalArgumentException if mReceiver is not registered, so
        // call this only after doDiscovery.
        VivoClient.context().unregisterReceiver(mReceiver);
    }


    // 广播接收消息
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each ACTION_FOUND broadcast appends its device, so a device that is also bonded or
            // found again is listed twice.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 显示搜索到的蓝牙设备
                sendMessageToUnity("Action_found :" + device.getName() + "="
                        + device.getAddress());

                devices.add(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                sendMessageToUnity("ACTION_DISCOVERY_FINISHED ");
                // When discovery finishes, the whole accumulated list is sent, not just this
                // scan's results.
                sendBlueToothDevices();
            }
        }
    };

    private void sendMessageToUnity(String message){
        // A new MessageHelper is made for every message.
        new MessageHelper().messageToUnity(message);
    }


    /**
     * _instance is static, so every Builder shares one controller. setHandler and register only
     * forward to it, and create() runs initHandler and returns it.
     */
    public static class Builder {

        private static PPGUNController _instance = null;

        public Builder () {
            if (_instance == null) {
                synchronized (this) {
                    if (_instance == null) {
                        _instance = new PPGUNController();
                    }
                }
            }
        }

        public Builder setHandler(Handler handler) {
            if (_instance != null) {
                _instance.setHandler(handler);
            }
            return this;
        }

        public Builder register (int data) {
            if (_instance != null) {
                _instance.register(data);
            }
            return this;
        }

        public PPGUNController create () {
            // A repeated create() returns the same instance, and its initHandler call does nothing
            // once a handler exists.
            _instance.initHandler();
            return _instance;
        }
    }

    public void setHandler (Handler handler) {
        _handler = handler;
    }

    public void register (int data) {
        // The mask is read again for every data frame, so a new value applies from the next frame.
        _data = data;
    }

}
