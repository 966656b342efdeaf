/*
 * Adds persistent storage behind four abstract operations to the in-memory URI cache. Every stored
 * result is written out, but a unit keeps it in memory only while the stored copy is under
 * MAX_UNIT_LENGTH. Reads fall back to storage when the unit holds no result.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.cache;

import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.common.task.CacheableTask;

import java.io.IOException;

public abstract class ExternalTaskCache<T extends CacheableTask> extends
		CacheableTaskCache<T> {

	private static final long MAX_UNIT_LENGTH = 1024L * 4;

	@Override
	public synchronized Unit expand(String uri) {
		Unit unit = new Unit(uri);
		cache.put(uri, unit);
		return unit;
	}

	public abstract boolean exists(String uri) throws IOException;

	protected abstract Object load(String uri) throws IOException;

	protected abstract void save(String uri, Object result) throws IOException;

	public abstract long getLength(String uri) throws IOException;

	public class Unit extends CacheableTaskCache<T>.Unit {

		public Unit(String uri) {
			super(uri);
		}

		@Override
		public Object onRetrieve(T task) throws IOException {
			Object retrieved = super.onRetrieve(task);
			if (retrieved == null) {
				retrieved = load(task.getUri());
			}
			return retrieved;
		}

		@Override
		public void onStore(T task, Object result) throws IOException {
			save(task.getUri(), result);
			// Example: for a 10,000-byte entry, checked against the 4096-byte limit, the in-memory
			// result stays null. isCached() then relies on exists(), and getResult() loads from
			// storage on every call.
			if (getLength(task.getUri()) < MAX_UNIT_LENGTH) {
				super.onStore(task, result);
			} else {
				super.onStore(task, null);
			}
		}

		@Override
		public synchronized boolean isCached() {
			boolean flag = false;
			try {
				// An IOException from exists() is logged, and the unit then counts as not cached.
				flag = super.isCached() || exists(uri);
			} catch (IOException e) {
				Log.e("ExternalTaskCache", "isCached", e);
			}
			return flag;
		}

		@Override
		public synchronized Object getResult() {
			Object tempResult = super.getResult();
			if (tempResult == null) {
				try {
					tempResult = load(this.uri);
				} catch (IOException e) {
					Log.e("ExternalTaskCache", "getResult", e);
				}
			}
			return tempResult;
		}

	}

}
