/*
 * Wraps an ExpandableListView so that subclasses handle child clicks, group clicks and context
 * menus through abstract methods wired up at construction. It also exposes the adapter and the
 * task queue that the activity delegate keeps for this view.
 */
package cn.com.dalvanor.yueguangbaohe.common.widget;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.com.dalvanor.yueguangbaohe.common.app.AsyncTaskActivityDelegate;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;
import cn.com.dalvanor.yueguangbaohe.common.widget.adapter.AbstractExpandableListAdapter;

public abstract class AbstractExpandableListView {

	protected ExpandableListView expandableListView;

	protected AsyncTaskActivityDelegate delegate = null;
	
	public AbstractExpandableListView(AsyncTaskActivityDelegate delegate, ExpandableListView exListView) {
		this.delegate = delegate;
		this.expandableListView = exListView;
		// onInitialize is overridable and runs inside the constructor, so an override runs before
		// any subclass field is assigned.
		onInitialize();
	}
	
	public AsyncTaskActivityDelegate getDelegate() {
		return delegate;
	}
	
	protected void onInitialize() {
		expandableListView.setSmoothScrollbarEnabled(true);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				AbstractExpandableListView.this.onChildClick(parent, v, groupPosition, childPosition, id);
				// Returning false leaves the click unhandled, so the list's own behaviour still
				// applies.
				return false;
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				AbstractExpandableListView.this.onGroupClick(parent, v, groupPosition, id);
				// Returning false lets the list still expand or collapse the group after the
				// subclass is told.
				return false;
			}
		});
		expandableListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AbstractExpandableListView.this.onCreateContextMenu(menu, v, menuInfo);
			}
		});
	}
	
	public void setVisible(int visibility) {
		expandableListView.setVisibility(visibility);
	}
	
	public void setAdapter(AbstractExpandableListAdapter<?, ?> listAdapter) {
		expandableListView.setAdapter(listAdapter);
	}

	public ExpandableListAdapter getAdapter() {
		// The cast fails if an adapter other than an AbstractExpandableListAdapter was set on the
		// list directly.
		return (AbstractExpandableListAdapter<?, ?>) expandableListView.getExpandableListAdapter();
	}
	
	public QueuableTaskQueue<QueuableTask> getTaskQueue() {
		// Looks the queue up in the delegate's handler, with this view as the key.
		return delegate.getTaskQueueHandler().get(this);
	}
	
	public ExpandableListView getListView() {
		return expandableListView;
	}

	public abstract void onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);

	public abstract void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

	public abstract void onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);

}
