/*
 * Reads a view's vertical position on the whole screen, in pixels.
 */
package com.taltato.appstore.apputil;

import android.view.View;

public class ViewPosition {
    public static int getScreenY(View view) {
        return getScreenLocation(view, 1);
    }

    private static int getScreenLocation(View view, int index) {
        int[] location = new int[2];
        // getLocationOnScreen fills x at index 0 and y at index 1.
        view.getLocationOnScreen(location);
        return location[index];
    }

}
