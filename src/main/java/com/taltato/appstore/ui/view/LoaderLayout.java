/*
 * Builds the overlay entirely in code: a translucent black background, then a centered vertical
 * box holding a ProgressBar with a white message below it.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全屏的加载遮罩：进度圈加一行提示文字，遮住并拦截下面的点击
 */
public class LoaderLayout extends FrameLayout {

    private final TextView msgView;

    public LoaderLayout(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        // Being clickable makes the overlay consume touches itself, which keeps them from reaching
        // views underneath.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        msgView = new TextView(context);
        msgView.setTextColor(Color.WHITE);
        box.addView(msgView);
        // The box wraps its content and is centered by FrameLayout gravity, so only the background
        // fills the whole layout.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMsgContent(String message) {
        // The message stays empty until this is called.
        msgView.setText(message);
    }
}
