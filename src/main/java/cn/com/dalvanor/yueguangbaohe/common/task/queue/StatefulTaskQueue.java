/*
 * Defines the lifecycle and capacity contract of a task queue that is also a callback for its own
 * tasks; its status is one of the two int constants, active or paused.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.queue;

import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTaskCallback;

public interface StatefulTaskQueue<T extends StatefulTask> extends StatefulTaskCallback<T> {

	public static final int STATUS_ACTIVE = 1;
	
	public static final int STATUS_PAUSED = 0;
	
	public void start();

	public void add(T task);

	public void pause();
	
	public void remove(T task);
	
	public void resume();
	
	public void stop();

	public void restart();
	
	public int getCapacity();
	
	public void setCapacity(int capacity);
	
	public int getStatus();
	
}
