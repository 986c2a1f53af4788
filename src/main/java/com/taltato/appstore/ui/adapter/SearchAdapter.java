/*
 * Shows a list of search words, one row per SearchWordEntity, each displaying the entity's word. A
 * tap on the word is reported to the base adapter as child index 0, and the action is left to the
 * adapter's listener.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.model.entity.SearchWordEntity;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchAdapter extends BaseListViewAdapter<SearchWordEntity> {

    public SearchAdapter(Context context, List<SearchWordEntity> list) {
        super(context, list);
    }

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected ClickableViewHolder<SearchWordEntity> getViewHolder(int position) {
        SearchViewHolder searchViewHolder = new SearchViewHolder(context);
        return searchViewHolder;
    }

    class SearchViewHolder extends ClickableViewHolder<SearchWordEntity>{

        @Nullable
        @ViewInject(R.id.tv_search_name)
        private TextView wordText;

        public SearchViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.search_word_item;
        }

        /**
         * Only taps on the word text are reported, always with index 0.
         */
        @Event(R.id.tv_search_name)
        private void onClick(View view){
            onChildClick(view, 0);
        }

        @Override
        protected void bindData(SearchWordEntity entity) {
            wordText.setText(entity.getWord());
        }
    }

}
