/*
 * Declares the contract for an object that carries a queue of QueuableTask items and a
 * StatefulTaskCallback, each exposed through a getter and a matching setter so both can be swapped
 * after construction.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.proxy;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTaskCallback;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;

public interface StatefulTaskProxy {
	
	public QueuableTaskQueue<QueuableTask> getTaskQueue();
	
	public void setTaskQueue(QueuableTaskQueue<QueuableTask> taskQueue);
	
	public StatefulTaskCallback<StatefulTask> getTaskCallback();
	
	public void setTaskCallback(StatefulTaskCallback<StatefulTask> taskCallback);
	
}
