/*
 * Adds a cache-mode contract to a queueable task. CacheableAsyncTask reads through onRetrieve for
 * MODE_RETRIEVE_FROM_CACHE and runs the real work for MODE_UPDATE_FORCIBLY, the only mode that
 * writes the result back.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	抽象扩展任务，提供缓存机制
 */
public interface CacheableTask extends QueuableTask {
	
	/**
	 * 	从缓存读取
	 */
	public final static int MODE_RETRIEVE_FROM_CACHE = 0;
	
	/**
	 * 	强制更新
	 */
	public final static int MODE_UPDATE_FORCIBLY = 1;
	
	/**
	 * 	无缓存时更新
	 */
	public final static int MODE_UPDATE_IF_NO_CACHE = 2;
	
	/**
	 * 	开启缓存
	 */
	public CacheableTask cache(CacheableTaskCallback<CacheableTask> taskCache, int mode);
	
	/**
	 * 	获取该任务URI标识
	 */
	public String getUri();
	
	public int getMode();
	
	public void setMode(int mode);
	
	public CacheableTaskCallback<CacheableTask> getTaskCache();
}
