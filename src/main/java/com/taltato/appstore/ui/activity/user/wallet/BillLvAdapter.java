/*
 * Adapter for the bill list. Each row shows the trade name, time, a signed amount and an icon
 * chosen by order type, plus a month title on rows that start a new month. The data list is set by
 * reference through refreshBody. As the scroll listener, it forwards the first visible position to
 * PinnedHeaderListView, which calls back into getPinnedHeaderState and configurePinnedHeader.
 * Titles and header states compare only neighbouring bills' getMonth values, so a month split
 * across rows that are not adjacent gets a title at each start.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.model.entity.BillEntity;

import java.util.List;

public class BillLvAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, ListDataAdapter, PinnedHeaderListView.PinnedHeaderAdapter {
	private Context context;
	public BillLvAdapter(Context context) {
		this.context = context;
	}
	/**
	 * The same list object the activity keeps; it is null until the first refreshBody call.
	 */
	private List<BillEntity> billList;
	public void refreshBody(List<BillEntity> bills){
		billList = bills;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return billList != null ? billList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position at or past the end, such as position 5
		// with 5 bills. Negative positions are not checked here.
		return  billList != null && position < getCount() ? billList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated once per recycled view; the ViewHolder is stored in the tag so reused views
			// skip the lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bill_body, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BillEntity bill = (BillEntity) getItem(position);
		viewHolder.tradeNameView.setText(bill.getTradeName());
		viewHolder.timeView.setText(bill.formatTime(context));
		String type = bill.getTradeType();
		// Only a trade type of exactly "+" is shown in blue; any other value, including null, is
		// black. The amount text joins the type, the coin, "V" and the b string, so "+" with 100
		// gives "+100V" followed by that string.
		if("+".equals(type)){
			viewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			viewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.black));
		}
		viewHolder.moneyView.setText(type + bill.getCoin() + "V" + context.getString(R.string.b));
		String orderType = bill.getOrderType();
		if("R".equals(orderType)){
			if("wx".equals(bill.getPayChannel())){
				ImageLoader.getInstance().displayImage("drawable://2130837808", viewHolder.iconView);
			}else{
				ImageLoader.getInstance().displayImage("drawable://2130837588", viewHolder.iconView);
			}
		}else if("I".equals(orderType) || "A".equals(orderType)){
			ImageLoader.getInstance().displayImage(bill.getIcon(), viewHolder.iconView, ImageOptions.getInstance().getAppIconOptions());
		}else{
			ImageLoader.getInstance().displayImage("drawable://2130837665", viewHolder.iconView);
		}
		// The title row is hidden again when the view is reused, because recycled views may carry
		// a visible title.
		if (needTitle(position)) {
			viewHolder.titleView.setText(bill.getMonth());
			viewHolder.titleView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.titleView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void setList(List list) {
		
	}

	public void addData(Object object) {
		
	}

	@Override
	public void addList(List list) {
		
	}

	public void remove(int position) {
		
	}

	public void remove(Object object) {
		
	}

	public void clear() {
		
	}

	public List getList() {
		return null;
	}
	/**
	 * Holds the five row views, looked up once when a row is inflated.
	 */
	class ViewHolder{
		private TextView tradeNameView;
		private TextView moneyView;
		private ImageView iconView;
		private TextView titleView;
		private TextView timeView;

		public ViewHolder(View view){
			titleView = (TextView) view.findViewById(R.id.tv_title);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			iconView = (ImageView) view.findViewById(R.id.iv_app);
			moneyView = (TextView) view.findViewById(R.id.tv_trade_money);
			tradeNameView = (TextView) view.findViewById(R.id.tv_trade_name);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView moves its header; other list types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	// 0 without items, 2 when the next item starts a new month, else 1
	@Override
	public int getPinnedHeaderState(int position) {
		// Negative positions also give 0. The last row gives 1, because isMove finds no next item.
		int realPosition = position;
		if (getCount() == 0 || realPosition < 0) {
			return 0;
		}
		if (isMove(realPosition)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		// Shows the month of the given row in the header. An empty or null month leaves the
		// header's previous text.
		BillEntity bill = (BillEntity) getItem(realPosition);
		String title = bill.getMonth();
		if(!TextUtils.isEmpty(title)){
			((TextView) header.findViewById(R.id.tv_header))
					.setText(title);
		}
	}
	/**
	 * 功能：是否需要显示头 分组情况
	 */
	private boolean needTitle(int position) {
		// Row 0 always gets a title. A later row gets one only when both months are non-null and
		// differ; for example, months X, X, Y put titles on rows 0 and 2. Returning early for 0
		// means getItem(position - 1) is never called with -1.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		BillEntity bill = (BillEntity) getItem(position);
		BillEntity before = (BillEntity) getItem(position - 1);
		if (bill != null && before != null) {
			String month = bill.getMonth();
			String preMonth = before.getMonth();
			if (preMonth != null && month != null) {
				if (!month.equals(preMonth)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * 功能：头与头之间 是否移动
	 */
	private boolean isMove(int position) {
		// For the last row getItem(position + 1) returns null, giving false. State 2 therefore
		// occurs only where the following row has a different non-null month.
		BillEntity bill = (BillEntity) getItem(position);
		BillEntity nextItem = (BillEntity) getItem(position + 1);
		if (bill != null && nextItem != null) {
			String month = bill.getMonth();
			String nextMonth = nextItem.getMonth();
			if (month != null && nextMonth != null) {
				if (!month.equals(nextMonth)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
