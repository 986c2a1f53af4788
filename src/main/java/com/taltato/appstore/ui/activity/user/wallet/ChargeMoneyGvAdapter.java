/*
 * Backs a grid of recharge denominations, each cell showing an amount in 元 and its V币 value. The
 * selection flag is stored on the DenominationEntity objects themselves, and the previous and
 * current selected positions are tracked alongside it. refresh resets the selection to the first
 * entry, and a cell click moves the selection. Both report the chosen rmb and v values to the
 * registered listener.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.model.entity.DenominationEntity;

import java.util.List;

/**
 * 充值金额适配器
 */
public class ChargeMoneyGvAdapter extends BaseAdapter {

    private Context context;
    private List<DenominationEntity> data;
    /**
     * Indices of the previous and current selection. Both start at 0, so the first refresh clears
     * index 0 and then reselects it.
     */
    private int preSelectedPosition=0;
    private int curSelectedPosition=0;

    public ChargeMoneyGvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Expects a non-empty list whose size still covers both old positions. It clears the flags at
     * those positions in the new list, selects index 0, reports index 0 to the listener and
     * redraws. Only then are both positions reset to 0.
     */
    public void refresh(List<DenominationEntity> data) {
        this.data = data;

        selectItem(preSelectedPosition, false);
        selectItem(curSelectedPosition, false);

        DenominationEntity entity = this.data.get(0);
        selectItem(0, true);

        // The listener learns the default choice here, before any cell is clicked.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onDenominationClick(entity.getRmb(), entity.getV());

        notifyDataSetChanged();

        preSelectedPosition = 0;
        curSelectedPosition = 0;
    }

    private void selectItem(int position, boolean isSelect) {
        DenominationEntity entity = data.get(position);
        entity.setSelect(isSelect);
        data.set(position, entity);
    }

    public void setOnItemClickListener(OnDenominationClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Optional and package-private; when it is null, selection changes simply go unreported.
     */
    OnDenominationClickListener mOnItemClickListener;

    interface OnDenominationClickListener {
        void onDenominationClick(float rmb, int v);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoneyViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_charge_money, null);
            holder = new MoneyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoneyViewHolder) convertView.getTag();
        }

        final DenominationEntity entity = data.get(position);
        holder.moneyText.setText(entity.getRmb() + "元");
        holder.vbText.setText(entity.getV() + "V币");

        if (entity.isSelect()) {
            convertView.setBackgroundResource(R.drawable.item_selected_charge_money_bg);
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.white));
            holder.vbText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundResource(R.drawable.item_charge_money_bg);
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.blue));
            holder.vbText.setTextColor(context.getResources().getColor(R.color.blue));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling both positions moves the flag. With cur 0 and a click on cell 2, pre
                // becomes 0 and cur 2, so index 2 turns on and index 0 turns off. Clicking cell 2
                // again sets pre and cur both to 2, which toggles it twice, so it stays selected.
                preSelectedPosition = curSelectedPosition;
                curSelectedPosition = position;
                setState(position);
                setState(preSelectedPosition);
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onDenominationClick(entity.getRmb(), entity.getV());
            }
        });

        return convertView;
    }

    /**
     * Flips the flag rather than setting it, which is why onClick toggles both positions and why a
     * repeated click on the same cell cancels out.
     */
    private void setState(int index) {
        DenominationEntity entity = data.get(index);
        entity.setSelect(!entity.isSelect());
        data.set(index, entity);
    }

    class MoneyViewHolder {
        TextView moneyText;
        TextView vbText;

        MoneyViewHolder(View view) {
            moneyText = (TextView) view.findViewById(R.id.tv_money);
            vbText = (TextView) view.findViewById(R.id.tv_vb);
        }
    }
}
