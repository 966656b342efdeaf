package cn.com.dalvanor.yueguangbaohe.common.app;

import android.content.DialogInterface;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTaskCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The default implementation of common callback related to asynchronous task execution reporting.
 */
public class DefaultTaskCallback implements StatefulTaskCallback<StatefulTask> {

	public static final String TAG = "DefaultTaskCallback";

	/**
	 * May be a plain context delegate. Dialog and logout handling apply only when it is an
	 * AsyncTaskActivityDelegate.
	 */
	AsyncTaskContextDelegate delegate = null;

	/**
	 * Constructs by the specified delegate of {@code AsyncTaskContextDelegate}.
	 * @param delegate The delegate of {@code AsyncTaskContextDelegate}.
	 */
	public DefaultTaskCallback(AsyncTaskContextDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Notifies the user that the background processing has started.
	 * <p />
	 * In the default implementation, if the task is a critical {@link cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask},
	 * it shows a progress dialog; cancelling that dialog restarts the task queues.
	 */
	public void onStarted(final StatefulTask statefulTask) {
		// getQueuableTask casts, so every callback except onUpdated requires a QueuableTask. Any
		// other task throws ClassCastException here, before any dialog handling.
		Log.d(TAG, getQueuableTask(statefulTask).toString() + ".onStarted()");

		if (isCriticalTask(statefulTask)) {
			// Each critical start must be matched by exactly one of onCompleted, onCancelled,
			// onInterrupted or onUnauthorized, each of which dismisses once. Otherwise the shared
			// progress dialog never gets back to a count of zero.
			getDefaultDialogHandler().showProgressDialog(new DialogInterface.OnCancelListener() {
				// The progress dialog is not cancelable by the user, so this runs only when
				// cancel() is called on it. It restarts every task queue, not just the queue
				// holding this task.
				public void onCancel(DialogInterface dialog) {
					delegate.getTaskQueueHandler().onRestart();
				}
			});
		}
	}

	/**
	 * Notifies the user that the progress of the background operation has been updated.
	 */
	public void onUpdated(StatefulTask statefulTask, Object value) {

	}

	/**
	 * Notifies the user that the background operation has finished.
	 * <p />
	 * In the default implementation, if the task is a critical {@link cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask},
	 * it dismisses the progress dialog.
	 */
	public void onCompleted(StatefulTask statefulTask, Object value) {
		Log.d(TAG, getQueuableTask(statefulTask).toString() + ".onCompleted()");

		if (isCriticalTask(statefulTask)) {
			getDefaultDialogHandler().dismissProgressDialog();
		}
	}

	/**
	 * Notifies the user that the operation has been cancelled.
	 * <p />
	 * In the default implementation, if the task is a critical {@link cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask},
	 * it dismisses the progress dialog.
	 */
	public void onCancelled(StatefulTask statefulTask) {
		Log.d(TAG, getQueuableTask(statefulTask).toString() + ".onCancelled()");

		if (isCriticalTask(statefulTask)) {
			getDefaultDialogHandler().dismissProgressDialog();
		}
	}

	/**
	 * Notifies the user that the operation has been interrupted.
	 * <p />
	 * In the default implementation, if the task is a critical {@link cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask},
	 * it dismisses the progress dialog.
	 */
	public void onInterrupted(StatefulTask statefulTask, Exception e) {
		Log.d(TAG, getQueuableTask(statefulTask).toString() + ".onInterrupted()");

		if (isCriticalTask(statefulTask)) {
			getDefaultDialogHandler().dismissProgressDialog();
		}

		if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
			// Timeouts are not reported here.
		}
	}

	/**
	 * Notifies the user that the operation has been unauthorized.
	 * <p />
	 * In the default implementation, for critical tasks, it dismisses the progress dialog first, and then
	 * logs the user out.
	 */
	public void onUnauthorized(StatefulTask statefulTask) {
		Log.d(TAG, getQueuableTask(statefulTask).toString() + ".onUnauthorized()");

		// The dismissal comes first so the progress count is balanced before the activity is
		// handed to logout.
		if (isCriticalTask(statefulTask)) {
			getDefaultDialogHandler().dismissProgressDialog();
		}

		if (isCriticalTask(statefulTask)) {
			AbstractApplication application = AbstractApplication.get();
			application.logout(this.getAsyncTaskActivityDelegate().getActivity());
		}
	}

	/**
	 * Shall be called when re-login is required.
	 * @throws java.io.IOException Throws {@link java.io.IOException} on the logged-in http request error.
	 */
	public void onRelogin() throws IOException {
		AbstractApplication application = AbstractApplication.get();
		// Uses getContext, so this also works for non-activity delegates. An IOException from
		// relogin propagates to the caller.
		application.relogin(this.delegate.getContext());
	}

	/**
	 * Checks if the specified task is an instance of {@link QueuableTask}.
	 * @param statefulTask The specified task to be checked.
	 * @return Returns <code>true</code> if specified task is an instance of {@link QueuableTask}, otherwise <code>false</code>.
	 */
	protected boolean isQueuableTask(StatefulTask statefulTask) {
		return statefulTask instanceof QueuableTask;
	}

	/**
	 * Checks if the specified task is an instance of {@link QueuableTask} with priority 1, run for an activity delegate.
	 * @param statefulTask The specified task to be checked.
	 * @return Returns <code>true</code> if specified task is such a critical task, otherwise <code>false</code>.
	 */
	protected boolean isCriticalTask(StatefulTask statefulTask) {
		// All three conditions are needed, because getDefaultDialogHandler casts the delegate to
		// AsyncTaskActivityDelegate and its dialog handler to DefaultDialogHandler. Only priority
		// 1 counts; any other priority shows no progress dialog.
		return statefulTask instanceof QueuableTask
			&& getQueuableTask(statefulTask).getPriority() == QueuableTask.PRIORITY_CRITICAL
			&& this.delegate instanceof AsyncTaskActivityDelegate;
	}

	/**
	 * Casts the specified task into a {@link QueuableTask}.
	 * @param statefulTask The specified task to be cast.
	 * @return Returns the new {@link QueuableTask}.
	 */
	protected QueuableTask getQueuableTask(StatefulTask statefulTask) {
		return (QueuableTask) statefulTask;
	}

	/**
	 * Gets the delegate of asynchronous task for an Activity.
	 * @return Returns the delegate of asynchronous task for an Activity.
	 */
	protected AsyncTaskActivityDelegate getAsyncTaskActivityDelegate() {
		return (AsyncTaskActivityDelegate) this.delegate;
	}

	/**
	 * Gets the default dialog handler.
	 * @return Returns the default dialog handler.
	 */
	protected DefaultDialogHandler getDefaultDialogHandler() {
		return (DefaultDialogHandler) getAsyncTaskActivityDelegate().getDialogHandler();
	}

	/**
	 * Gets the delegate for {@code AsyncTaskContextDelegate}.
	 * @return Returns the delegate for {@code AsyncTaskContextDelegate}.
	 */
	public AsyncTaskContextDelegate getDelegate() {
		return this.delegate;
	}
}
