/*
 * Fragment base typed by a ViewBoundController parameter, adding no behaviour of its own.
 */
package com.taltato.appstore.common.base.fragment;

import com.taltato.appstore.common.base.refresh.ViewBoundController;

public abstract class BaseMVPFragment<P extends ViewBoundController> extends BaseFragment {

}
