/*
 * Links a pull-to-refresh view to tasks whose priority is PRIORITY_PULL_TO_REFRESH. When such a
 * queuable task starts, the view enters its refreshing state. When it completes, is cancelled, is
 * interrupted or is unauthorized, the refresh indicator is closed. Tasks that are not queuable, or
 * that have any other priority, leave the view alone. Every hook updates the view first and then
 * calls the parent callback.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import android.view.View;

import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshBase;

public class PullToRefreshTaskCallback extends DefaultTaskCallback {

	/**
	 * 下拉刷新任务优先级
	 */
	public static final int PRIORITY_PULL_TO_REFRESH = -1;
	
	/**
	 * Must be non-null by the time a priority -1 queuable task reaches any hook, since each hook
	 * calls it without a check.
	 */
	protected PullToRefreshBase<? extends View> pullToRefreshView = null;
	
	public PullToRefreshTaskCallback(AsyncTaskActivityDelegate delegate, PullToRefreshBase<? extends View> pullToRefreshView) {
		super(delegate);
		this.pullToRefreshView = pullToRefreshView;
	}
	
	@Override
	public void onStarted(StatefulTask task) {
		if (isQueuableTask(task) 
				&& getQueuableTask(task).getPriority() == PRIORITY_PULL_TO_REFRESH) {
			pullToRefreshView.setRefreshing();
		}
		super.onStarted(task);
	}
	
	@Override
	public void onCompleted(StatefulTask task, Object result) {
		if (isQueuableTask(task) 
				&& getQueuableTask(task).getPriority() == PRIORITY_PULL_TO_REFRESH) {
			// The four end-of-task hooks (completed, cancelled, interrupted, unauthorized) share
			// this one test, so the indicator closes however the task ends.
			pullToRefreshView.onRefreshComplete();
		}
		super.onCompleted(task, result);
	}
	
	@Override
	public void onCancelled(StatefulTask task) {
		if (isQueuableTask(task) 
				&& getQueuableTask(task).getPriority() == PRIORITY_PULL_TO_REFRESH) {
			pullToRefreshView.onRefreshComplete();
		}
		super.onCancelled(task);
	}
	
	@Override
	public void onInterrupted(StatefulTask task, Exception e) {
		if (isQueuableTask(task) 
				&& getQueuableTask(task).getPriority() == PRIORITY_PULL_TO_REFRESH) {
			pullToRefreshView.onRefreshComplete();
		}
		super.onInterrupted(task, e);
	}
	
	@Override
	public void onUnauthorized(StatefulTask task) {
		if (isQueuableTask(task) 
				&& getQueuableTask(task).getPriority() == PRIORITY_PULL_TO_REFRESH) {
			pullToRefreshView.onRefreshComplete();
		}
		super.onUnauthorized(task);
	}
}
