/*
 * Shows app categories, each with an icon and a name, and opens DeveloperActivity for the tapped
 * one. CategoryViewHolder binds the name and loads the icon URL as given. A click on the row reads
 * the category at the holder's position from the adapter's list. It passes that category's name as
 * "title" and its id as "cid" in the intent. refresh replaces the list and redraws.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.model.entity.TypeCateEntity;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CateAdapter extends BaseListViewAdapter<TypeCateEntity> {
    public CateAdapter(Context context, List<TypeCateEntity> list) {
        super(context, list);
    }

    public CateAdapter(Context context) {
        super(context);
    }

    /**
     * 刷新数据
     *
     * @param list 集合
     */
    public void refresh(List<TypeCateEntity> list) {
        // The caller's list object becomes the backing list directly, with no copy made.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    protected ClickableViewHolder<TypeCateEntity> getViewHolder(int viewType) {
        return new CategoryViewHolder(context);
    }

    class CategoryViewHolder extends ClickableViewHolder<TypeCateEntity> {

        @ViewInject(R.id.iv_head_shop_item_type_item)
        private RoundCornerImageView iconView;

        @ViewInject(R.id.tv_head_shop_item_type_item)
        private TextView nameText;

        public CategoryViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void bindData(TypeCateEntity item) {
            nameText.setText(item.getName());

            ImageLoader.getInstance().displayImage(item.getIcon(), iconView, ImageOptions.getInstance().getAppIconOptions());
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.head_shop_item_type_item;
        }

        /**
         * Only the whole row is clickable; the icon and the name have no handlers of their own.
         */
        @Event(value = {R.id.head_shop_item_type_item})
        private void onClick(View view) {
            // The list is read directly instead of through getItem; a position outside the current
            // list makes List.get throw IndexOutOfBoundsException.
            String cid = CateAdapter.this.list.get(position).getcId();
            Intent intent = new Intent(context, DeveloperActivity.class);
            intent.putExtra("title", CateAdapter.this.list.get(position).getName());
            intent.putExtra("cid", cid);
            context.startActivity(intent);
        }
    }
}
