/*
 * Builds the app's alert, text-entry, single-choice and progress dialogs and reports each positive
 * answer through one listener interface. The plain alert and the text-entry dialog share one
 * private builder, which takes an EditText, or null for none, and reads it back only when the
 * positive button is pressed. Negative buttons carry no listener, so cancelling only closes the
 * dialog and the caller hears nothing.
 */
package com.zenriria.acaire.control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class DialogUtility {

	// buttonIndex 1 is the positive answer; returnValue is the typed or chosen text, if any.
	public interface IDialogButtonClickListener {
		void onButtonClick(int buttonIndex, String returnValue);
	}

	/**
	 * Only builds the dialog and sets its message; the caller must call show() and later dismiss
	 * it.
	 */
	public static ProgressDialog showSimpleProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		return progressDialog;
	}

	public static void showInteractiveAlertDialog(Context context, String message, String title, String positive, String negative, IDialogButtonClickListener listener) {
		showDialog(context, message, title, positive, negative, null, listener);
	}

	public static void showIPDialog(Context context, String message, String title, String positive, String negative, String value, IDialogButtonClickListener listener) {
		EditText editText = new EditText(context);
		editText.setText(value);
		showDialog(context, message, title, positive, negative, editText, listener);
	}

	/**
	 * checkedIndex marks the preselected row, and -1 selects none. Tapping any row closes the
	 * dialog and reports that row's text with index 1, so no positive button is needed.
	 */
	public static void showConnectionModeDialog(Context context, String title, String negative, final String[] items, int checkedIndex, final IDialogButtonClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setNegativeButton(negative, null)
				.setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onButtonClick(1, items[which]);
					}
				}).show();
	}

	private static void showDialog(Context context, String message, String title, String positive, String negative, final EditText editText, final IDialogButtonClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(editText).setNegativeButton(negative, null)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no field the answer is null; otherwise it is the text as typed,
						// untrimmed, so an empty field gives "".
						listener.onButtonClick(1, editText == null ? null : editText.getText().toString());
					}
				}).show();
	}
}
