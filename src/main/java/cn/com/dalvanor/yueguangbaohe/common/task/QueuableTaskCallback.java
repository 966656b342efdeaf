package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	预定任务回调接口定义
 */
public interface QueuableTaskCallback<Task extends QueuableTask>
	extends StatefulTaskCallback<Task> {

	/**
	 * Receives a task whose start() was deferred. Calling start() on the task again runs it.
	 */
	void onQueueTask(Task task);
	
}
