/*
 * Adds onStored, fired after CacheableAsyncTask writes or skips its cache update.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	缓存任务监听
 */
public interface CacheableTaskListener<Parameter, Progress, Result> extends QueuableTaskListener<Parameter, Progress, Result> {
	
	void onStored(AsyncTask<Parameter, Progress, Result> task);
	
}
