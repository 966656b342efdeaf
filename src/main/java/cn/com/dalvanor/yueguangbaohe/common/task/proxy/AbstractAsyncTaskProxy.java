/*
 * Holds the task queue and callback that a task proxy hands out, implementing the
 * StatefulTaskProxy accessors as plain field reads and writes. The constructor fills both fields,
 * and either setter replaces them later with no check, so whatever was passed, null included, is
 * what the getters return.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.proxy;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTaskCallback;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;

public class AbstractAsyncTaskProxy implements StatefulTaskProxy {

	protected QueuableTaskQueue<QueuableTask> taskQueue = null;
	
	protected StatefulTaskCallback<StatefulTask> taskCallback = null;
	
	public AbstractAsyncTaskProxy(QueuableTaskQueue<QueuableTask> taskQueue, StatefulTaskCallback<StatefulTask> taskCallback) {
		this.taskQueue = taskQueue;
		this.taskCallback = taskCallback;
	}

	@Override
	public QueuableTaskQueue<QueuableTask> getTaskQueue() {
		return taskQueue;
	}

	@Override
	public void setTaskQueue(QueuableTaskQueue<QueuableTask> taskQueue) {
		this.taskQueue = taskQueue;
	}

	@Override
	public StatefulTaskCallback<StatefulTask> getTaskCallback() {
		return taskCallback;
	}

	@Override
	public void setTaskCallback(StatefulTaskCallback<StatefulTask> taskCallback) {
		this.taskCallback = taskCallback;
	}

}
