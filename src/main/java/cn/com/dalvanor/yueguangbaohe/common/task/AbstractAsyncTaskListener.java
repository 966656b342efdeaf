/*
 * Gives every AsyncTaskListener callback an empty body, so a caller can subclass it and override
 * only the events it needs; all other notifications are ignored.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

public class AbstractAsyncTaskListener<Parameter, Progress, Result>
		implements AsyncTaskListener<Parameter, Progress, Result> {
	public void onCreated(AsyncTask<Parameter, Progress, Result> task) {
	};
	public void onStarted(AsyncTask<Parameter, Progress, Result> task) {
	};
	public void onUpdated(AsyncTask<Parameter, Progress, Result> task, Progress ... values) {
	};
	public void onCompleted(AsyncTask<Parameter, Progress, Result> task, Result result) {
	};
	public void onCancelled(AsyncTask<Parameter, Progress, Result> task) {
	};
	public void onUnauthorized(AsyncTask<Parameter, Progress, Result> task) {
	};
	public void onInterrupted(AsyncTask<Parameter, Progress, Result> task, Exception exception) {
	};
}
