/*
 * Lifecycle callback that StatefulAsyncTask and its subclasses notify alongside the listener,
 * passing the task itself.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

import java.io.IOException;

/**
 * 	任务状态回调接口定义
 */
public interface StatefulTaskCallback<Task extends StatefulTask> {

	public void onStarted(Task task);

	public void onUpdated(Task task, Object values);

	public void onCompleted(Task task, Object result);

	public void onCancelled(Task task);

	public void onUnauthorized(Task task);

	public void onInterrupted(Task task, Exception e);
	
	/**
	 * Called on the worker thread after an UnauthorizedException, after which onExecute is retried
	 * once.
	 */
	public void onRelogin() throws IOException ;
}
