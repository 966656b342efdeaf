/*
 * Runs QueuableAsyncTask instances built by task through an AsyncTaskFragment, its dialog handler
 * and an AsyncTaskService, recording each step in heard. runTasksInline makes each task's
 * background body run at once on the calling thread. Completion and cancellation callbacks only
 * appear after the main looper is idled, so the asserts before and after idle separate "ran"
 * entries from "done" or "cancelled" ones. The fragment tests attach the fragment with commitNow
 * before using its queue, default callback or delegate's dialog handler.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import cn.com.dalvanor.yueguangbaohe.common.task.AsyncTask;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableAsyncTask;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Queued tasks run for a fragment (with its dialogs) and for AsyncTaskService. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskComponentsTest {

    /**
     * Public and static so Robolectric can instantiate it; onBind returns null because the tests
     * only start the service.
     */
    public static class TaskService extends AsyncTaskService {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * JUnit makes a new test instance per test, so this list starts empty each time.
     */
    List<String> heard = new ArrayList<>();

    /**
     * The task's result is "done " + word; on cancel the listener reads the word back from the
     * task's parameters.
     */
    private QueuableAsyncTask<String, Void, String> task(String word) {
        return new QueuableAsyncTask<String, Void, String>(new DefaultTaskListener<String, Void, String>() {
            public void onCompleted(AsyncTask<String, Void, String> task, String result) {
                heard.add(result);
            }
            public void onCancelled(AsyncTask<String, Void, String> task) {
                heard.add("cancelled " + task.getParameters()[0]);
            }
        }, word) {
            protected String onExecute(String... words) {
                heard.add("ran " + words[0]);
                return "done " + words[0];
            }
        };
    }

    @Before
    public void runTasksInline() {
        // Each background body runs inline, so "ran ..." is recorded before start() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void criticalTaskOfAFragmentShowsProgressUntilItCompletes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AsyncTaskFragment fragment = new AsyncTaskFragment();
        // commitNow attaches the fragment synchronously, so its task queue and dialog delegate are
        // usable on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tasks").commitNow();

        // Critical priority is what makes the fragment's default callback show the progress dialog
        // while the task is pending.
        task("load").queue(fragment.getTaskQueue(), QueuableTask.PRIORITY_CRITICAL)
                .callback(fragment.defaultTaskCallback).start();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在处理，请稍候…", shadowOf(progress).getMessage().toString());

        // Delivers the completion, which records "done load" and dismisses the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ran load, done load]", heard.toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void inputDialogValidatesEitherButtonBeforeItsClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AsyncTaskFragment fragment = new AsyncTaskFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tasks").commitNow();
        // Cast to the concrete handler to reach its inputDialogHandler field for the EditText.
        DefaultDialogHandler handler = (DefaultDialogHandler) fragment.delegate.getDialogHandler();

        AlertDialog dialog = (AlertDialog) handler.showInputDialog("Name: ", "Tom",
                new InputDialogHandler.OnClickListener() {
                    public boolean onValidate(DialogInterface d, EditText text, int buttonId) {
                        heard.add("validate " + buttonId + " " + text.getText());
                        return text.length() > 0;
                    }
                    public void onClick(DialogInterface d, EditText text, int buttonId) {
                        heard.add("click " + buttonId + " " + text.getText());
                    }
                });
        EditText field = handler.inputDialogHandler.getEditText();
        // The title is asserted as "Name: yueguangbaohe"; the initial text "Tom" goes into the
        // field, not the title.
        assertEquals("Name: yueguangbaohe", shadowOf(dialog).getTitle().toString());
        assertEquals("Tom", field.getText().toString());

        assertTrue(dialog.isShowing());

        // A refused field keeps the dialog open, for Cancel as for OK.
        field.setText("");
        // Negative is -2 and positive is -1; with the field empty, onValidate returns false for
        // both, so neither reaches onClick and the dialog stays up.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        field.setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Three validations (Cancel empty, OK empty, OK "Ann") and one click, only for the
        // accepted OK.
        assertEquals("[validate -2 , validate -1 , validate -1 Ann, click -1 Ann]", heard.toString());
    }

    @Test
    public void exitDialogShowsItsMessageAndHandsEachButtonToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AsyncTaskFragment fragment = new AsyncTaskFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tasks").commitNow();
        DefaultDialogHandler handler = (DefaultDialogHandler) fragment.delegate.getDialogHandler();

        AlertDialog dialog = (AlertDialog) handler.showExitDialog("Leave?", (d, which) -> heard.add("button " + which));
        assertTrue(dialog.isShowing());
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        // Neutral is -3 in DialogInterface, and that value is passed to the listener as which.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[button -3]", heard.toString());
    }

    @Test
    public void serviceRunsQueuedTasksAtMostCapacityAtOnce() {
        // startCommand(0, 1) passes flags 0 and startId 1, so the service is started rather than
        // bound.
        TaskService service = Robolectric.buildService(TaskService.class).create().startCommand(0, 1).get();
        QueuableTaskQueue<QueuableTask> queue = service.getTaskQueue();

        // Sixteen tasks, one more than the queue takes at once.
        for (int i = 1; i <= 16; i++) {
            task("t" + i).queue(queue, QueuableTask.PRIORITY_NORMAL).callback(service.getDefaultTaskCallback()).start();
        }
        // The queue holds 15: the sixteenth waits until one of them has completed.
        assertFalse(heard.contains("ran t16"));
        // 15 entries, all "ran" lines from the first 15 tasks; their "done" lines wait for the
        // looper.
        assertEquals(15, heard.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("ran t16"));
        assertTrue(heard.contains("done t16"));
        // After idle all 16 ran and completed: 16 "ran" plus 16 "done" make 32.
        assertEquals(32, heard.size());
    }

    @Test
    public void destroyingTheServiceCancelsItsUnfinishedTask() {
        ServiceController<TaskService> controller = Robolectric.buildService(TaskService.class).create().startCommand(0, 1);
        TaskService service = controller.get();
        task("late").queue(service.getTaskQueue(), QueuableTask.PRIORITY_NORMAL)
                .callback(service.getDefaultTaskCallback()).start();

        // The background body already ran inline, but its completion had not yet been delivered;
        // destroying first turns it into onCancelled instead of onCompleted.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ran late, cancelled late]", heard.toString());
    }
}
