package com.taltato.appstore.common.base.activity;

import com.taltato.appstore.common.base.refresh.ViewBoundController;

/**
 * @classname BaseMVPActivity
 * @USAGE 带Presenter类型参数的基类
 */

public abstract class BaseMVPActivity<P extends ViewBoundController>
        extends BaseActivity {
}
