/*
 * Draws a row of star images and tracks how many are shown as selected. Each rebuild through
 * addStarView clears the child views and starList together, so list index i always matches child
 * i. Click handling and selectStar both repaint index ranges through refreshStar, which also
 * records the selected count.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltato.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout {
	private Context context;
	private List<ImageView> starList;

	private static final int STAR_MARGIN = 5;

	private int starCount = StarView.STAR_COUNT;
	private boolean enableClick = false;
	private static final int STAR_COUNT = 5;
	private int selectCount;

	public StarView(Context context) {
		super(context);
		init(context);
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		starList = new ArrayList<ImageView>();
		addStarView(STAR_COUNT);
	}

	/**
	 * Rebuilds every star from scratch. Each star except the last gets a right margin of 5 dp, so
	 * 5 stars yield four gaps.
	 */
	private void addStarView(final int count) {
		this.removeAllViews();
		starList.clear();
		for (int i = 0; i < count; i++) {
			// Copied once per iteration so that each click listener keeps its own star position.
			final int index = i;
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.star);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i != count - 1) {
				params.setMargins(0, 0, typedValueDp(context, STAR_MARGIN), 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!enableClick) {
						return;
					}
					// Clicks are ignored until setEnableClick(true) has been called. Clicking
					// index 2 of 5 first resets indexes 3..4, then selects 0..2, which leaves
					// selectCount at 3.
					refreshStar(index + 1, count, R.drawable.star);
					refreshStar(0, index + 1, R.drawable.star_select);
				}
			});
			this.addView(iv, params);

			starList.add(iv);
		}
	}

	public void setStarCount(int count) {
		starCount = count;

		addStarView(count);
	}

	public void clear() {
		selectCount = 0;
		refreshStar(0, starCount, R.drawable.star);
	}

	/**
	 * Counts above starCount are clamped. With enable false the selection fills from the right
	 * end: a count of 2 out of 5 leaves 0..2 plain and selects 3..4.
	 */
	public void selectStar(int count, boolean enable) {
		if (count > starCount)
			count = starCount;

		if (enable) {
			refreshStar(count, starCount, R.drawable.star);
			refreshStar(0, count, R.drawable.star_select);
		} else {
			refreshStar(0, starCount - count, R.drawable.star);
			refreshStar(starCount - count, starCount, R.drawable.star_select);
		}
	}

	public int getSelectStar() {
		return selectCount;
	}

	public void setEnableClick(boolean enable) {
		enableClick = enable;
	}

	/**
	 * The end index is exclusive. Only a selecting pass updates selectCount, so the plain range
	 * must be painted first and the selected range last, which is the order every caller here
	 * uses.
	 */
	private void refreshStar(int start, int end, int resId) {
		if (resId == R.drawable.star_select) {
			selectCount = end - start;
		}

		for (int i = start; i < end; i++) {
			starList.get(i).setBackgroundResource(resId);
		}
	}

	private int typedValueDp(Context context, int value) {
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, context.getResources().getDisplayMetrics());
		return dp;
	}
}
