/*
 * Shows every category passed in the cates extra as one grid cell, titled with the all_cates
 * string.
 */
package com.taltato.appstore.ui.activity;

import android.widget.GridView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.model.entity.TypeCateEntity;
import com.taltato.appstore.ui.adapter.CateAdapter;

import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 全部分类：extra "cates"中的每个分类一格，点击进入该分类的应用列表
 */
public class AllCatesActivity extends BaseActivity {

    @ViewInject(R.id.gv_all_cates)
    private GridView catesGrid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_cates;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getString(R.string.all_cates));
        // The extra is cast without a check, so the caller must put a Serializable
        // List<TypeCateEntity> under cates. The list is handed to CateAdapter as is.
        catesGrid.setAdapter(new CateAdapter(this, (List<TypeCateEntity>) getIntent().getSerializableExtra("cates")));
    }
}
