/*
 * Callback pair reporting, by package name, when an app starts and when it stops.
 */
package com.taltato.gameservice.callback;

public interface StateListener {

    void onStart(String packageName);

    void onStop(String packageName);

}
