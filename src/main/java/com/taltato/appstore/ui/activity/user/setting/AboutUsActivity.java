/*
 * Shows the about screen from the activity_about_us layout and, after the base listener setup has
 * run, sets its title to the about_ours string.
 */
package com.taltato.appstore.ui.activity.user.setting;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseActivity;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void initListener() {
		super.initListener();
		setTitle(R.string.about_ours);
	}
}
