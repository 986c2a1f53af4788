/*
 * Switches three fragments in one container: recommendations at index 0, word suggestions at 1 and
 * app results at 2. Typing moves to the suggestions and passes any non-empty text to
 * SearchWordFragment, and clearing the field returns to the recommendations. The Enter key or a
 * direct call to search hides the keyboard, writes the keyword into the field and shows the
 * results.
 */
package com.taltato.appstore.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseMultiFragmentActivity;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.ui.fragment.search.SearchAppsFeagment;
import com.taltato.appstore.ui.fragment.search.SearchRecommendFragment;
import com.taltato.appstore.ui.fragment.search.SearchWordFragment;
import com.taltato.appstore.ui.view.MyEditText;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchActivity extends BaseMultiFragmentActivity {
    @ViewInject(R.id.et_search)
    @Nullable
    private MyEditText searchEditText;
    private InputMethodManager inputMethodManager;

    @Override
    public int getContainerId() {
        return R.id.contentContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        super.initView();
        searchEditText.setIsTrimSpace(false);
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initFragments() {
        fragments.add(new SearchRecommendFragment());
        fragments.add(new SearchWordFragment());
        fragments.add(new SearchAppsFeagment());
        addFragment(0);
    }

    @Override
    public void addFragment(int index) {
        super.addFragment(index);
    }

    @Override
    protected void initListener() {
        super.initListener();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs before every edit, so each change moves to the suggestions before
                // onTextChanged decides what to show.
                addFragment(1);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    ((SearchWordFragment) fragments.get(1)).searchWord(s.toString());
                } else {
                    // Deleting the last character ends on the recommendations, even though
                    // beforeTextChanged has just switched to the suggestions.
                    addFragment(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    String key = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        search(key);
                    }
                }
                // Returning false leaves the key event unconsumed, so the edit text still handles
                // Enter itself.
                return false;
            }
        });
    }

    public void search(String key) {
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                .getWindowToken(), 0);
        CommonLog.error("searchactivity", "--》" + key);
        // setText fires the TextWatcher, which shows the suggestions and searches the word.
        // addFragment(2) runs last so that the results end up on screen.
        searchEditText.setText(key);
        searchEditText.setSelection(key.length());
        // Arguments can only be set safely before the fragment is attached, so the first keyword
        // travels as the "kw" argument and later ones go through setKeyword.
        if (!fragmentManager.getFragments().contains(fragments.get(2))) {
            Bundle data = new Bundle();
            data.putString("kw", key);
            fragments.get(2).setArguments(data);
        } else {
            ((SearchAppsFeagment) fragments.get(2)).setKeyword(key);
        }
        addFragment(2);
    }

    @Event({R.id.iv_search_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finishActivity();
                break;
        }
    }

    //监听空白区域，点击空白位置可隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch only hides the keyboard and returns that call's result,
        // and super is skipped. Without focus, the default handling applies.
        return this.getCurrentFocus() != null
                ? inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0)
                : super.onTouchEvent(event);
    }
}
