/*
 * Groups tasks by URI so that one task fetches a resource while the others wait and then read the
 * stored result. Each lifecycle callback is looked up by the task's URI and forwarded to that
 * URI's unit, which is created on first use. A unit keeps a pending queue, a running list, the
 * result and a status. next() decides what to start, and onStore followed by onStored records the
 * result and releases the waiting tasks.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.cache;

import cn.com.dalvanor.yueguangbaohe.common.task.CacheableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.CacheableTaskCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class CacheableTaskCache<T extends CacheableTask> implements
		CacheableTaskCallback<T>, StatefulTaskCache<T> {

	protected Map<String, Unit> cache = new LinkedHashMap<String, Unit>();

	// These three do not hold the cache's lock while they call into a unit: a unit holds its own
	// lock when it calls back into the cache (get, exists), so that order would deadlock.
	@Override
	public int getStatus(String uri) {
		Unit unit = get(uri);
		return unit.getStatus();
	}

	@Override
	public Object getResult(String uri) {
		Unit unit = get(uri);
		return unit.getResult();
	}

	@Override
	public void cacheTask(T task) {
		if (task.isAvailable()) {
			Unit unit = get(task.getUri());
			unit.add(task);
		}
	}

	@Override
	public synchronized Unit get(String uri) {
		Unit unit = cache.get(uri);
		// A missing URI gets a new unit, so get() never returns null and every callback has a unit
		// to forward to.
		if (unit == null) {
			unit = expand(uri);
		}
		return unit;
	}

	@Override
	public synchronized Unit expand(String uri) {
		// Puts the new unit in unconditionally, replacing any unit already stored under the URI;
		// get() only calls this when none is present.
		Unit unit = new Unit(uri);
		cache.put(uri, unit);
		return unit;
	}

	@Override
	public synchronized void remove(String uri) {
		Unit unit = cache.get(uri);
		if (unit != null) {
			// The unit's tasks are cancelled before it leaves the map, and a later get() for the
			// same URI builds a fresh unit with no result.
			unit.clear();
			cache.remove(uri);
		}
	}

	@Override
	public synchronized void clear() {
		if (!cache.isEmpty()) {
			for (Unit unit : cache.values()) {
				unit.clear();
			}
			cache.clear();
		}
	}

	@Override
	public void onCacheTask(T task) {
		cacheTask(task);
	}

	@Override
	public void onStarted(T task) {
		Unit unit = get(task.getUri());
		unit.onStarted(task);
	}

	@Override
	public void onUpdated(T task, Object values) {
		Unit unit = get(task.getUri());
		unit.onUpdated(task, values);
	}

	@Override
	public void onCompleted(T task, Object result) {
		Unit unit = get(task.getUri());
		unit.onCompleted(task, result);
	}

	@Override
	public void onStored(T task) {
		Unit unit = get(task.getUri());
		unit.onStored(task);
	}

	@Override
	public void onCancelled(T task) {
		Unit unit = get(task.getUri());
		unit.onCancelled(task);
	}

	@Override
	public void onInterrupted(T task, Exception e) {
		Unit unit = get(task.getUri());
		unit.onInterrupted(task, e);
	}

	@Override
	public void onUnauthorized(T task) {
		Unit unit = get(task.getUri());
		unit.onUnauthorized(task);
	}

	@Override
	public Object onRetrieve(T task) throws IOException {
		Unit unit = get(task.getUri());
		return unit.onRetrieve(task);
	}

	@Override
	public void onStore(T task, Object result) throws IOException {
		Unit unit = get(task.getUri());
		unit.onStore(task, result);
	}

	@Override
	public void onRelogin() throws IOException {

	}

	/**
	 * Every unit method locks the unit itself, so queue changes and callbacks for one URI run one
	 * at a time.
	 */
	public class Unit implements StatefulTaskCache.Unit<T>,
			CacheableTaskCallback<T> {

		protected String uri = null;

		protected LinkedList<T> runningTasks = new LinkedList<T>();

		protected LinkedList<T> pendingTasks = new LinkedList<T>();

		protected Object result = null;

		protected int status = STATUS_INITIAL;

		public Unit(String uri) {
			this.uri = uri;
			// result is still null while the constructor runs, so a new unit always begins in
			// STATUS_INITIAL.
			this.status = this.result != null ? STATUS_CACHED : STATUS_INITIAL;
		}

		@Override
		public synchronized void next() {
			// Examines only the head of the pending queue and recurses after removing it. Example:
			// with no result yet, tasks A then B arrive in UPDATE_IF_NO_CACHE. A is switched to
			// UPDATE_FORCIBLY and started, and status becomes STATUS_UPDATING. B then hits the
			// early return and waits until roll() starts it as a reader.
			if (!pendingTasks.isEmpty()) {
				T task = pendingTasks.getFirst();
				if (task.isAvailable()) {
					if (getStatus() == STATUS_UPDATING) {
						return;
					}

					// With a result present, only RETRIEVE_FROM_CACHE and UPDATE_IF_NO_CACHE tasks
					// are served, and the latter is rewritten to RETRIEVE_FROM_CACHE so it reads
					// instead of fetching.
					if (isCached() && task.getMode() != CacheableTask.MODE_UPDATE_FORCIBLY) {
						if (isCached()
								&& (task.getMode() == CacheableTask.MODE_RETRIEVE_FROM_CACHE || task.getMode() == CacheableTask.MODE_UPDATE_IF_NO_CACHE)) {
							pendingTasks.remove(task);
							task.setMode(CacheableTask.MODE_RETRIEVE_FROM_CACHE);
							if (task.start()) {
								runningTasks.add(task);
								next();
								return;
							}
						}
					} else if (task.getMode() == CacheableTask.MODE_UPDATE_FORCIBLY || task.getMode() == CacheableTask.MODE_UPDATE_IF_NO_CACHE) {
						pendingTasks.remove(task);
						task.setMode(CacheableTask.MODE_UPDATE_FORCIBLY);
						if (task.start()) {
							status = STATUS_UPDATING;
							runningTasks.add(task);
							return;
						}
					}
					task.cancel();
				}
				next();
			}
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
			// next() removes a task from pendingTasks before adding it to runningTasks, so the
			// running list is searched only when the pending one did not hold the task.
			if (!pendingTasks.remove(task)) {
				runningTasks.remove(task);
			}
		}

		@Override
		public synchronized void roll() {
			// Runs once a result is stored and starts every waiting task as a cache reader. Any
			// task whose start() fails is simply dropped when the queue is cleared.
			for (T task : pendingTasks) {
				task.setMode(CacheableTask.MODE_RETRIEVE_FROM_CACHE);
				if (task.start()) {
					runningTasks.add(task);
				}
			}
			pendingTasks.clear();
		}

		@Override
		public synchronized void clear() {
			// Both lists are emptied before any task is cancelled, and the loop walks a copy, so
			// it does not depend on the unit's lists during cancellation.
			LinkedList<T> tasks = new LinkedList<T>();
			tasks.addAll(pendingTasks);
			pendingTasks.clear();
			tasks.addAll(runningTasks);
			runningTasks.clear();
			for (T task : tasks) {
				task.cancel();
			}
		}

		@Override
		public synchronized void onCacheTask(T task) {
			add(task);
		}

		@Override
		public synchronized void onStarted(T task) {

		}

		@Override
		public synchronized void onUpdated(T task, Object values) {

		}

		@Override
		public synchronized void onCompleted(T task, Object result) {

		}

		@Override
		public synchronized void onStored(T task) {
			// Marks the unit cached, drops the finished task and releases the waiting tasks as
			// readers; onStore has already set the result.
			this.status = STATUS_CACHED;
			remove(task);
			roll();
		}

		@Override
		public synchronized void onCancelled(T task) {
			remove(task);
			// Only a cancelled updater frees the unit. Status falls back to STATUS_CACHED or
			// STATUS_INITIAL depending on whether a result exists, and next() lets the head of the
			// queue take over the update.
			if (getStatus() == STATUS_UPDATING && task.getMode() == CacheableTask.MODE_UPDATE_FORCIBLY) {
				status = isCached() ? STATUS_CACHED : STATUS_INITIAL;
				next();
			}
		}

		@Override
		public synchronized void onUnauthorized(T task) {
			remove(task);
			// A failed updater marks the unit STATUS_INTERRUPTED and cancels every pending and
			// running task instead of handing the update on.
			if (getStatus() == STATUS_UPDATING && task.getMode() == CacheableTask.MODE_UPDATE_FORCIBLY) {
				status = STATUS_INTERRUPTED;
				clear();
			}

		}

		@Override
		public synchronized void onInterrupted(T task, Exception e) {
			onUnauthorized(task);
		}

		@Override
		public synchronized Object onRetrieve(T task) throws IOException {
			return result;
		}

		@Override
		public synchronized void onStore(T task, Object result)
				throws IOException {
			this.result = result;
		}

		@Override
		public synchronized void onRelogin() throws IOException {

		}

		@Override
		public synchronized String getUri() {
			return uri;
		}

		@Override
		public synchronized boolean isCached() {
			return this.result != null;
		}

		@Override
		public synchronized int getStatus() {
			return status;
		}

		@Override
		public synchronized Object getResult() {
			return result;
		}

	}

}
