/*
 * Registers BroadcastReceivers on the app context and records each one in a map keyed by its
 * class's simple name. A second receiver of an already recorded class is refused with a log line,
 * and removing an unrecorded one is logged instead of calling unregisterReceiver. Builder collects
 * a receiver and a filter, possibly built action by action. register() passes them to the shared
 * instance and then resets the builder for reuse.
 */
package com.taltato.utilforunity.controller;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterController {

    private static RegisterController instance;

    /**
     * The key is the receiver's class simple name, not its identity. Two instances of the same
     * class therefore share one slot.
     */
    private Map<String, BroadcastReceiver> receiverMap;


    private RegisterController(){
        receiverMap = new HashMap<>();
    }


    public void  addRegister(BroadcastReceiver receiver, IntentFilter filter){
        String name = receiver.getClass().getSimpleName();

        // Example: after adding a MyReceiver, adding another MyReceiver instance only logs an
        // error and registers nothing.
        if (receiverMap.get(name) != null){
            LogUtil.e(name + " has already registered!");
        }else {
            VivoClient.context().registerReceiver(receiver, filter);
            receiverMap.put(name, receiver);
        }
    }


    /**
     * A receiver with no entry in the map is only logged, since unregisterReceiver would throw
     * IllegalArgumentException for it.
     */
    public void  removeRegister(BroadcastReceiver receiver){
        String name = receiver.getClass().getSimpleName();

        if (receiverMap.get(name) == null){
            LogUtil.e(name + " has already unregistered!");
            return;
        }
        VivoClient.context().unregisterReceiver(receiver);
        // The entry is removed only after unregisterReceiver returns, so an exception there leaves
        // the entry in place.
        receiverMap.remove(name);
    }


    public static class Builder{

        private BroadcastReceiver receiver;
        private IntentFilter intentFilter;

        public Builder() {
            // Making any Builder guarantees the shared instance exists before register() uses it.
            if (RegisterController.instance == null) {
                synchronized (this) {
                    if (RegisterController.instance == null) {
                        RegisterController.instance = new RegisterController();
                    }
                }
            }
        }

        public Builder addReceiver(BroadcastReceiver receiver){
            this.receiver = receiver;
            return this;
        }

        /**
         * Replaces any filter so far, including one built through action().
         */
        public Builder intentFilter(IntentFilter filter){
            if (filter == null) {
                throw new IllegalArgumentException("The intentFilter can not be null!");
            }
            this.intentFilter = filter;
            return this;
        }

        public Builder action(String action){
            if (TextUtils.isEmpty(action)){
                throw new IllegalArgumentException("The action can not be null!");
            }
            // The first action creates the filter, and later ones add to it. Example:
            // action("A").action("B") gives one filter matching both A and B.
            if (intentFilter == null){
                intentFilter = new IntentFilter(action);
            }else {
                intentFilter.addAction(action);
            }
            return this;
        }

        public void register(){
            // If the receiver or the filter is missing, nothing is registered and no error is
            // raised.
            if (receiver != null && intentFilter != null){
                instance.addRegister(receiver, intentFilter);
            }
            // Both fields are reset even when nothing was registered, so the next chain starts
            // empty.
            receiver = null;
            intentFilter = null;
        }

        public RegisterController createInstance(){
            if (instance == null) {
                instance = new RegisterController();
            }
            return instance;
        }


    }
}
