/*
 * Base delegate that logs each lifecycle callback with the context's toString and passes it on to
 * an optional QueuableTaskQueueHandler. onCreate takes the handler through create and then start.
 * onStart and onRestart resume it, onStop pauses it, and onDestroy stops and then destroys it;
 * onPause and onResume only log. The handler must be set before onCreate to receive the create and
 * start calls.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import android.content.Context;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueueHandler;

public class AsyncTaskContextDelegate {
    public static final String TAG = "AsyncTaskContextDelegate";
    protected Context context = null;
    /**
     * Null until setTaskQueueHandler is called; each lifecycle method checks for null before
     * passing the call on, so with no handler they only log.
     */
    protected QueuableTaskQueueHandler taskQueueHandler = null;

    public AsyncTaskContextDelegate(Context context) {
        this.context = context;
    }

    protected void onCreate() {
        // context must be non-null, since toString is called on it for the log line.
        Log.d(TAG, new StringBuilder(context.toString()).append(".onCreate()").toString());

        if (taskQueueHandler != null) {
            taskQueueHandler.onCreate();
            taskQueueHandler.onStart();
        }
    }

    public void onStart() {
        Log.d(TAG, new StringBuilder(context.toString()).append(".onStart()").toString());

        if (taskQueueHandler != null) {
            taskQueueHandler.onResume();
        }
    }

    protected void onPause() {
        Log.d(TAG, new StringBuilder(context.toString()).append(".onPause()").toString());
    }

    protected void onResume() {
        Log.d(TAG, new StringBuilder(context.toString()).append(".onResume()").toString());
    }

    protected void onStop() {
        Log.d(TAG, new StringBuilder(context.toString()).append(".onStop()").toString());

        if (taskQueueHandler != null) {
            taskQueueHandler.onPause();
        }
    }

    protected void onDestroy() {
        Log.d(TAG, new StringBuilder(context.toString()).append(".onDestroy()").toString());

        if (taskQueueHandler != null) {
            taskQueueHandler.onStop();
            taskQueueHandler.onDestroy();
        }
    }

    protected void onRestart() {
        Log.d(TAG, new StringBuilder(context.toString()).append(".onRestart()").toString());

        if (taskQueueHandler != null) {
            taskQueueHandler.onResume();
        }
    }

    public Context getContext() {
        return context;
    }

    public QueuableTaskQueueHandler getTaskQueueHandler() {
        return taskQueueHandler;
    }

    public void setTaskQueueHandler(QueuableTaskQueueHandler taskQueueHandler) {
        this.taskQueueHandler = taskQueueHandler;
    }
}
