package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.model.entity.SearchWordEntity;
import com.taltato.appstore.ui.view.flowlayout.FlowLayout;
import com.taltato.appstore.ui.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Feeds search words into a FlowLayout as tags, inflating a fresh TextView from
 * seach_recommend_item for each word on every getView call. setWords swaps in a new list and tells
 * the layout to redraw.
 */
public class SearchTagAdapter extends TagAdapter<SearchWordEntity> {

    private Context context;

    public SearchTagAdapter(List<SearchWordEntity> datas, Context context) {
        super(datas);
        this.context = context;
    }

    public void setWords(List<SearchWordEntity> datas){
        this.datas = datas;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, SearchWordEntity entity) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.seach_recommend_item, parent, false);
        // Reads the word from datas at the given position rather than from the entity argument.
        tv.setText(datas.get(position).getWord());

        return tv;
    }
}
