/*
 * Reports cellular signal-strength changes to Unity as "signalStrength|<level>" while listening is
 * on, through one lazily created shared instance. startListen registers the inner listener for
 * signal-strength updates, and stopListen passes LISTEN_NONE with that same listener to stop them.
 */
package com.taltato.utilforunity.controller;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.TelephoneUtil;

public class PhoneSignalController {

    boolean isGSM = true;
    private class MyPhoneStateListener extends PhoneStateListener{
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Each change reported by the system produces one message. The level mapping is left
            // to TelephoneUtil.getLevel.
            new MessageHelper().messageToUnity("signalStrength|" + TelephoneUtil.getLevel(signalStrength));
        }
    }

    /**
     * One listener object is kept so that stopListen can pass the same instance that startListen
     * registered.
     */
    MyPhoneStateListener _listener = new MyPhoneStateListener();
    TelephonyManager _telephoneManager;

    private PhoneSignalController () {
        // The TelephonyManager is fetched once, when the instance is built.
        _telephoneManager = (TelephonyManager) VivoClient.context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void stopListen () {
        _telephoneManager.listen(_listener, PhoneStateListener.LISTEN_NONE);
    }

    public void startListen () {
        _telephoneManager.listen(_listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static class Builder {
        private static PhoneSignalController _instance = null;

        /**
         * Every call returns the same controller. It is created on the first call.
         */
        public PhoneSignalController create () {

            if (_instance == null) {
                synchronized (this) {
                    if (_instance == null) {
                        _instance = new PhoneSignalController();
                    }
                }
            }
            return _instance;
        }
    }
}
