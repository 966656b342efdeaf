package cn.com.dalvanor.yueguangbaohe.common.app;

import cn.com.dalvanor.yueguangbaohe.common.task.AbstractAsyncTaskListener;
import cn.com.dalvanor.yueguangbaohe.common.task.AsyncTask;
import cn.com.dalvanor.yueguangbaohe.common.task.CacheableTaskListener;

/**
 * The default implementation of {@link CacheableTaskListener} for an asynchronous task request.
 */
public abstract class DefaultTaskListener<Parameter, Progress, Result> extends AbstractAsyncTaskListener<Parameter, Progress, Result> implements CacheableTaskListener<Parameter, Progress, Result> {

	/**
	 * Once the operation result be stored into local or a cache service, the listener callback method such as
	 * onStored() would be called.
	 * <p />
	 * In the default implementation, this method does nothing.
	 */
	public void onStored(AsyncTask<Parameter, Progress, Result> task) {

	}
}
