/*
 * Adapts android.os.AsyncTask to the project's listener: each protected on* hook passes this task
 * to taskListener and does nothing when no listener is set. Subclasses call these hooks from the
 * framework lifecycle methods and override them to chain their own extra notifications.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

public abstract class AbstractAsyncTask<Parameter, Progress, Result>
		extends android.os.AsyncTask<Parameter, Progress, Result> implements AsyncTask<Parameter, Progress, Result> {

	/**
	 * Both fields stay null when the no-argument constructor is used; parameters is the array
	 * StatefulAsyncTask.start hands to executeOnExecutor.
	 */
	protected AsyncTaskListener<Parameter, Progress, Result> taskListener = null;
	protected Parameter[] parameters = null;
	
	public AbstractAsyncTask() {
	}

	public AbstractAsyncTask(AsyncTaskListener<Parameter, Progress, Result> taskListener,
			Parameter... parameters) {
		this.taskListener = taskListener;
		this.parameters = parameters;
	}
	
	protected void onCreated() {
		if (taskListener != null) {
			taskListener.onCreated(this);
		}
	}
	
	protected void onStarted() {
		if (taskListener != null) {
			taskListener.onStarted(this);
		}
	}

	@SuppressWarnings("unchecked")
	protected void onUpdated(Progress... values) {
		if (taskListener != null) {
			taskListener.onUpdated(this, values);
		}
	}

	protected void onCompleted(Result result) {
		if (taskListener != null) {
			taskListener.onCompleted(this, result);
		}
	}

	/**
	 * Overrides the framework's no-argument onCancelled, which android.os.AsyncTask also invokes
	 * after a cancelled run instead of onPostExecute.
	 */
	@Override
	protected void onCancelled() {
		if (taskListener != null) {
			taskListener.onCancelled(this);
		}
	}
	
	protected void onUnauthorized() {
		if (taskListener != null) {
			taskListener.onUnauthorized(this);
		}
	}

	protected void onInterrupted(Exception e) {
		if (taskListener != null) {
			taskListener.onInterrupted(this, e);
		}
	}
	
	public AsyncTaskListener<Parameter, Progress, Result> getTaskListener() {
		return taskListener;
	}
	
	@Override
	public Parameter[] getParameters() {
		return parameters;
	}

}
