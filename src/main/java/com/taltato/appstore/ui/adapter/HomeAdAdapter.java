/*
 * Builds the home feed, where each GroupEntity row holds a title and a horizontal RecyclerView
 * strip of its group items. The row's structType picks the inner adapter for that strip:
 * AppAdAdapter for app groups, with the title shown, and MiddleAdAdapter for ad-image groups, with
 * the title hidden. Each holder adds one item decoration when it is constructed, to space the
 * cards in its strip.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.model.entity.GroupEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.ui.fragment.home.AppAdAdapter;
import com.taltato.appstore.ui.fragment.home.MiddleAdAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeAdAdapter extends BaseListViewAdapter<GroupEntity> {

    public HomeAdAdapter(Context context, List<GroupEntity> list) {
        super(context, list);
    }


    public HomeAdAdapter(Context context) {
        super(context);
    }

    /**
     * Uses the caller's list as the data without copying it, then redraws.
     */
    public void refresh(List<GroupEntity> groupEntities){
        this.list = groupEntities;
        notifyDataSetChanged();
    }

    @Override
    protected ClickableViewHolder<GroupEntity> getViewHolder(int position) {
        HomeAdViewHolder homeAdViewHolder = new HomeAdViewHolder(context);
        return homeAdViewHolder;
    }

    class HomeAdViewHolder extends ClickableViewHolder<GroupEntity>{

        @ViewInject(R.id.ll_home_item_title)
        private TextView titleText;
        @ViewInject(R.id.ll_home_item_list)
        private RecyclerView listView;

        public HomeAdViewHolder(Context context) {
            super(context);
            // Field initializers run after super() returns, so itemDecoration already exists here;
            // if listView was not found, the decoration is simply skipped.
            if (listView != null){
                listView.addItemDecoration(itemDecoration);
            }
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.item_home;
        }

        @Override
        protected void bindData(GroupEntity entity) {
            // A new inner adapter and layout manager are made on every bind. A structType other
            // than "1" or "2" changes nothing, so the row keeps what it showed before.
            switch (entity.getStructType()){

                case "1"://应用

                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(entity.getGroupName());

                    AppAdAdapter appAdAdapter = new AppAdAdapter(context, entity.getGroupItemEntityList());

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    listView.setLayoutManager(linearLayoutManager);
                    listView.setNestedScrollingEnabled(false);
                    listView.setAdapter(appAdAdapter);
                    break;

                case "2"://广告图

                    titleText.setVisibility(View.GONE);
                    titleText.setText(entity.getGroupName());
                    // The cast requires getGroupItemEntityList to return an ArrayList; any other
                    // List type throws ClassCastException. The title text is still set even though
                    // it is hidden.
                    MiddleAdAdapter middleAdAdapter = new MiddleAdAdapter(context, (ArrayList<GroupItemEntity>) entity.getGroupItemEntityList());

                    LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
                    linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                    listView.setLayoutManager(linearLayoutManager2);
                    listView.setNestedScrollingEnabled(false);
                    listView.setAdapter(middleAdAdapter);
                    break;
            }
        }

        /**
         * Every card gets the dp_11 dimension as right spacing, and only the first card, at layout
         * position 0, also gets it on the left. The strip therefore starts and ends with equal
         * gaps, with one gap between neighbours.
         */
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                if(childLayoutPosition == 0){
                    outRect.left = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
                }else{
                    outRect.left = 0;
                }
            }
        };
    }
}
