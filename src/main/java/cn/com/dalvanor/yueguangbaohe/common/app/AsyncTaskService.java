/*
 * Service base that, on creation, builds an AsyncTaskServiceDelegate, a default task callback and
 * a DefaultTaskQueueHandler, then runs delegate.onCreate. onStart(Intent, int) passes the call to
 * delegate.onStart before the super call. onDestroy does the same, so the queue handler is stopped
 * and destroyed before the service itself.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.Service;
import android.content.Intent;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;

public abstract class AsyncTaskService extends Service {
    protected AsyncTaskServiceDelegate delegate = null;
    protected DefaultTaskCallback defaultTaskCallback = null;

    @Override
    public void onCreate() {
        super.onCreate();

        onInject();
        delegate.onCreate();
    }

    /**
     * Overrides must assign delegate, which onCreate uses right after this returns.
     */
    public void onInject() {
        delegate = new AsyncTaskServiceDelegate(this);
        defaultTaskCallback = new DefaultTaskCallback(delegate);

        delegate.setTaskQueueHandler(new DefaultTaskQueueHandler(delegate, 15));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        delegate.onStart();

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();

        super.onDestroy();
    }

    public AsyncTaskServiceDelegate getDelegate() {
        return delegate;
    }

    public QueuableTaskQueue<QueuableTask> getTaskQueue() {
        return delegate.getTaskQueueHandler().get(this);
    }

    public DefaultTaskCallback getDefaultTaskCallback() {
        return defaultTaskCallback;
    }
}
