/*
 * Dims or lights one activity window by setting its screenBrightness attribute, then tells an
 * optional listener what happened. Only one instance exists. It is created through an abstract
 * Builder whose subclass supplies the activity, and each later Builder rebinds that instance to
 * its own activity's window.
 */
package com.taltato.utilforunity.model;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

// 用来独立控制屏幕亮灭
public class BrightnessHelper {

    private WakeLockListener listener;
    private Window window;

    /**
     * Private, so instances come only from Builder.
     */
    private BrightnessHelper(Activity activity) {
        this.window = activity.getWindow();
    }

    public void setListener(WakeLockListener listener) {
        this.listener = listener;
    }

    public interface WakeLockListener {
        public void screenOn();

        public void screenOff();
    }

    /**
     * A subclass supplies the activity through getContext. The first Builder creates the single
     * shared instance, and later Builders return it bound to their own activity's window.
     */
    public static abstract class Builder {

        private static final String WAKE_LOCK_PERMISSION = "android.permission.WAKE_LOCK";

        /**
         * Static, so every Builder subclass and caller shares one helper and its listener.
         */
        private static BrightnessHelper instance = null;

        public Builder() {
            // 通过单例模式只创建一个实例
            if (instance == null) {
                synchronized (this) {
                    Activity activity = getContext();
                    // The first Builder must supply an activity, because the window is taken from
                    // it.
                    if (activity == null) {
                        throw new IllegalArgumentException("Activity must not be null!");
                    }

                    if (instance == null) {
                        instance = new BrightnessHelper(activity);
                    }
                }
            } else if (getContext() != null) {
                // A later Builder points the shared instance at its own activity's window. A null
                // activity keeps the previous window.
                instance.window = getContext().getWindow();
            }

        }

        public Builder setWakeLockListener(WakeLockListener listener) {
            // Replaces the listener on the shared instance, which affects every holder of the
            // helper.
            instance.setListener(listener);
            return this;
        }

        public BrightnessHelper create() {
            return instance;
        }

        public abstract Activity getContext();
    }

    public void closeScreen() {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Brightness 0 is the darkest level of the window's 0 to 1 range. Only this window
        // changes, not the system setting.
        attributes.screenBrightness = 0;
        window.setAttributes(attributes);

        if (listener != null)
            listener.screenOff();
    }


    public void lightScreen() {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 0.5f sets the window to half brightness.
        attributes.screenBrightness = 0.5f;
        window.setAttributes(attributes);

        if (listener != null)
            listener.screenOn();
    }


}
