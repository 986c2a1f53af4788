/*
 * Hosts a list of fragments in one container and shows one at a time. Subclasses fill fragments in
 * initFragments, which is called from initView. addFragment adds the fragment at an index to the
 * container on first use and then switches to it.
 */
package com.taltato.appstore.common.base.activity;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname BaseMultiFragmentActivity
 */

public abstract class BaseMultiFragmentActivity extends BaseFragmentActivity {

    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * A value of -1 means no fragment has been shown yet.
     */
    public int currentIndex = -1;

    protected void initView() {
        super.initView();
        initFragments();
    }

    public abstract void initFragments();

    /**
     * 添加Fragment
     *
     * @param index
     */
    public void addFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentManager.getFragments() == null
                || (fragments.size() > index && !fragmentManager.getFragments().contains(fragments.get(index)))) {
            // The tag includes the index, so index 2 gives "fragment_2".
            ft.add(getContainerId(), fragments.get(index), String.format("fragment_%s", index));
            ft.commitAllowingStateLoss();
        }
        onPageChanged(index);
    }

    @IdRes
    public abstract int getContainerId();

    /**
     * 页面改变,切换Fragment
     *
     * @param index
     */
    private void onPageChanged(int index) {
        // Choosing the current index again does nothing. Otherwise, one transaction hides all
        // fragments and shows the chosen one; going from 0 to 1 hides both and shows fragment 1.
        if (fragments != null && (fragments.size() > index) && currentIndex != index) {
            currentIndex = index;

            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.hide(fragment);
            }
            ft.show(fragments.get(index));
            ft.commitAllowingStateLoss();
        }
    }
}
