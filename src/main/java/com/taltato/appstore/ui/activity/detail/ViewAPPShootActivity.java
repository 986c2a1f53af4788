/*
 * Full-screen pager that shows a list of screenshot URLs one per page, with a row of dots marking
 * the current page, starting at the page given in the launching intent. initListener reads the
 * "shootList", "direction" and "position" extras, builds one dot and one ImageView per URL up
 * front, and hands the ImageViews to ShootPagerAdapter. onPageSelected then moves the highlighted
 * dot using lastPosition, and tapping any image closes the activity.
 */
package com.taltato.appstore.ui.activity.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.DensityUtil;
import com.taltato.appstore.model.manager2.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ViewAPPShootActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.vp_shoot)
    @Nullable
    ViewPager viewPager;

    @ViewInject(R.id.ll_dots)
    @Nullable
    LinearLayout dotsLayout;

    @ViewInject(R.id.titleBar)
    RelativeLayout titleBar;

    private List<ImageView> imageViews;
    private List<View> dots;
    private String direction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_app_shoot;
    }


    @Override
    protected void initView() {
        super.initView();
        // Hiding the title bar and the fullscreen flag set in initListener let the pager fill the
        // screen.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        Intent intent = getIntent();
        ArrayList<String> shootList = intent.getStringArrayListExtra("shootList");
        direction = intent.getStringExtra("direction");

        // Defaults to the first page when the extra is missing.
        int position = intent.getIntExtra("position", 0);

        CommonLog.info("initData");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams
                .FLAG_FULLSCREEN);

        // Only "H" forces landscape; any other value, including null, leaves the requested
        // orientation unchanged.
        if ("H".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        dots = new ArrayList<>();
        imageViews = new ArrayList<>();
        int dotWidth = DensityUtil.dip2px(this, 5);
        int dotMargin = DensityUtil.dip2px(this, 5);
        // One params object serves every dot: a 5dp square with 5dp on each side.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
        dotParams.setMargins(dotMargin, 0, dotMargin, 0);
        // Dots and images are created in the same loop, so index i in dots, imageViews and
        // shootList refers to the same shot.
        for (int i = 0; i < shootList.size(); i++) {
            // 添加点
            View dotView = new View(this);
            // Dot 0 starts highlighted to match the initial value 0 of lastPosition.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.dot_selected);
            } else {
                dotView.setBackgroundResource(R.drawable.dot_normal);
            }

            dotView.setLayoutParams(dotParams);
            dotsLayout.addView(dotView);
            dots.add(dotView);
            // 添加图片
            ImageView imageView = new ImageView(this);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageLoader.getInstance().displayImage(shootList.get(i), imageView, "H".equals
                    (direction) ? ImageOptions
                    .getInstance().getOptionsForResId(R.drawable.default_across) : ImageOptions.getInstance()
                    .getOptionsForResId(R.drawable.default_upright));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            imageViews.add(imageView);
        }

        viewPager.setAdapter(new ShootPagerAdapter());
        // The listener is added before setCurrentItem, so a start position other than 0 fires
        // onPageSelected and moves the highlight from dot 0 to that page.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Together these remember which dot is highlighted; both start at 0, matching the dot
     * highlighted in initListener.
     */
    int lastPosition = 0;
    int currentPosition = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Clearing the previous dot first keeps one dot highlighted: going from page 2 to page 3
        // clears dot 2, sets dot 3 and stores 3 for the next change.
        dots.get(lastPosition).setBackgroundResource(R.drawable.dot_normal);
        dots.get(currentPosition).setBackgroundResource(R.drawable.dot_selected);
        lastPosition = currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pages are the prebuilt ImageViews themselves, not views created per position.
     */
    class ShootPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so comparing by identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            // The same ImageView is added again whenever its page comes back into range. A view
            // can have only one parent, which is why destroyItem removes it from the container.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageManager.getInstance().initLanguage(this);
    }
}
