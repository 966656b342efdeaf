/*
 * Lets a task be handed to a queue callback before it runs: the first start() with a queue set
 * passes the task to onQueueTask and returns true, and any later start() runs it through
 * StatefulAsyncTask. Lifecycle hooks also notify the queue, and each end event clears taskQueue so
 * the queue hears of the end once.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

public abstract class QueuableAsyncTask<Parameter, Progress, Result> extends
		StatefulAsyncTask<Parameter, Progress, Result> implements QueuableTask {

	protected int priority = PRIORITY_NORMAL;
	protected QueuableTaskCallback<QueuableTask> taskQueue = null;
	/**
	 * Never reset, so the task is offered to the queue at most once.
	 */
	protected boolean isQueued = false;

	public QueuableAsyncTask(
			QueuableTaskListener<Parameter, Progress, Result> taskListener,
			Parameter... parameters) {
		super(taskListener, parameters);
		this.taskQueue = null;
		this.priority = PRIORITY_NORMAL;
	}

	@Override
	public QueuableTask queue(QueuableTaskCallback<QueuableTask> taskQueue,
			int priority) {

		this.taskQueue = taskQueue;
		this.priority = priority;

		return this;
	}

	@Override
	public boolean start() {

		// 如果设置预定则优先尝试加入队列并立即返回
		if (taskQueue != null && !isQueued) {
			// 加入队列以便后续取出执行
			isQueued = true;
			taskQueue.onQueueTask(this);
		} // 否则尝试立即执行
		else {
			return super.start();
		}

		return true;
	}

	/**
	 * The queue hears of the start before the status change, the listener and the status callback
	 * in the superclass chain.
	 */
	protected void onStarted() {
		if (taskQueue != null) {
			taskQueue.onStarted(this);
		}
		super.onStarted();
	}

	protected void onUpdated(Progress... values) {
		if (taskQueue != null) {
			taskQueue.onUpdated(this, values);
		}
		super.onUpdated(values);
	}

	protected void onCompleted(Result result) {
		// The listener and status callback are notified before the queue, which is then dropped.
		super.onCompleted(result);

		if (taskQueue != null) {
			taskQueue.onCompleted(this, result);
			taskQueue = null;
		}
	}

	protected void onCancelled() {
		super.onCancelled();
		if (taskQueue != null) {
			taskQueue.onCancelled(this);
			taskQueue = null;
		}
	}

	protected void onUnauthorized() {
		super.onUnauthorized();
		if (taskQueue != null) {
			taskQueue.onUnauthorized(this);
			taskQueue = null;
		}
	}

	protected void onInterrupted(Exception e) {
		super.onInterrupted(e);
		if (taskQueue != null) {
			taskQueue.onInterrupted(this, e);
			taskQueue = null;
		}
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public QueuableTaskCallback<QueuableTask> getTaskQueue() {
		return this.taskQueue;
	}

}
