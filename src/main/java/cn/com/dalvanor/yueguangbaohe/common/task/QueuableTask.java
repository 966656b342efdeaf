package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	扩展任务，增加可预定特性
 */
public interface QueuableTask extends StatefulTask {
	
	/**
	 * 	普通优先级
	 */
	int PRIORITY_NORMAL = 0;
	
	/**
	 * 	关键优先级
	 */
	int PRIORITY_CRITICAL = 1;
	
	/**
	 * 	预定任务队列
	 */
	QueuableTask queue(QueuableTaskCallback<QueuableTask> taskQueue, int priority);
	
	/**
	 * 	获取任务优先级
	 */
	int getPriority();
	
	/**
	 * 	设置任务优先级
	 */
	void setPriority(int priority);
	
	/**
	 * 	获得任务预定队列
	 */
	QueuableTaskCallback<QueuableTask> getTaskQueue();
	
}
