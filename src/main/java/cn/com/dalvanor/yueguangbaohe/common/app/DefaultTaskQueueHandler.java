package cn.com.dalvanor.yueguangbaohe.common.app;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueueHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The default implementation of all different priority task queue maintaining.
 */
public class DefaultTaskQueueHandler implements QueuableTaskQueueHandler {

	AsyncTaskContextDelegate delegate = null;
	/**
	 * Read only when get() first creates a queue. Changing it later does not resize existing
	 * queues.
	 */
	protected int taskQueueCapacity = 0;
	/* A map maintaining all task queues for different resource instances. */
	protected Map<Object, QueuableTaskQueue<QueuableTask>> taskQueues = new HashMap<Object, QueuableTaskQueue<QueuableTask>>();

	/**
	 * Constructs by the specified delegate of {@code AsyncTaskContextDelegate} and task queue capacity.
	 * @param delegate The delegate of {@link AsyncTaskContextDelegate}.
	 * @param taskQueueCapacity The capacity of all queues.
	 */
	public DefaultTaskQueueHandler(AsyncTaskContextDelegate delegate, int taskQueueCapacity) {
		this.delegate = delegate;
		this.taskQueueCapacity = taskQueueCapacity;
	}

	/**
	 * Gets the task queue for the resource instance specified by the object.
	 */
	public QueuableTaskQueue<QueuableTask> get(Object context) {

		// Queues are created lazily, one per key as matched by equals and hashCode, and started at
		// once. A queue returned here is therefore already running.
		QueuableTaskQueue<QueuableTask> taskQueue = taskQueues.get(context);
		if(taskQueue == null) {
			taskQueue = new QueuableTaskQueue<QueuableTask>(this.taskQueueCapacity);
			taskQueues.put(context, taskQueue);

			taskQueue.start();
		}

		return taskQueue;
	}

	public QueuableTaskQueue<QueuableTask> remove(Object context) {
		// Only unmaps the queue and does not stop it. From here on the caller holds the only
		// reference.
		return taskQueues.remove(context);
	}

	/**
	 * Shall be called when this task queue handler be shown ui content.
	 * <p />
	 * In the default implementation, this method does nothing.
	 */
	public void onCreate() {

	}

	/**
	 * Shall be called when this task queue handler be active to be ready for future execution.
	 */
	public void onStart() {
		Set<Entry<Object, QueuableTaskQueue<QueuableTask>>> entries = this.taskQueues.entrySet();
		for(Entry<Object, QueuableTaskQueue<QueuableTask>> entry : entries) {

			QueuableTaskQueue<QueuableTask> taskQueue = entry.getValue();
			taskQueue.start();
		}
	}

	/**
	 * Shall be called when this task queue handler be suspended.
	 */
	public void onPause() {
		Set<Entry<Object, QueuableTaskQueue<QueuableTask>>> entries = this.taskQueues.entrySet();
		for(Entry<Object, QueuableTaskQueue<QueuableTask>> entry : entries) {

			QueuableTaskQueue<QueuableTask> taskQueue = entry.getValue();
			taskQueue.pause();
		}
	}

	/**
	 * Shall be called when this task queue handler be resumed from pause state.
	 */
	public void onResume() {
		Set<Entry<Object, QueuableTaskQueue<QueuableTask>>> entries = this.taskQueues.entrySet();
		for(Entry<Object, QueuableTaskQueue<QueuableTask>> entry : entries) {

			QueuableTaskQueue<QueuableTask> taskQueue = entry.getValue();
			taskQueue.resume();
		}
	}

	/**
	 * Shall be called when this task queue handler is no longer busy.
	 */
	public void onStop() {
		Set<Entry<Object, QueuableTaskQueue<QueuableTask>>> entries = this.taskQueues.entrySet();
		for(Entry<Object, QueuableTaskQueue<QueuableTask>> entry : entries) {

			QueuableTaskQueue<QueuableTask> taskQueue = entry.getValue();
			taskQueue.stop();
		}
	}

	/**
	 * Shall be called when this task queue handler be restarting due to stopped abnormally.
	 */
	public void onRestart() {
		Set<Entry<Object, QueuableTaskQueue<QueuableTask>>> entries = this.taskQueues.entrySet();
		for(Entry<Object, QueuableTaskQueue<QueuableTask>> entry : entries) {

			QueuableTaskQueue<QueuableTask> taskQueue = entry.getValue();
			taskQueue.restart();
		}
	}

	/**
	 * Shall be called when the resources (queue/others) used by task queue handler will be released.
	 */
	public void onDestroy() {
		// Stops every queue before clearing, so none keeps running unreferenced. The map is then
		// null, so any later get, remove or lifecycle call on this handler throws
		// NullPointerException.
		onStop();
		taskQueues.clear();
		taskQueues = null;
	}

	/**
	 * Gets the capacity of task queue.
	 * @return Returns the capacity of task queue.
	 */
	public int getTaskQueueCapacity() {
		return taskQueueCapacity;
	}

	/**
	 * Gets the delegate of all asynchronous task.
	 * @return Returns the delegate of all asynchronous task.
	 */
	public AsyncTaskContextDelegate getDelegate() {
		return this.delegate;
	}

	/**
	 * Sets the capacity of task queue.
	 * @param taskQueueCapacity The capacity of task queue.
	 */
	public void setTaskQueueCapacity(int taskQueueCapacity) {
		this.taskQueueCapacity = taskQueueCapacity;
	}
}
