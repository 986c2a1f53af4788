/*
 * Shows a list of machines, one row per MachineEntity, each displaying only the text from getSn.
 * Tapping that text reports the click to the base adapter as child index 0, and the adapter's
 * listener decides what happens next.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.model.entity.MachineEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MachineAdater extends BaseListViewAdapter<MachineEntity> {

    public MachineAdater(Context context) {
        super(context);
    }

    @Override
    protected ClickableViewHolder<MachineEntity> getViewHolder(int position) {
        MachineViewHolder machineViewHolder = new MachineViewHolder(context);
        return machineViewHolder;
    }

    class MachineViewHolder extends ClickableViewHolder<MachineEntity>{

        @ViewInject(R.id.machine_sn)
        private TextView snText;

        public MachineViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.machine_item;
        }

        /**
         * xUtils binds this private method to the machine_sn view through the annotation, so no
         * listener is set in code.
         */
        @Event({R.id.machine_sn})
        private void onCilck(View view){
            onChildClick(view, 0);
        }

        @Override
        protected void bindData(MachineEntity entity) {
            snText.setText(entity.getSn());
        }
    }
}
