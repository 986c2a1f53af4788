package com.taltato.appstore;

/**
 * The app as the manifest names it, with the store backend replacement started first, so the
 * requests the app makes while starting reach it.
 */
public class TestApplication extends AppHomeApplication {
    @Override
    public void onCreate() {
        Backend.SERVER.url();
        super.onCreate();
    }
}
