/*
 * Defines the status codes and control calls shared by every stateful task. PENDING and RUNNING
 * are the only states isAvailable in StatefulAsyncTask treats as live; the negative codes mark
 * cancelled, unauthorized and interrupted ends.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	有状态的任务
 */
public interface StatefulTask {

	public final static int STATUS_PENDING = 0;

	public final static int STATUS_RUNNING = 1;

	public final static int STATUS_COMPLETED = 2;

	public final static int STATUS_CANCELLED = -1;

	public final static int STATUS_UNAUTHORIZED = -2;

	public final static int STATUS_INTERRUPTED = -3;

	public StatefulTask callback(StatefulTaskCallback<StatefulTask> taskCallback);

	public boolean isAvailable();

	public boolean cancel();

	public boolean start();
	
	public int getStatuz();

	public Exception getException();

	public StatefulTaskCallback<StatefulTask> getTaskCallback();

}
