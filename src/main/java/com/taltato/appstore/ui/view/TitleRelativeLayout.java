/*
 * Builds a title bar from XML attributes. It has a colored top strip holding an inflated back/all
 * area on the left, a centered title and a right-side text button, plus a bottom button with a
 * divider above it that both start hidden. Attribute values are read into fields first and only
 * then applied to views, so initAttrs must run before initView; only the constructor that takes an
 * AttributeSet runs both. Clicks on the left area, the right text and the bottom button all go to
 * one onClick, which reports a position constant to the registered OnButtonClickListener.
 */
package com.taltato.appstore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.appstore.R;

public class TitleRelativeLayout extends RelativeLayout implements
        View.OnClickListener
{
    /**
     * These values are parsed in initAttrs and copied onto the child views in initView. Changing
     * them afterwards has no effect on the views.
     */
    private String _title;
    private int _titleTextColor;
    private float _titleTextSize;
    private Drawable _titleLeftBackground;
    private String _titleRightText;
    private Drawable _titleRightBackground;
    private int _titleRightTextColor;
    private float _titleRightTextSize;
    private String _titleBottomText;
    private Drawable _titleBottomBackground;
    private int _titleBottomTextColor;
    private float _titleBottomTextSize;

    /**
     * The child views are public so callers can change their text or visibility directly. onClick
     * tells view, rightButton and bottomButton apart by reference identity.
     */
    public RelativeLayout layout;
    public TextView titleTextView;
    public View view;
    public ImageView back;
    public TextView all;
    public TextView rightButton;
    public Button bottomButton;
    public View line;

    private OnButtonClickListener _listener;

    public static interface OnButtonClickListener
    {
        void onButtonClick(int position);
    }

    /**
     * Positions passed to onButtonClick, one for each clickable area.
     */
    public static int LEFT_BUTTON_BACK = 0;
    public static int LEFT_BUTTON_ALL = 1;
    public static int RIGHT_BUTTON = 2;
    public static int BOTTOM_BUTTON = 3;

    public TitleRelativeLayout(Context context)
    {
        super(context);
    }

    public TitleRelativeLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        initAttrs(attributeSet);
        initView();
    }

    private void initAttrs(AttributeSet attributeSet)
    {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attributeSet, R.styleable.TitleRelativeLayout);
        if (typedArray != null)
        {
            // Sizes are read in pixels and set as pixels; the defaults are in sp.
            float sp = getResources().getDisplayMetrics().scaledDensity;
            // Attributes are read by index in the styleable's order, and index 10 is never read. A
            // color default of 0 gives fully transparent text when no color is set.
            _title = typedArray.getString(0);
            // With a scaledDensity of 2 the default becomes 34 px, which initView applies with
            // COMPLEX_UNIT_PX.
            _titleTextSize = typedArray.getDimension(1, 17 * sp);
            _titleTextColor = typedArray.getColor(2, 0);
            _titleLeftBackground = typedArray.getDrawable(3);
            _titleRightText = typedArray.getString(4);
            _titleRightBackground = typedArray.getDrawable(5);
            _titleRightTextColor = typedArray.getColor(6, 0);
            _titleRightTextSize = typedArray.getDimension(7, 16 * sp);

            _titleBottomText = typedArray.getString(8);
            _titleBottomBackground = typedArray.getDrawable(9);
            _titleBottomTextColor = typedArray.getColor(11, 0);
            _titleBottomTextSize = typedArray.getDimension(12, 16 * sp);
            // Recycled only after the last read, since the TypedArray can't be used after recycle.
            typedArray.recycle();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initView()
    {
        layout = new RelativeLayout(getContext());
        // Inflated with no parent; its layout params are supplied when it is added to layout
        // further down.
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_title_bar_back, null);
        back = (ImageView) view.findViewById(R.id.iv_back);
        all = (TextView) view.findViewById(R.id.title_all);
        titleTextView = new TextView(getContext());
        rightButton = new TextView(getContext());
        bottomButton = new Button(getContext());

        rightButton.setTextColor(_titleRightTextColor);
        rightButton.setBackgroundDrawable(_titleRightBackground);
        rightButton.setText(_titleRightText);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleRightTextSize);

        titleTextView.setText(_title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleTextSize);
        titleTextView.setTextColor(_titleTextColor);

        bottomButton.setText(_titleBottomText);
        bottomButton.setTextColor(_titleBottomTextColor);
        bottomButton.setBackgroundDrawable(_titleBottomBackground);
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleBottomTextSize);
        bottomButton.setVisibility(GONE);
        // The id must be set before the divider's ABOVE rule refers to it, otherwise the divider
        // would not be placed above the button.
        bottomButton.setId(R.id.title_relative_bottom_btn);

        int _color = getResources().getColor(R.color.gray_store);
        this.layout.setBackgroundColor(_color);
        int titleBarHeight = (int) getResources().getDimension(
                R.dimen.title_bar_height);
        int bottomHeight = (int) getResources().getDimension(
                R.dimen.bottom_dimen);

        // The bottom button is pinned to the parent's bottom edge, with a height taken from
        // bottom_dimen.
        LayoutParams bottomLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, bottomHeight);
        bottomLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomButton, bottomLp);
        bottomButton.setVisibility(GONE);

        line = LayoutInflater.from(getContext()).inflate(
                R.layout.view_bottom_divider, null);
        // The divider's height is a raw 2 pixels, not dp, and it sits directly above the bottom
        // button.
        LayoutParams lineParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 2);
        lineParam.addRule(TitleRelativeLayout.ABOVE,
                R.id.title_relative_bottom_btn);
        addView(line, lineParam);
        line.setVisibility(GONE);

        // The top strip spans the full width at title_bar_height and is pinned to the top.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, titleBarHeight);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(layout, lp);

        LayoutParams backLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLayoutParams.addRule(ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(CENTER_VERTICAL);
        layout.addView(view, backLayoutParams);

        LayoutParams titleLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(CENTER_IN_PARENT);
        layout.addView(titleTextView, titleLayoutParams);

        // The right button's height comes from dp_20, and dp_15 becomes its right margin.
        LayoutParams rightLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.dp_20));
        rightLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(CENTER_VERTICAL);
        rightLayoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dp_15), 0);
        layout.addView(rightButton, rightLayoutParams);
        this.layout.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onClick(View v)
    {
        // With no listener set, clicks do nothing, although the views still receive them once
        // setClickLisenter has run.
        if (_listener != null)
        {
            // The left area reports BACK only when back is visible and all is gone, and ALL only
            // in the reverse case. When both are visible, or both gone, nothing is reported.
            if (v == view)
            {
                if (back.getVisibility() == VISIBLE
                        && all.getVisibility() == GONE)
                {
                    _listener.onButtonClick(LEFT_BUTTON_BACK);
                } else if (all.getVisibility() == VISIBLE
                        && back.getVisibility() == GONE)
                {
                    _listener.onButtonClick(LEFT_BUTTON_ALL);
                }
            } else if (v == rightButton)
            {
                _listener.onButtonClick(RIGHT_BUTTON);
            } else if (v == bottomButton)
            {
                _listener.onButtonClick(BOTTOM_BUTTON);
            }
        }
    }

    /**
     * Click handlers are attached here rather than in initView, so the child views react only
     * after this call. It relies on initView having created them.
     */
    public void setClickLisenter(OnButtonClickListener listener)
    {
        view.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        _listener = listener;
    }

    /**
     * The bottom button and its divider are always shown and hidden together.
     */
    public void showBottom()
    {
        bottomButton.setVisibility(VISIBLE);
        line.setVisibility(VISIBLE);
    }

    public void hideBottom()
    {
        bottomButton.setVisibility(GONE);
        line.setVisibility(GONE);
    }

    public void setBottomTextColor(int color)
    {
        bottomButton.setTextColor(color);
    }

    public void setBottomText(String text)
    {
        bottomButton.setText(text);
    }

}
