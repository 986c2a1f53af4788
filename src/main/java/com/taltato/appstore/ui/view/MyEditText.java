/*
 * Single-line text field with a clear icon on its right edge, drawn as a compound drawable. It
 * listens to its own text changes: the icon appears when text goes from empty to non-empty and
 * disappears when text becomes empty. A tap-up inside the icon's area empties the field. When
 * trimming is on, every space typed is removed and a toast is shown; any other change posts event
 * 22 through EventMessage.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.util.ToastUtil;

public class MyEditText extends EditText implements TextWatcher {
    private Drawable mDrawable;
    /**
     * Last text seen in afterTextChanged; it stays null until the first edit, so a tap cannot
     * clear anything before that.
     */
    private Editable mEditable;
    private int intrinsicWidth;
    private int intrinsicHieght;
    /**
     * Controls both the clear icon and the single-line mode, since displayDelete sets the two
     * together.
     */
    private boolean isDisplay = true;
    private boolean isTrim = true;
    private static final int MAX_COUNT = 12;
    /**
     * Reused between edits and emptied before each rebuild.
     */
    StringBuffer sb = new StringBuffer();

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    @SuppressWarnings("deprecation")
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addTextChangedListener(this);
        mDrawable = this.getResources().getDrawable(R.drawable.img_edit_clear);
        // Read once; the width sets how wide the tap area for clearing is.
        intrinsicWidth = mDrawable.getIntrinsicWidth();
        intrinsicHieght = mDrawable.getIntrinsicHeight();
        setSingleLine(isDisplay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!TextUtils.isEmpty(mEditable) && isDisplay) {
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getY();
                    // The hit area is the last intrinsicWidth pixels inside the right padding;
                    // with width 400, right padding 10 and an icon 40 wide, x from 350 to 390
                    // clears.
                    if ((eventX >= (getWidth() - getPaddingRight() - intrinsicWidth)) && (eventX <= (getWidth() - getPaddingRight()))) {
                        if (eventY > getPaddingTop() && eventY <= (getHeight() - getPaddingBottom())) {
                            // Clearing fires afterTextChanged with empty text, which takes the
                            // icon away again.
                            this.setText(null);
                        }
                    }
                }
                break;
        }

        // The event is always passed on, so cursor and focus handling still happen after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (TextUtils.isEmpty(s) && isDisplay) {
            // Added only when text leaves the empty state; later edits keep whatever drawable is
            // set.
            setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detached so the setText call below does not re-enter this method; both branches attach
        // it again.
        this.removeTextChangedListener(this);
        mEditable = editable;
        if (TextUtils.isEmpty(editable)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (isTrim && editable.toString().contains(" ")) {
            // Example: " a b " trims to "a b", splits into "a" and "b" and becomes "ab"; "a  b"
            // splits into "a", "" and "b" and also becomes "ab".
            String[] strs = editable.toString().trim().split(" ");
            sb.setLength(0);
            for (int i = 0; i < strs.length; i++) {
                sb.append(strs[i]);
            }
            setText(sb.toString());
            // Moves the cursor to the end of the rebuilt text.
            setSelection(sb.length());
            ToastUtil.showToast(getContext(), getContext().getString(R.string.space_tip));
            this.addTextChangedListener(this);
        } else {
            // Posted for every change that keeps no space, or for every change when trimming is
            // off.
            EventMessage.post(22, new Object());
            this.addTextChangedListener(this);
        }
    }

    private void shakeAimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, this.getPaddingRight(), 0, 0);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(300);
        CycleInterpolator cycleInterpolator = new CycleInterpolator(counts);
        translateAnimation.setInterpolator(cycleInterpolator);
        this.startAnimation(translateAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.clearAnimation();
        super.onDetachedFromWindow();
    }

    public void displayDelete(boolean isDisplay) {
        this.isDisplay = isDisplay;
        setSingleLine(isDisplay);
    }

    public void setIsTrimSpace(boolean isTrim) {
        this.isTrim = isTrim;
    }
}
