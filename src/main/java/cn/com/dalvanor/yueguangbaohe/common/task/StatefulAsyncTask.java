/*
 * Tracks a status and drives the android.os.AsyncTask lifecycle: start() fires onCreated and
 * queues the work on THREAD_POOL_EXECUTOR, onPreExecute marks the task running, doInBackground
 * calls the subclass's onExecute, and onPostExecute turns the result or stored exception into
 * onCompleted, onUnauthorized or onInterrupted. Each end hook notifies taskCallback and then
 * clears it.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

import android.content.res.Resources;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.common.exception.InternalServerErrorException;
import cn.com.dalvanor.yueguangbaohe.common.exception.UnauthorizedException;

/**
 * 	带状态的异步任务基类
 * 
 * @see AsyncTask
 */
public abstract class StatefulAsyncTask<Parameter, Progress, Result>
		extends AbstractAsyncTask<Parameter, Progress, Result> implements StatefulTask {
	
	public static final String TAG= "StatefulAsyncTask";

	protected StatefulTaskCallback<StatefulTask> taskCallback = null;
	/**
	 * Written on the worker thread by doInBackground and read in onPostExecute, where null means
	 * success.
	 */
	protected Exception exception = null;
	protected int status = STATUS_PENDING;
	public StatefulAsyncTask() {
	}

	public StatefulAsyncTask(
			StatefulTaskListener<Parameter, Progress, Result> taskListener,
			Parameter... parameters) {
		super(taskListener, parameters);
	}

	@Override
	public StatefulTask callback(StatefulTaskCallback<StatefulTask> taskCallback) {
		this.taskCallback = taskCallback;
		return this;
	}
	
	@Override
	public boolean isAvailable() {
		return (status == STATUS_PENDING || status == STATUS_RUNNING)
				&& !this.isCancelled();
	}
	
	/**
	 * Returns true while the task is pending or running and false once it has ended or been
	 * cancelled; once onPreExecute has moved status to RUNNING, another call does nothing.
	 */
	@Override
	public boolean start() {
		if (isAvailable()) {

			// 加入线程队列等待执行
			if (status == STATUS_PENDING) {
				// 记录任务创建
				super.onCreated();
				super.executeOnExecutor(THREAD_POOL_EXECUTOR,
						this.parameters);
			}
			// 任务已执行
			else if (status == STATUS_RUNNING) {
				// Nothing
			}

			return true;
		}

		return false;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// 记录任务开始
		onStarted();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(Parameter... parameters) {
		try {
			return onExecute(parameters);
		} catch(UnauthorizedException ue){
			if(getTaskCallback()!=null){
				try{
					getTaskCallback().onRelogin();
					return onExecute(parameters);
				}catch(UnauthorizedException e){
					Log.e(TAG, "doInBackground:UnauthorizedException", e);
					this.exception=ue;
				}catch (Exception e) {
					Log.e(TAG, "doInBackground:UnauthorizedException", e);
					this.exception = e;
				}
			}else {
				Log.e(TAG, "doInBackground:UnauthorizedException", ue);
				this.exception=ue;
			}
		}catch (InternalServerErrorException ie) {
			Log.e(TAG, "doInBackground:InternalServerErrorException", ie);
			this.exception = ie;
		}catch (Resources.NotFoundException ne) {
			Log.e(TAG, "doInBackground:NotFoundException", ne);
			this.exception = ne;
		}
		catch (Exception e) {
			Log.e(TAG, "doInBackground:Exception", e);
			this.exception = e;
		}
		// 发生异常时在onPostExecute中处理
		return null;
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		onUpdated(values);
	}
	
	@Override
	protected final void onPostExecute(Result result) {
		// Final, so every subclass ends through this dispatch: UnauthorizedException leads to
		// onUnauthorized and any other exception to onInterrupted.
		if (this.exception == null) {
			onCompleted(result);
		}
		else {
			if (this.exception instanceof UnauthorizedException) {
				onUnauthorized();
			} else {
				onInterrupted(this.exception);
			}
		}
	}

	protected abstract Result onExecute(Parameter... parameters) throws Exception;

	@Override
	public boolean cancel() {
		if(isAvailable()){
			onCancelled();
			return cancel(true);
		}
		return true;
	}

	@Override
	protected void onStarted() {
		// Only the first move out of PENDING notifies the listener; the callback is told on every
		// call.
		if (status == STATUS_PENDING) {
			status = STATUS_RUNNING;
			super.onStarted();
		}
		if (taskCallback != null) {
			taskCallback.onStarted(this);
		}
	}

	@Override
	protected void onUpdated(Progress... values) {
		super.onUpdated(values);
		if (taskCallback != null) {
			taskCallback.onUpdated(this, values);
		}
	}
	
	@Override
	protected void onCompleted(Result result) {
		if (taskCallback != null) {
			taskCallback.onCompleted(this, result);
			taskCallback = null;
		}
		if (status != STATUS_COMPLETED) {
			status = STATUS_COMPLETED;
			super.onCompleted(result);
		}
	}
	
	@Override
	protected void onCancelled() {
		if (taskCallback != null) {
			taskCallback.onCancelled(this);
			taskCallback = null;
		}
		if (status != STATUS_CANCELLED) {
			status = STATUS_CANCELLED;
			super.onCancelled();
		}
	}
	
	@Override
	protected void onUnauthorized() {
		if (taskCallback != null) {
			taskCallback.onUnauthorized(this);
			taskCallback = null;
		}
		// Skipped only when the task was already interrupted; otherwise the status becomes
		// UNAUTHORIZED.
		if(status!=STATUS_INTERRUPTED){
			status = STATUS_UNAUTHORIZED;
			super.onUnauthorized();
		}
	}

	
	@Override
	protected void onInterrupted(Exception exception) {
		if (taskCallback != null) {
			taskCallback.onInterrupted(this, exception);
			taskCallback = null;
		}
		if(status!=STATUS_INTERRUPTED){
			status = STATUS_INTERRUPTED;
			super.onInterrupted(exception);
		}
	}

	@Override
	public Parameter[] getParameters() {
		return parameters;
	}

	@Override
	public int getStatuz() {
		return status;
	}
	
	@Override
	public Exception getException() {
		return this.exception;
	}
	
	@Override
	public StatefulTaskCallback<StatefulTask> getTaskCallback() {
		return this.taskCallback;
	}

}
