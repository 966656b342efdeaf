package cn.com.dalvanor.yueguangbaohe.common.task.queue;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;

/**
 * Keeps one task queue per resource instance (activity, fragment, view, service) and follows
 * the owner's life cycle.
 */
public interface QueuableTaskQueueHandler {

	/** The task queue of the resource instance, created and started on first use. */
	QueuableTaskQueue<QueuableTask> get(Object context);

	/** Unmaps the task queue of the resource instance. */
	QueuableTaskQueue<QueuableTask> remove(Object context);

	void onCreate();

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	void onRestart();

	void onDestroy();
}
