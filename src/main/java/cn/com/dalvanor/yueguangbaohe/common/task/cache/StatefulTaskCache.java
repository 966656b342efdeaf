/*
 * Declares a cache of per-URI units, each of which queues tasks for one URI and reports its stored
 * result and a status from the constants below.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.cache;

import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTaskCallback;

public interface StatefulTaskCache<T extends StatefulTask> extends
		StatefulTaskCallback<T> {

	/**
	 * These are the values returned by getStatus() for a unit and by getStatus(uri) for a URI's
	 * unit.
	 */
	public static final int STATUS_INITIAL = 0;
	public static final int STATUS_UPDATING = 1;
	public static final int STATUS_CACHED = 2;
	public static final int STATUS_INTERRUPTED = -3;

	public int getStatus(String uri);

	public Object getResult(String uri);

	public void cacheTask(T task);

	public Unit<T> get(String uri);

	public Unit<T> expand(String uri);

	public void remove(String uri);

	public void clear();

	public interface Unit<T extends StatefulTask> extends
			StatefulTaskCallback<T> {

		public void next();

		public void add(T task);

		public void remove(T task);

		public void roll();

		public void clear();

		public String getUri();

		public boolean isCached();

		public int getStatus();

		public Object getResult();

	}

}
