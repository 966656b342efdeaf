/*
 * Cache hooks CacheableAsyncTask calls: onCacheTask on first start, onRetrieve and onStore on
 * worker threads, onStored afterwards.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

import java.io.IOException;

/**
 * 	缓存任务回调接口定义
 */
public interface CacheableTaskCallback<Task extends CacheableTask>
	extends StatefulTaskCallback<Task> {
	
	void onCacheTask(Task task);
	
	Object onRetrieve(Task task) throws IOException;

	void onStore(Task task, Object result) throws IOException;
	
	void onStored(Task task);
	
}
