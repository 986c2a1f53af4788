/*
 * Adds paged loading on top of pull-to-refresh. A refresh resets the page counter and asks
 * pageListener for page 1. Scrolling to the end, or tapping the footer, asks for the next page,
 * and the caller answers with setData or onError. pageIndex counts pages received, loading blocks
 * overlapping requests, and hasMore stops requests once an empty page arrives. setFooterState
 * keeps the footer, the loading flag and the refresh gesture in step. The nested list subclass
 * binds the adapter to an AbsListView, watches its scroll state and attaches the footer to a
 * ListView.
 */
package com.taltato.appstore.common.base.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ResponseCallback;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class LoadMoreController<TView extends View, TModel> extends PullRefreshController<TView> {

	protected ListDataAdapter<TModel> adapter;

	protected ResponseCallback pageListener;

	/**
	 * Number of pages delivered through setData since the last refresh. 0 means the first page has
	 * not arrived, and onError uses this to choose between the header and the footer.
	 */
	protected int pageIndex = 0;

	protected LoadMoreController<TView, TModel>.FooterView footer;

	/**
	 * 是否正在加载
	 */
	protected boolean loading = false;

	/**
	 * 是否还有更多数据
	 */
	protected boolean hasMore = true;

	/**
	 * 是否允许加载更多
	 */
	protected boolean loadMoreEnabled = false;

	public LoadMoreController(Context context, ListDataAdapter<TModel> adapter) {
		super(context);
		this.adapter = adapter;
	}

	public void setPageListener(ResponseCallback pageListener) {
		this.pageListener = pageListener;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 加载更多
	// ///////////////////////////////////////////////////////////////////////////

	protected void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
		if (this.loadMoreEnabled) {
			// A new footer is inflated on every enabling call, and the list subclass attaches
			// whichever footer is current.
			footer = new FooterView(context, R.layout.item_loadmore);
		}
	}

	@Override
	public void notifyRefresh() {
		// A refresh is ignored while a page request is pending.
		if (!loading) {
			pageIndex = 0;
			if (loadMoreEnabled) {
				hasMore = true;
				// 1000 matches no footer case, so this hides the footer. It also clears loading
				// before requestPage sets it again.
				setFooterState(1000);
				requestPage(pageIndex + 1);
			}
			else if (pageListener != null) {
				// Without load more, page 1 is requested directly and loading stays false, so
				// later refreshes are not blocked.
				pageListener.onLoadPage(pageIndex + 1);
			}
			else {
				super.notifyRefresh();
			}
		}
	}

	protected boolean canLoadMore() {
		return hasMore;
	}

	protected void loadMore() {
		if (!loading && loadMoreEnabled && canLoadMore()) {
			setFooterState(1001);
			// Pull-to-refresh stays off until setFooterState reports the outcome, so a refresh
			// cannot reset pageIndex in the middle of a page load.
			setRefreshEnabled(false);
			requestPage(pageIndex + 1);
		}
	}

	private void requestPage(int pageIndex) {
		if (pageListener != null) {
			pageListener.onLoadPage(pageIndex);
			// Set only when a listener exists, so without one loadMore is never blocked.
			loading = true;
		}
	}

	// 1000 刷新, 1001 加载更多, 1002 加载错误, 1003 加载完成, 1004 全部加载完毕
	protected void setFooterState(int state) {
		setRefreshEnabled(true);
		// Only state 1004 clears hasMore, and notifyRefresh sets it back.
		if (1004 == state) {
			hasMore = false;
		}
		loading = false;
		try {
			if (footer != null) {
				footer.setState(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
			footer.setState(0);
		}
	}

	@Override
	public void refreshComplete() {
		super.refreshComplete();
		loading = false;
	}

	private boolean isEmpty(List<?> list) {
		return (list == null || list.size() == 0);
	}

	public void setData(List<TModel> list) {
		// Example: a refresh leaves pageIndex at 0, so its data makes it 1 and replaces the list.
		// loadMore then requests page 2, and the next call makes it 2 and appends.
		pageIndex++;
		if (adapter != null) {
			if (pageIndex == 1 || !loadMoreEnabled) {
				adapter.setList(list);
				refreshComplete();
				adapter.notifyDataSetChanged();
			}
			else { // load more mode
				// A null or empty page ends paging: the footer shows the completed text and
				// canLoadMore turns false.
				if (isEmpty(list)) {
					setFooterState(1004);
				}
				else {
					setFooterState(1003);
					adapter.addList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onError(Throwable ex) {
		// No page received yet means the first request failed, so only the header is closed.
		// Otherwise the footer shows its retry text and stays tappable.
		if (pageIndex == 0) {
			refreshComplete();
		}
		else {
			setFooterState(1002);
		}
	}

	public static class ListViewLoadMoreController<TModel> extends LoadMoreController<AbsListView, TModel> {

		protected AbsListView.OnScrollListener scrollListener;

		public ListViewLoadMoreController(Context context, ListDataAdapter<TModel> adapter) {
			super(context, adapter);
		}

		@Override
		public void initListener() {
			// Bound before super.initListener, which may schedule the automatic refresh that fills
			// this adapter.
			bindAdapter(adapter);
			super.initListener();
		}

		private void bindAdapter(ListDataAdapter adapter) {
			// ExpandableListView needs an ExpandableListAdapter, so the same adapter object is
			// cast to whichever interface the view takes.
			if (getContentView() instanceof ExpandableListView) {
				((ExpandableListView) getContentView()).setAdapter((ExpandableListAdapter) adapter);
			}
			else {
				((AbsListView) getContentView()).setAdapter((ListAdapter) adapter);
			}
		}

		@Override
		public void initData() {
			super.initData();

			((AbsListView) getContentView()).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(view, scrollState);
					}
					// 是否滑动到最后一行
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
						if (loadMoreEnabled) {
							loadMore();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount) {
					if (scrollListener != null) {
						scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			});

		}

		@Override
		public void setLoadMoreEnabled(boolean loadMoreEnabled) {
			super.setLoadMoreEnabled(loadMoreEnabled);
			if (loadMoreEnabled) {
				// Only a ListView gets the footer. A content view that is still null, or another
				// kind of AbsListView, still loads on scroll but shows no footer.
				if (getContentView() instanceof ListView) {
					((ListView) getContentView()).addFooterView(footer.getView());
				}
			}
			else {
				if (footer != null && getContentView() instanceof ListView) {
					((ListView) getContentView()).removeFooterView(footer.getView());
				}
			}
		}

		public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
			this.scrollListener = scrollListener;
		}
	}

	class FooterView {

		private View view;

		@ViewInject(R.id.progressBar)
		private ProgressBar progressBar;
		@ViewInject(R.id.textView)
		private TextView textView;

		private int state;

		public FooterView(Context context, int layout) {
			// Inflated without a parent and hidden until setState is first called.
			view = LayoutInflater.from(context).inflate(layout, null, false);
			view.setVisibility(View.GONE);

			// xUtils fills progressBar and textView from the inflated layout by their ids.
			x.view().inject(this, view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap retries after an error or asks for the next page, but does nothing
					// while loading or after the last page.
					if (!loading && state != 1004) {
						loadMore();
					}
				}
			});
		}

		public View getView() {
			return view;
		}

		public void setState(int state) {
			this.view.setVisibility(View.VISIBLE);

			this.state = state;

			// Each call starts from text shown and spinner hidden, and the case then adjusts them.
			// Unknown states, such as 1000 and 0, hide the whole footer.
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			switch (state) {
				case 1001: // 加载更多
					progressBar.setVisibility(View.VISIBLE);
					textView.setText(R.string.loading);
					break;
				case 1002: // 加载错误
					textView.setText(R.string.load_more);
					break;
				case 1003: // 加载完成
					textView.setVisibility(View.GONE);
					break;
				case 1004: // 全部加载完毕
					textView.setText(R.string.load_complete);
					break;
				default:
					view.setVisibility(View.GONE);
					break;
			}
		}
	}


}
