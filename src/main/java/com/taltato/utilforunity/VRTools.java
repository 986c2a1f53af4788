/*
 * Unity-facing helpers; toggleScreen wakes the screen or turns it off through a BrightnessHelper
 * built for the given activity.
 */
package com.taltato.utilforunity;

import android.app.Activity;

import com.taltato.utilforunity.model.BrightnessHelper;

public class VRTools {
    public static void setData(String id, String type, String picRatio){
    }
    public static void toggleScreen(final Activity activity, boolean isLock){
        // The anonymous Builder hands over the activity as its context; true lights the screen,
        // false closes it.
        BrightnessHelper brightnessHelper = new BrightnessHelper.Builder() {
            @Override
            public Activity getContext() {
                return activity;
            }
        }.create();
        if (isLock){
            brightnessHelper.lightScreen();
        } else {
            brightnessHelper.closeScreen();
        }
    }

}
