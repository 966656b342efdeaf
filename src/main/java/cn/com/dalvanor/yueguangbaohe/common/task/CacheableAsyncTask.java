/*
 * Puts a cache stage in front of the queue stage of QueuableAsyncTask: the first start() hands the
 * task to the cache callback, and a later start() moves on to queuing and then execution. The mode
 * picks whether the background step reads the cache or runs the real work, and a forced update
 * writes the result back through a separate StatefulAsyncTask. Each lifecycle hook also notifies
 * taskCache.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 带有缓存功能的异步任务模型基类
 *
 * @param <Parameter>
 *            任务参数类型
 * @param <Progress>
 *            任务进度类型
 * @param <Result>
 *            任务结果类型
 */
public abstract class CacheableAsyncTask<Parameter, Progress, Result> extends
		QueuableAsyncTask<Parameter, Progress, Result> implements CacheableTask {

	protected CacheableTaskCallback<CacheableTask> taskCache = null;
	// cache() sets the mode; a task started without a cache runs its own work.
	protected int mode = MODE_UPDATE_FORCIBLY;
	/**
	 * Set on the first start() with a cache and never reset, so onCacheTask runs at most once per
	 * task.
	 */
	protected boolean isCached = false;

	public CacheableAsyncTask(
			CacheableTaskListener<Parameter, Progress, Result> taskListener,
			Parameter... parameters) {
		super(taskListener, parameters);
	}

	public CacheableTask cache(CacheableTaskCallback<CacheableTask> taskCache,
			int mode) {
		this.taskCache = taskCache;
		this.mode = mode;
		return this;
	}

	public abstract String getUri();

	/**
	 * With cache and queue both set, call one goes to onCacheTask, call two reaches
	 * QueuableAsyncTask.start and goes to onQueueTask, and call three runs the task; the first two
	 * return true.
	 */
	public boolean start() {
		// 如果设置了缓存监听则先交给缓存处理并立即返回
		if (taskCache != null && !isCached) {
			isCached = true;
			taskCache.onCacheTask(this);
		} else {
			return super.start();
		}
		return true;
	}

	protected Result doInBackground(Parameter... parameters) {

		try {
			// 如果允许从缓存获取
			if (mode == MODE_RETRIEVE_FROM_CACHE) {
				return (Result) taskCache.onRetrieve(this);
			}
			// 强制更新时执行任务
			else if (mode == MODE_UPDATE_FORCIBLY) {
				return super.doInBackground(parameters);
			}
		} catch (Exception e) {
			this.exception = e;
		}

		return null;
	}

	public boolean cancel() {
		// An available task's onCancelled, called by super.cancel(), tells the cache itself.
		if (taskCache != null && !isAvailable()) {
			taskCache.onCancelled(this);
		}
		return super.cancel();
	}

	protected void onStarted() {
		if (taskCache != null) {
			taskCache.onStarted(this);
		}
		super.onStarted();
	}

	protected void onUpdated(Progress... values) {
		if (taskCache != null) {
			taskCache.onUpdated(this, values);
		}
		super.onUpdated(values);
	}

	protected void onCompleted(final Result result) {
		super.onCompleted(result);
		if (taskCache != null) {

			taskCache.onCompleted(this, result);

			// 强制更新时异步更新到缓存
			if (getMode() == MODE_UPDATE_FORCIBLY) {
				onStore(result);
			}
			// 否则跳过缓存更新
			else {
				onStored();
				taskCache = null;
			}
		}
	}


	/**
	 * Stores on a worker thread through a new StatefulAsyncTask whose outcome is forwarded here,
	 * so a failed store calls onInterrupted on this task after onCompleted has already run.
	 */
	public void onStore(final Result result) {

		// 更新缓存
		new StatefulAsyncTask<Void, Void, Void>() {

			protected Void onExecute(Void... parameters) throws Exception {

				CacheableAsyncTask.this.taskCache.onStore(CacheableAsyncTask.this, result);

				return null;
			}

			protected void onCompleted(Void result) {
				super.onCompleted(result);

				CacheableAsyncTask.this.onStored();
			}

			protected void onInterrupted(Exception e) {
				super.onInterrupted(e);

				CacheableAsyncTask.this.onInterrupted(e);
			}

			protected void onCancelled() {
				super.onCancelled();

				CacheableAsyncTask.this.onCancelled();
			}
			protected void onUnauthorized(){
				super.onUnauthorized();
				CacheableAsyncTask.this.onUnauthorized();
			}

		}.start();
	}

	protected void onStored() {

		if (taskListener != null) {
			((CacheableTaskListener<Parameter, Progress, Result>) taskListener)
					.onStored(this);
		}

		if (taskCache != null) {
			taskCache.onStored(this);
			taskCache = null;
		}
	}

	protected void onCancelled() {
		super.onCancelled();
		if (taskCache != null) {
			taskCache.onCancelled(this);
			taskCache = null;
		}
	}

	/**
	 * The cache hears of this through onInterrupted, with the exception doInBackground stored,
	 * rather than through onUnauthorized.
	 */
	protected void onUnauthorized(){
		super.onUnauthorized();
		if(taskCache != null){
			taskCache.onInterrupted(this,this.exception);
			taskCache = null;
		}
	}

	protected void onInterrupted(Exception e) {
		super.onInterrupted(e);
		if (taskCache != null) {
			taskCache.onInterrupted(this, e);
			taskCache = null;
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public CacheableTaskCallback<CacheableTask> getTaskCache() {
		return taskCache;
	}

}
