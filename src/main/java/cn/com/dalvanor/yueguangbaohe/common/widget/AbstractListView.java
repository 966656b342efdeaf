/*
 * Wraps a ListView, plain or inside a pull-to-refresh container, adding a hidden loading footer,
 * forwarding of clicks and context menus to abstract methods, and an end-of-list hook. The
 * constructor used decides which task callback exists: a plain list gets a DefaultTaskCallback, a
 * pull-to-refresh one gets a PullToRefreshTaskCallback, and the other stays null. Subclasses show
 * the footer with setLoadingVisible while loading and override onScrollToEnd to fetch more.
 */
package cn.com.dalvanor.yueguangbaohe.common.widget;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.common.app.AsyncTaskActivityDelegate;
import cn.com.dalvanor.yueguangbaohe.common.app.DefaultTaskCallback;
import cn.com.dalvanor.yueguangbaohe.common.app.PullToRefreshTaskCallback;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;
import cn.com.dalvanor.yueguangbaohe.common.widget.adapter.AbstractListAdapter;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshListView;

public abstract class AbstractListView {
	
	protected PullToRefreshListView ptrListView = null;
	
	protected ListView listView = null;
	
	protected View footerView = null;
	
	protected AsyncTaskActivityDelegate delegate = null;
	
	protected DefaultTaskCallback defaultTaskCallback = null;
	
	protected PullToRefreshTaskCallback pullToRefreshTaskCallback = null;
	
	public AbstractListView(AsyncTaskActivityDelegate delegate, ListView listView) {
		this.delegate = delegate;
		this.listView = listView;
		this.defaultTaskCallback = new DefaultTaskCallback(delegate);
		onInitialize();
	}
	
	public AbstractListView(AsyncTaskActivityDelegate delegate, PullToRefreshListView ptrListView) {
		this.delegate = delegate;
		// The inner list gets the listeners and the footer, while the wrapper is kept for
		// visibility.
		this.listView = ptrListView.getRefreshableView();
		this.ptrListView = ptrListView;
		this.pullToRefreshTaskCallback = new PullToRefreshTaskCallback(delegate, ptrListView);
		onInitialize();
	}
	
	public AsyncTaskActivityDelegate getDelegate() {
		return delegate;
	}
	
	private void onInitialize() {
		listView.setSmoothScrollbarEnabled(true);
		listView.setFastScrollEnabled(false);
		// The footer is added here, before any setAdapter call, which older ListView versions
		// require for footers to appear.
		addFooterView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AbstractListView.this.onItemClick(parent, view, position, id);
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AbstractListView.this.onCreateContextMenu(menu, v, menuInfo);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// NO-OP
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with the first visible row at 10, 5 visible and 15 in total, 10+5
				// equals 15, so the hook fires; the footer row counts in the total. The zero check
				// keeps an empty list, where 0+0 equals 0, from firing. The hook fires on each
				// scroll callback while the last row shows, not once.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
					onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}
	
	public void setVisibility(int visibility) {
		// With pull-to-refresh, both the wrapper and the inner list are set, so the two never
		// disagree.
		if (ptrListView != null) {
			ptrListView.setVisibility(visibility);
			listView.setVisibility(visibility);
		} else {
			listView.setVisibility(visibility);
		}
	}
	
	public int getVisibility() {
		return ptrListView != null ? ptrListView.getVisibility() : listView.getVisibility();
	}
	
	public void setAdapter(AbstractListAdapter<?> listAdapter) {
		listView.setAdapter(listAdapter);
	}
	
	public AbstractListAdapter<?> getAdapter() {
		// A ListView with header or footer views wraps the adapter in a HeaderViewListAdapter, so
		// this unwraps it; since the constructor adds a footer, the unwrapping branch is the usual
		// one while that footer remains.
		return (listView.getHeaderViewsCount() <= 0 && listView.getFooterViewsCount() <= 0)
				|| listView.getAdapter() == null
				? (AbstractListAdapter<?>) listView.getAdapter() 
				: (AbstractListAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}
	
	public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// NO-OP
	}
	
	public void addFooterView(View v) {
		listView.addFooterView(v);
	}
	
	public void removeFooterView(View v) {
		listView.removeFooterView(v);
	}
	
	public void addHeaderView(View v) {
		listView.addHeaderView(v);
	}
	
	public void removeHeaderView(View v) {
		listView.removeHeaderView(v);
	}

	public void setSelectionFromTop(int position, int y) {
		listView.setSelectionFromTop(position, y);
	}
	
	private void addFooterView() {
		if (footerView == null) {
			// Inflated once per instance, with no parent view.
			footerView = LayoutInflater.from(delegate.getActivity()).inflate(R.layout.footer_loading, null);
		}
		addFooterView(footerView);
		// initially we first hide it until it was called to be displayed.
		footerView.setVisibility(View.GONE);
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden footer takes no space at the end of the list.
	 */
	protected void setLoadingVisible(boolean visible) {
		if (visible) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}
	
	public QueuableTaskQueue<QueuableTask> getTaskQueue() {
		// Asks the delegate's handler for the queue keyed by this view.
		return delegate.getTaskQueueHandler().get(this);
	}

	public abstract void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
	
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
