/*
 * Nothing is reported until a listener is set, and broadcasts without a data Uri are ignored.
 */
package com.taltato.gameservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltato.gameservice.callback.StateListener;

/**
 * Reports installed packages (PACKAGE_ADDED) as onStart and removed ones (PACKAGE_REMOVED) as
 * onStop.
 */
public class AppPackageReceiver extends BroadcastReceiver {

    private StateListener stateListener;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stateListener == null || intent.getData() == null) {
            return;
        }
        // For a "package:com.example.app" Uri this gives "com.example.app".
        String packageName = intent.getData().getSchemeSpecificPart();
        // Other actions are ignored. An app update delivers PACKAGE_REMOVED and then
        // PACKAGE_ADDED, and since EXTRA_REPLACING is not checked, it is reported as a stop
        // followed by a start.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            stateListener.onStart(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            stateListener.onStop(packageName);
        }
    }
}
