/*
 * Callback for when a watched app's process is found in the background, given its package name.
 */
package com.taltato.gameservice.callback;

public interface BackgroundListener {

    void onBackground(String packageName);

}
