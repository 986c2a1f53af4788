/*
 * Adapts the comment list for a ListView, recycling row views through a holder. Each row shows the
 * nickname, the score as text and as stars, and the content. refresh stores the list it is given
 * and redraws, so the caller's later changes appear on the next refresh.
 */
package com.taltato.appstore.ui.activity.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.taltato.appstore.R;
import com.taltato.appstore.model.entity.CommentEntity;

import java.util.List;

public class CommentsLvAdapter extends BaseAdapter {

    private List<CommentEntity> data;
    private Context context;

    public CommentsLvAdapter(Context context) {
        this.context = context;
    }

    public void refresh(List<CommentEntity> data) {
        // Keeps the caller's list itself rather than a copy.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until refresh is first called, data is null and the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when none is recycled. Recycled rows get their holder back
        // from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_comments_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentEntity entity = data.get(position);
        holder.nameView.setText(entity.getNickName());
        // The same score appears as text, for example 4 plus the score suffix, and as 4 filled
        // stars.
        holder.scoreView.setText(entity.getScore() + context.getString(R.string.score));
        holder.scoreBar.setRating(entity.getScore());
        holder.contentView.setText(entity.getContent());
        return convertView;
    }

    class ViewHolder {
        private TextView nameView, scoreView;
        private SimpleRatingBar scoreBar;
        private TextView contentView;

        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            scoreBar = (SimpleRatingBar) view.findViewById(R.id.star_score);
            scoreView = (TextView) view.findViewById(R.id.tv_score);
            contentView = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
