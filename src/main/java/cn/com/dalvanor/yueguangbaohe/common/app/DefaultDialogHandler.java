package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.com.dalvanor.yueguangbaohe.R;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * The default implementation of the all dialog handling.
 */
public class DefaultDialogHandler implements DialogHandler {

	/**
	 * {@code DefaultDialogHandler} defines five identifiers for Dialogs: progress, alert, confirm, input and exit.
	 * The identifiers of progress, alert, confirm, input and exit are defined as following:
	 *   -1 for the progress, -2 for alert, -3 for confirm, -4 for input and -9 for exit.
	 */
	public static final int DIALOG_ID_PROGRESS = -1;
	public static final int DIALOG_ID_ALERT   = -2;
	public static final int DIALOG_ID_CONFIRM = -3;
	public static final int DIALOG_ID_INPUT   = -4;
	public static final int DIALOG_ID_EXIT   = -9;

	/**
	 * Every dialog is built against delegate.getActivity(), so the delegate must return a live
	 * activity whenever a dialog is created or shown.
	 */
	protected AsyncTaskActivityDelegate delegate = null;

	protected ProgressDialog progressDialog = null;
	protected AlertDialog alertDialog = null;
	protected AlertDialog confirmDialog = null;
	protected AlertDialog exitDialog = null;
	protected InputDialogHandler inputDialogHandler = null;

	/**
	 * Counts showProgressDialog calls not yet matched by dismissProgressDialog. The single
	 * progress dialog stays up while this is above zero.
	 */
	protected int progressDialogCount = 0;

	/**
	 * Constructs by the specified delegate for {@code AsyncTaskActivityDelegate}.
	 * @param delegate The delegate for {@code AsyncTaskActivityDelegate}.
	 */
	public DefaultDialogHandler(AsyncTaskActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Shall be called when a dialog be created, or re-created later after being dismissed.
	 * @param id The specified id of dialog.
	 * @return Returns the created dialog, or {@code null} if the dialog has not be created.
	 */
	public Dialog onCreateDialog(int id) {
		// Each call builds a new dialog and overwrites the matching field, so the field always
		// points at the most recent instance. An id not listed here matches no case and returns
		// null.
		Dialog dialog = null;

		switch(id) {
		case DIALOG_ID_EXIT:
			AlertDialog.Builder edb = new AlertDialog.Builder(delegate.getActivity());
			edb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
			edb.setMessage("");
			// Buttons get null listeners here. showExitDialog replaces them with the caller's
			// listener.
			edb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_exit), null);
			edb.setNeutralButton(delegate.getActivity().getResources().getString(R.string.button_text_logout), null);
			edb.setNegativeButton(delegate.getActivity().getResources().getString(R.string.button_text_cancel), null);
			this.exitDialog = edb.create();
			dialog = this.exitDialog;
			break;
		case DIALOG_ID_INPUT:
			AlertDialog.Builder pdb = new AlertDialog.Builder(delegate.getActivity());
			pdb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));

			EditText et = new EditText(delegate.getActivity());
			pdb.setView(et);

			pdb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_ok), null);
			pdb.setNegativeButton(delegate.getActivity().getResources().getString(R.string.button_text_cancel), null);

			// The handler re-registers both buttons with these labels, overriding the ones set on
			// the builder.
			this.inputDialogHandler = new InputDialogHandler(pdb.create(), et,
					delegate.getActivity().getResources().getString(R.string.button_text_ok), delegate.getActivity().getResources().getString(R.string.button_text_cancel));

			dialog = this.inputDialogHandler.getInputDialog();
			break;
		case DIALOG_ID_CONFIRM:
			AlertDialog.Builder cdb = new AlertDialog.Builder(delegate.getActivity());
			cdb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
			cdb.setMessage("");
			cdb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_ok), null);
			cdb.setNegativeButton(delegate.getActivity().getResources().getString(R.string.button_text_cancel), null);
			this.confirmDialog = cdb.create();
			dialog = this.confirmDialog;
			break;
		case DIALOG_ID_ALERT:
			AlertDialog.Builder adb = new AlertDialog.Builder(delegate.getActivity());
			adb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
			adb.setMessage("");
			adb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_ok), null);
			this.alertDialog = adb.create();
			dialog = this.alertDialog;
			break;
		case DIALOG_ID_PROGRESS:
			// ProgressDialog.show displays the dialog at once, while the other cases only build
			// it. This path does not touch progressDialogCount.
			this.progressDialog = ProgressDialog.show(delegate.getActivity(), null, delegate.getActivity().getResources().getString(R.string.message_task_in_process), true);
			dialog = this.progressDialog;
			break;
		}

		return dialog;
	}

	/**
	 * Shows custom dialog.
	 * @param id The id of custom dialog.
	 * @return Returns the custom dialog.
	 */
	public Dialog showCustomDialog(int id) {
		// Builds dialogs the same way as onCreateDialog. The show methods call this first and then
		// use the field it assigns. A new instance is made on every call, so an earlier dialog of
		// the same kind is no longer referenced but is not dismissed.
		Dialog dialog = null;

		switch(id) {
		case DIALOG_ID_EXIT:
			AlertDialog.Builder edb = new AlertDialog.Builder(delegate.getActivity());
			edb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
			edb.setMessage("");
			edb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_exit), null);
			edb.setNeutralButton(delegate.getActivity().getResources().getString(R.string.button_text_logout), null);
			edb.setNegativeButton(delegate.getActivity().getResources().getString(R.string.button_text_cancel), null);
			this.exitDialog = edb.create();
			dialog = this.exitDialog;
			break;
		case DIALOG_ID_INPUT:
			AlertDialog.Builder pdb = new AlertDialog.Builder(delegate.getActivity());
			pdb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));

			EditText et = new EditText(delegate.getActivity());
			pdb.setView(et);

			pdb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_ok), null);
			pdb.setNegativeButton(delegate.getActivity().getResources().getString(R.string.button_text_cancel), null);

			this.inputDialogHandler = new InputDialogHandler(pdb.create(), et,
					delegate.getActivity().getResources().getString(R.string.button_text_ok), delegate.getActivity().getResources().getString(R.string.button_text_cancel));

			dialog = this.inputDialogHandler.getInputDialog();
			break;
		case DIALOG_ID_CONFIRM:
			AlertDialog.Builder cdb = new AlertDialog.Builder(delegate.getActivity());
			cdb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
			cdb.setMessage("");
			cdb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_ok), null);
			cdb.setNegativeButton(delegate.getActivity().getResources().getString(R.string.button_text_cancel), null);
			this.confirmDialog = cdb.create();
			dialog = this.confirmDialog;
			break;
		case DIALOG_ID_ALERT:
			AlertDialog.Builder adb = new AlertDialog.Builder(delegate.getActivity());
			adb.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
			adb.setMessage("");
			adb.setPositiveButton(delegate.getActivity().getResources().getString(R.string.button_text_ok), null);
			this.alertDialog = adb.create();
			dialog = this.alertDialog;
			break;
		case DIALOG_ID_PROGRESS:
			this.progressDialog = ProgressDialog.show(delegate.getActivity(), null,
					delegate.getActivity().getResources().getString(R.string.message_task_in_process), true);
			dialog = this.progressDialog;
			break;
		}

		return dialog;
	}

	/**
	 * Shows the progress dialog.
	 * @param onCancelListener The on-cancel listener, which is only set when this dialog is the first one opened.
	 * @return Returns the progress dialog for this activity.
	 */
	public Dialog showProgressDialog(DialogInterface.OnCancelListener onCancelListener) {
		// Only the first of several nested calls creates the dialog and attaches onCancelListener.
		// Later calls raise the count and return the same dialog, and their listener is ignored. A
		// count at or below zero means no dialog is showing.
		if(this.progressDialogCount <= 0) {
			this.progressDialog = ProgressDialog.show(delegate.getActivity(), null,
					this.delegate.getActivity().getResources().getString(R.string.message_task_in_process), true);
			// The back key cannot cancel the dialog, so the cancel listener runs only when
			// cancel() is called on it.
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnCancelListener(onCancelListener);
			// Clears a negative count so that after the increment below it is exactly 1.
			this.progressDialogCount = 0;
		}

		this.progressDialogCount ++;

		return this.progressDialog;
	}

	/**
	 * Dismisses the progress dialog.
	 */
	public void dismissProgressDialog() {
		// Example: two critical tasks started give a count of 2. The first dismiss drops it to 1
		// and leaves the dialog up. The second reaches 0 and dismisses it.
		this.progressDialogCount --;

		if(this.progressDialog != null && this.progressDialogCount == 0) {
			this.progressDialog.dismiss();
		} else if(this.progressDialog == null || this.progressDialogCount <0) {
			this.progressDialogCount = 0;
		}
	}

	/**
	 * Shows an information dialog.
	 * @param message The information message to be shown.
	 * @return Returns the information dialog.
	 */
	public Dialog showInformationDialog(String message) {
		// showCustomDialog assigns a fresh alertDialog, which is configured and shown below.
		showCustomDialog(DIALOG_ID_ALERT);

		this.alertDialog.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
		this.alertDialog.setMessage(message);
		this.alertDialog.show();

		return this.alertDialog;
	}

	/**
	 * Shows an information dialog.
	 * @param messageId The resource id of information message to be shown.
	 * @return Returns the information dialog.
	 */
	public Dialog showInformationDialog(int messageId) {
		return showInformationDialog(delegate.getActivity().getResources().getString(messageId));
	}

	/**
	 * Shows an warning dialog.
	 * @param message The warning message to be shown.
	 * @return Returns the warning dialog.
	 */
	public Dialog showWarningDialog(String message) {
		// Same behaviour as showInformationDialog: one alert with the app name as title and the
		// given message.
		showCustomDialog(DIALOG_ID_ALERT);

		this.alertDialog.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
		this.alertDialog.setMessage(message);
		this.alertDialog.show();

		return this.alertDialog;
	}

	/**
	 * Shows an warning dialog.
	 * @param messageId The resource id of warning message to be shown.
	 * @return Returns the warning dialog.
	 */
	public Dialog showWarningDialog(int messageId) {
		return showWarningDialog(delegate.getActivity().getResources().getString(messageId));
	}

	/**
	 * Shows an error dialog.
	 * @param message The error message to be shown.
	 * @return Returns the error dialog.
	 */
	public Dialog showErrorDialog(String message) {
		showCustomDialog(DIALOG_ID_ALERT);

		this.alertDialog.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));
		this.alertDialog.setMessage(message);
		this.alertDialog.show();

		return this.alertDialog;
	}

	/**
	 * Shows an error dialog.
	 * @param messageId The resource id of error message to be shown.
	 * @return Returns the error dialog.
	 */
	public Dialog showErrorDialog(int messageId) {
		return showErrorDialog(delegate.getActivity().getResources().getString(messageId));
	}

	/**
	 * Shows an exception dialog.
	 * @param exception The exception caused this dialog.
	 * @return Returns the exception dialog.
	 */
	public Dialog showExceptionDialog(Exception exception) {
		showCustomDialog(DIALOG_ID_ALERT);

		this.alertDialog.setTitle(delegate.getActivity().getResources().getString(R.string.app_name));

		// The text depends only on the exception type. HTTP 404 has its own message, and any other
		// HTTP status gets the generic service message. A null exception fails every instanceof
		// test and gets the unknown-exception text.
		if (exception instanceof HttpResponseException) {
			HttpResponseException hre = (HttpResponseException) exception;
			if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				this.alertDialog.setMessage(delegate.getActivity().getResources().getString(R.string.message_service_not_found));
			} else {
				this.alertDialog.setMessage(delegate.getActivity().getResources().getString(R.string.message_service_exception));
			}
		} else if (exception instanceof ConnectTimeoutException || exception instanceof SocketTimeoutException) {
			this.alertDialog.setMessage(delegate.getActivity().getResources().getString(R.string.message_connection_timeout));
		} else if (exception instanceof ConnectException || exception instanceof SocketException) {
			this.alertDialog.setMessage(delegate.getActivity().getResources().getString(R.string.message_network_unreachable));
		} else {
			this.alertDialog.setMessage(delegate.getActivity().getResources().getString(R.string.message_unknown_exception));
		}
		this.alertDialog.show();

		return this.alertDialog;
	}

	/**
	 * Shows a confirm dialog.
	 * @param message The confirming message to be shown.
	 * @param onClickListener The OK-button-click event handler.
	 * @return Returns the confirm dialog.
	 */
	public Dialog showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
		showCustomDialog(DIALOG_ID_CONFIRM);

		this.confirmDialog.setMessage(message);
		// Both buttons share one listener, so it must tell OK from Cancel by the which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		this.confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, delegate.getActivity().getResources().getString(R.string.button_text_ok), onClickListener);
		this.confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, delegate.getActivity().getResources().getString(R.string.button_text_cancel), onClickListener);
		this.confirmDialog.show();

		return this.confirmDialog;
	}

	/**
	 * Shows a confirm dialog.
	 * @param messageId The resource id of confirming message to be shown.
	 * @param onClickListener The OK-button-click event handler.
	 * @return Returns the confirm dialog.
	 */
	public Dialog showConfirmDialog(int messageId, DialogInterface.OnClickListener onClickListener) {
		return showConfirmDialog(delegate.getActivity().getResources().getString(messageId), onClickListener);
	}

	/**
	 * Shows a input dialog.
	 * @param title The title to be shown when showing the input dialog.
	 * @param message The default text displayed in the editable field.
	 * @param onClickListener The OK-button-click event handler.
	 * @return Returns the input dialog.
	 */
	public Dialog showInputDialog(String title, String message, InputDialogHandler.OnClickListener onClickListener) {
		showCustomDialog(DIALOG_ID_INPUT);

		AlertDialog idb = this.inputDialogHandler.getInputDialog();
		// The app name is appended directly after the title with no separator. A null title is
		// rendered as the text null.
		idb.setTitle(title + delegate.getActivity().getResources().getString(R.string.app_name));
		// Routes both buttons through onValidate before onClick.
		this.inputDialogHandler.setOnClickListener(onClickListener);

		EditText et = this.inputDialogHandler.getEditText();
		et.setText(message);
		idb.show();

		return idb;
	}

	/**
	 * Shows a input dialog.
	 * @param titleId The resource id of title to be shown when showing the input dialog.
	 * @param message The default text displayed in the editable field.
	 * @param onClickListener The OK-button-click event handler.
	 * @return Returns the input dialog.
	 */
	public Dialog showInputDialog(int titleId, String message, InputDialogHandler.OnClickListener onClickListener) {
		return showInputDialog(delegate.getActivity().getResources().getString(titleId), message, onClickListener);
	}

	/**
	 * Shows a single choice dialog.
	 * @param title The title to be shown when showing the single choice dialog.
	 * @param items The array of text for the list items.
	 * @param checkedItem The checked item index position.
	 * @param onClickListener The OK-button-click event handler
	 * @return Returns the single choice dialog.
	 */
	public Dialog showSingleChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder db = new AlertDialog.Builder(delegate.getActivity());
		// The suffix is appended directly, with no separator, as in the input dialog title.
		db.setTitle(title + delegate.getActivity().getResources().getString(R.string.dialog_title_single_choice));
		// A checkedItem of -1 leaves no item checked. The listener fires on every item tap with
		// the item index as which. The dialog has no buttons, and a tap does not dismiss it by
		// itself.
		db.setSingleChoiceItems(items, checkedItem, onClickListener);

		AlertDialog sdb = db.create();
		sdb.show();

		return sdb;
	}

	/**
	 * Shows a single choice dialog.
	 * @param titleId The resource id of title to be shown when showing the single choice dialog.
	 * @param itemsId The resource id of array of text for the list items.
	 * @param checkedItem The checked item index position.
	 * @param onClickListener The OK-button-click event handler.
	 * @return Returns the single choice dialog.
	 */
	public Dialog showSingleChoiceDialog(int titleId, int itemsId, int checkedItem, DialogInterface.OnClickListener onClickListener) {
		return showSingleChoiceDialog(delegate.getActivity().getResources().getString(titleId), delegate.getActivity().getResources().getStringArray(itemsId), checkedItem, onClickListener);
	}

	/**
	 * Shows a exit dialog.
	 * @param message The confirming message to be shown.
	 * @param onClickListener The exit-button-click event handler.
	 * @return Returns the exit dialog.
	 */
	public Dialog showExitDialog(String message, DialogInterface.OnClickListener onClickListener) {
		showCustomDialog(DIALOG_ID_EXIT);

		this.exitDialog.setMessage(message);
		// All three buttons share one listener, told apart by which.
		this.exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, delegate.getActivity().getResources().getString(R.string.button_text_exit), onClickListener);
		this.exitDialog.setButton(DialogInterface.BUTTON_NEUTRAL, delegate.getActivity().getResources().getString(R.string.button_text_logout), onClickListener);
		this.exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, delegate.getActivity().getResources().getString(R.string.button_text_cancel), onClickListener);
		this.exitDialog.show();

		return this.exitDialog;
	}

	/**
	 * Shows a exit dialog.
	 * @param messageId The resource id of confirming message to be shown.
	 * @param onClickListener The exit-button-click event handler.
	 * @return Returns the exit dialog.
	 */
	public Dialog showExitDialog(int messageId, DialogInterface.OnClickListener onClickListener) {
		return showExitDialog(delegate.getActivity().getResources().getString(messageId), onClickListener);
	}

	/**
	 * Shall be called when destroy related actions.
	 * <p />
	 * It dismisses the progress, alert and confirm dialogs if they are showing.
	 */
	public void onDestroyDialogs() {
		// Each dialog is dismissed and its field cleared only if it is showing. The count is
		// reset, so tasks that finish later call dismissProgressDialog against a null dialog, and
		// the clamp there keeps the count at 0.
		if(this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialogCount = 0;
			this.progressDialog = null;
		}

		if(this.alertDialog != null && this.alertDialog.isShowing()) {
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}

		if(this.confirmDialog != null && this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
			this.confirmDialog = null;
		}
	}

	/**
	 * Gets the delegate for {@code AsyncTaskActivityDelegate}.
	 * @return Returns the delegate for {@code AsyncTaskActivityDelegate}.
	 */
	public AsyncTaskActivityDelegate getDelegate() {
		return this.delegate;
	}
}
