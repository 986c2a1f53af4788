/*
 * Starts RemoteService and finishes itself as soon as it resumes, so its layout is shown at most
 * briefly.
 */
package com.taltato.appstore.ui.activity;

import android.content.Intent;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.model.unity.RemoteService;

public class RemoteActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteActivity.this.startService(new Intent(RemoteActivity.this, RemoteService.class));
        this.finish();
    }
}
