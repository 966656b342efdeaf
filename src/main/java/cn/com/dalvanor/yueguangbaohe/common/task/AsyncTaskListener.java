/*
 * Receives lifecycle events of a task, each call carrying the task itself.
 * StatefulAsyncTask.onPostExecute ends a run with onCompleted, with onUnauthorized when the work
 * threw UnauthorizedException, or with onInterrupted for any other exception.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	任务监听器
 */
public interface AsyncTaskListener<Parameter, Progress, Result> {
	
	/**
	 * 	特指任务被创建且尝试执行时
	 */
    void onCreated(AsyncTask<Parameter, Progress, Result> task);
    
    public void onStarted(AsyncTask<Parameter, Progress, Result> task);
    
    public void onUpdated(AsyncTask<Parameter, Progress, Result> task, Progress ... values);
    
    public void onCompleted(AsyncTask<Parameter, Progress, Result> task, Result result);
    
    public void onCancelled(AsyncTask<Parameter, Progress, Result> task);

    public void onUnauthorized(AsyncTask<Parameter, Progress, Result> task);
    
    public void onInterrupted(AsyncTask<Parameter, Progress, Result> task, Exception e);
    
}
