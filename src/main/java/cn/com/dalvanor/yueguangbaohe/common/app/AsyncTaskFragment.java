/*
 * Fragment base that builds an AsyncTaskActivityDelegate for its host activity and passes its
 * lifecycle on to it, each call made before the matching super call. onCreate runs onInject first,
 * so the delegate, its dialog handler, its queue handler and the default callback all exist before
 * delegate.onCreate reaches the queue handler. The delegate's onPause only logs, so the queue is
 * paused in onStop.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;

public class AsyncTaskFragment extends Fragment {
    public static final String TAG = "AsyncTaskFragment";

    protected AsyncTaskActivityDelegate delegate = null;
    protected DefaultTaskCallback defaultTaskCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onInject();
        delegate.onCreate();
    }

    /**
     * Subclasses that override this must still assign delegate, since every lifecycle method
     * dereferences it.
     */
    protected void onInject() {
        delegate = new AsyncTaskActivityDelegate(getActivity());

        delegate.setDialogHandler(new DefaultDialogHandler(delegate));
        delegate.setTaskQueueHandler(new DefaultTaskQueueHandler(delegate, 15));

        defaultTaskCallback = new DefaultTaskCallback(delegate);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        delegate.onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();

        super.onResume();
    }

    @Override
    public void onStart() {
        delegate.onStart();

        super.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();

        super.onStop();
    }

    public AsyncTaskActivityDelegate getDelegate() {
        return delegate;
    }

    /**
     * Asks the delegate's queue handler for the queue tied to this fragment.
     */
    public QueuableTaskQueue<QueuableTask> getTaskQueue() {
        return delegate.getTaskQueueHandler().get(this);
    }

    protected void restartTaskQueue() {
        // Restarts only when the queue is not STATUS_ACTIVE, so an active queue is left running.
        if (getTaskQueue().getStatus() != QueuableTaskQueue.STATUS_ACTIVE) {
            getTaskQueue().restart();
        }
    }
}
