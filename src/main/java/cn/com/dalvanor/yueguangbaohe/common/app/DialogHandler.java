package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.Dialog;

/**
 * Common dialog handling interface.
 */
public interface DialogHandler {

	/**
	 * Shall be called when a dialog be created, or re-created later after being dismissed.
	 * @param id The specified id of dialog.
	 * @return Returns the created dialog, or {@code null} if the dialog has not be created.
	 */
	public Dialog onCreateDialog(int id);

	/**
	 * Shall be called when destroy related actions.
	 */
	public void onDestroyDialogs();
}
