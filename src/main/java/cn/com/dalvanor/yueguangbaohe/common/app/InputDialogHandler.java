package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * The input dialog handling.
 */
public class InputDialogHandler {

	/**
	 * Common button response listener interface.
	 */
  public interface OnClickListener {
	  /**
	   * The validation handling on clicking a button.
	   * @param dialog The interface for the dialog which has been responded.
	   * @param editText The component view reference to the editable field.
	   * @param buttonId The identifier of the button which was clicked.
	   * @return Returns <code>true</code> if validation successes, otherwise <code>false</code>;
	   */
	  public boolean onValidate(DialogInterface dialog, EditText editText, int buttonId);

	  /**
	   * The button-click event handling when validation successes.
	   * @param dialog The interface for the input dialog.
	   * @param editText The component view reference to the editable field.
	   * @param buttonId The identifier of the button which was clicked.
	   */
	  public void onClick(DialogInterface dialog, EditText editText, int buttonId);
  }

  private AlertDialog inputDialog = null;
  private EditText editText = null;

  /**
   * Constructs by the reference to the input dialog and its editable field.
   * @param inputDialog The interface for the input dialog.
   * @param editText The component view reference to the editable field.
   */
  public InputDialogHandler(AlertDialog inputDialog, EditText editText, String positiveButton, String negativeButton) {
    this.inputDialog = inputDialog;
    this.editText = editText;

    // Workaround for setting OK->button and Cancel->button default behaviour for auto-dismissing
    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
    	  // nothing to do on clicking, since it will be done later
      }
    };
    // Registering the buttons here gives setOnClickListener labels to read back through getButton.
    // The no-op listener changes nothing else.
    inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton, ocl);
    inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton, ocl);
  }

  /**
   * Set the button response listener.
   * @param listener The button response listener.
   */
  public void setOnClickListener(final OnClickListener listener) {
	// Workaround for setting OK->button and Cancel->button default behaviour for auto-dismissing
	  DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
		// A button click is followed by a dismiss. Marking the dialog showing lets that dismiss
		// close it. Marking it not showing turns the dismiss into a no-op, keeping the dialog open
		// for correction. Cancel also goes through onValidate, so returning false for it keeps the
		// dialog open too.
		if (listener.onValidate(dialog, editText, id)) {
	        	listener.onClick(dialog, editText, id);

	        	setDialogShowing(true);
	      } else {
	    	  setDialogShowing(false);
	      }
      }
    };
    // Creating the dialog makes its buttons, whose labels are read back, so only the listener changes.
    inputDialog.create();
    inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).getText(), ocl);
    inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, inputDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText(), ocl);
  }

  private void setDialogShowing(boolean show) {
  	try {
      // The private field is looked up on the direct superclass of the runtime class, which is
      // Dialog for a plain AlertDialog. For a subclass of AlertDialog the lookup would not find
      // it. Any failure is only logged and leaves the showing state unchanged.
      Field field = inputDialog.getClass().getSuperclass().getDeclaredField("mShowing");
      field.setAccessible(true);
      field.set(this.inputDialog, show);
    } catch(Exception e) {
    	Log.e("InputDialogHandler", "setDialogShowing", e);
    }
  }

  /**
   * Gets the interface for the input dialog.
   * @return Returns the interface for the input dialog.
   */
  public AlertDialog getInputDialog() {
	  return this.inputDialog;
  }

  /**
   * Gets the component view reference to the editable field.
   * @return Returns the component view reference to the editable field.
   */
  public EditText getEditText() {
	  return this.editText;
  }
}
