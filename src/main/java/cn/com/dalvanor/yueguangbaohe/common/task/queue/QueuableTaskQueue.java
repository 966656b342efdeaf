/*
 * Runs queued tasks with at most capacity running at once, and is also their callback, so a
 * finished or cancelled task frees a slot. add puts available tasks in pending, and next moves
 * them to running while the queue is active and below capacity. Status starts paused, so nothing
 * runs until start or resume is called.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.queue;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTaskCallback;

import java.io.IOException;
import java.util.LinkedList;

public class QueuableTaskQueue<T extends QueuableTask> implements QueuableTaskCallback<T>, StatefulTaskQueue<T> {

	protected LinkedList<T> runningTasks = new LinkedList<T>();
	
	protected LinkedList<T> pendingTasks = new LinkedList<T>();
	
	/**
	 * Zero or less means next never starts a task.
	 */
	private int capacity = 0;
	
	private int status = STATUS_PAUSED;
	
	public QueuableTaskQueue(int capacity) {
		this.capacity = capacity;
	}
	
	@Override
	public synchronized void start() {
		status = STATUS_ACTIVE;
		next();
	}

	@Override
	public synchronized void add(T task) {
		if (task.isAvailable()) {
			pendingTasks.add(task);
			next();
		}
	}

	@Override
	public synchronized void remove(T task) {
		// Does not call next itself; the callbacks that call remove go on to call next or restart.
		if (!runningTasks.remove(task)) {
			pendingTasks.remove(task);
		}
	}

	@Override
	public synchronized void pause() {
		status = STATUS_PAUSED;
	}
	
	/**
	 * Takes pending tasks from the head, and a task whose start returns false is dropped, not
	 * retried. Example: with capacity 2, one running and three pending, one task is started; if it
	 * accepts, two run and two wait.
	 */
	protected synchronized void next() {
		switch (status) {
			case QueuableTaskQueue.STATUS_ACTIVE:
				while (!pendingTasks.isEmpty() && runningTasks.size() < capacity) {
					T task = pendingTasks.getFirst();
					pendingTasks.removeFirst();
					if (task.start()) {
						runningTasks.add(task);
					}
				}
				break;
		}
	}
	
	@Override
	public synchronized void resume() {
		switch (status) {
			case QueuableTaskQueue.STATUS_PAUSED:
				status = STATUS_ACTIVE;
				next();
				break;
		}
	}

	@Override
	public synchronized void stop() {
		switch (status) {
			case QueuableTaskQueue.STATUS_ACTIVE:
			case QueuableTaskQueue.STATUS_PAUSED:
				// stop the task queue.
				status = STATUS_PAUSED;
				// cancel the waiting and running tasks.
				LinkedList<T> tasks = new LinkedList<T>();
				tasks.addAll(pendingTasks);
				pendingTasks.clear();
				tasks.addAll(runningTasks);
				runningTasks.clear();
				// safely cancel the tasks.
				for (T task : tasks) {
					task.cancel();
				}
				break;
		}
	}

	@Override
	public synchronized void restart() {
		stop();
		start();
	}

	@Override
	public void onQueueTask(T task) {
		add(task);
	}

	@Override
	public void onStarted(T task) {
		// NO-OP
	}

	@Override
	public void onUpdated(T task, Object values) {
		// NO-OP
	}

	@Override
	public void onCompleted(T task, Object result) {
		remove(task);
		next();
	}

	@Override
	public void onCancelled(T task) {
		remove(task);
		// Cancelling a non-normal-priority task restarts the queue, which cancels every other
		// pending and running task; a normal one just frees its slot.
		if (task.getPriority() != QueuableTask.PRIORITY_NORMAL) {
			restart();
		} else {
			next();
		}
	}

	@Override
	public void onUnauthorized(T task) {
		onCancelled(task);
	}

	@Override
	public void onInterrupted(T task, Exception ex) {
		onCancelled(task);
	}
	
	@Override
	public void onRelogin() throws IOException {
		// NO-OP
	}
	
	@Override
	public int getCapacity() {
		return capacity;
	}

	@Override
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public synchronized int getStatus() {
		return status;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

}
