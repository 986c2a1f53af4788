/*
 * Shows three fixed guide images in a ViewPager with a row of indicator points. On the last page
 * the points give way to an enter button that opens MainActivity. initView builds the pages first
 * and then calls initPoints, which makes one point per page, so the counts always match.
 * onPageSelected keeps the button, the points row and the selected point in step with the current
 * page.
 */
package com.taltato.appstore.ui.activity.guide;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.adapter.ImagePagerAdapter;

import java.util.LinkedList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.viewpager_guide)
    @Nullable
    private ViewPager viewPager;

    @ViewInject(R.id.btn_guide_enter)
    @Nullable
    private Button enterButton;

    @ViewInject(R.id.ll_point)
    @Nullable
    private LinearLayout pointLayout;

    /**
     * Index i in pageViews and in pointViews refers to the same page.
     */
    private LinkedList<ImageView> pageViews;
    private LinkedList<ImageView> pointViews;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        super.initView();

        pageViews = new LinkedList<ImageView>();
        int[] images = new int[]{R.drawable.guide1, R.drawable.guide2,
                R.drawable.guide3};
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < images.length; i++) {
            ImageView iv = new ImageView(this);
            // Images are set as backgrounds, so each one stretches to the full page.
            iv.setBackgroundResource(images[i]);
            iv.setLayoutParams(mParams);
            pageViews.add(iv);
        }
        ImagePagerAdapter mPageAdapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(mPageAdapter);
        viewPager.addOnPageChangeListener(this);

        // Must follow the page setup, since the number of points comes from pageViews.
        initPoints();
    }

    private void initPoints() {
        // add point view
        pointViews = new LinkedList<>();
        int marginRight = (int) getResources().getDimension(R.dimen.dp_20);
        // One params object is shared by all points, each with a dp_20 right margin.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.rightMargin = marginRight;
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setBackground(getResources().getDrawable(R.drawable.guide_point_selector));
            iv.setLayoutParams(lParams);
            iv.setSelected(false);
            pointViews.add(iv);
            pointLayout.addView(iv);
        }

        // The first point is selected by hand because no onPageSelected call arrives for the
        // initial page: the pager never has setCurrentItem called.
        pointViews.get(0).setSelected(true);
    }

    @Event(value = {R.id.btn_guide_enter})
    private void onClick(View v) {
        ActivityStack.startActivity(this, MainActivity.class);
        finishActivity();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing.
    }

    @Override
    public void onPageSelected(int position) {
        // On the last page (index 2 of 3) the button appears and the points hide; any earlier page
        // reverses this, so swiping back hides the button again.
        if (position == pageViews.size() - 1) {
            enterButton.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
        } else {
            enterButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
        }
        selectPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing;
    }

    private void selectPoint(int index) {
        // Out-of-range indexes are skipped; every point is cleared before the chosen one is set,
        // so only one stays selected.
        if (index < 0 || index > pageViews.size()) return;

        for (ImageView iv : pointViews) {
            iv.setSelected(false);
        }
        pointViews.get(index).setSelected(true);
    }
}
