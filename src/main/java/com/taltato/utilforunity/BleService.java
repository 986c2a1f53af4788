/*
 * A single instance holds a BroadcastReceiver that reports adapter state changes and ACL connects
 * and disconnects to Unity's BluetoothState method, passing the broadcast's action string.
 * registerBoradcastReceiver attaches it and unregisterReceiver detaches it. Every device event is
 * first logged to Unity; connect and disconnect are then sent only for devices whose cached UUIDs
 * include SERVICE_UUID.
 */
package com.taltato.utilforunity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.UUID;

public class BleService {
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static BleService instance;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * A 16-bit assigned number written in the Bluetooth base UUID form; it is wrapped in a
     * ParcelUuid to compare against a device's list.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private final UUID[] myUUID = {SERVICE_UUID};

    public static BleService getInstance() {
        if (instance == null) {
            instance = new BleService();
        }
        return instance;
    }

    public boolean initalize(Context mContext) {
        return false;
    }

    /**
     * One receiver is registered three times, one filter per action; the single unregisterReceiver
     * call removes all three registrations.
     */
    public void registerBoradcastReceiver(Context context) {
        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter pairedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter unPairedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(stateChangeReceiver, stateChangeFilter);
        context.registerReceiver(stateChangeReceiver, pairedFilter);
        context.registerReceiver(stateChangeReceiver, unPairedFilter);
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(stateChangeReceiver);
    }

    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The adapter's own state change carries no device.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only the action name is sent; the new adapter state carried in the intent's
                // extras is not passed on.
                UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "BluetoothState", BluetoothAdapter.ACTION_STATE_CHANGED.toString());
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "AndroidReceive", "log|deviceName = " + device.getName() + "|uuid = " + String.valueOf(device.getUuids()));
            // A device whose services are not cached yet has no UUIDs and is only logged.
            if (device.getUuids() != null && Arrays.asList(device.getUuids()).contains(new ParcelUuid(SERVICE_UUID))) {

                // Each broadcast has one action, so at most one of these two messages is sent for
                // it.
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "BluetoothState", BluetoothDevice.ACTION_ACL_CONNECTED.toString());
                }
                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "BluetoothState", BluetoothDevice.ACTION_ACL_DISCONNECTED.toString());
                }
            }
        }
    };
}
