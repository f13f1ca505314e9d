/*
 * Builds and shows alert dialogs: one with only an OK button that just closes it, and one whose OK
 * and cancel buttons call back into a DialogProcessor.
 */
package com.raltevio.checkkorean.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.raltevio.checkkorean.domain.DialogProcessor;

public class DialogUtil {

	public static void createDialog(Context context, String message) {
		// A null listener means OK only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * OK calls doOk() and cancel calls doCancel().
	 */
	public static void createProcessDialog(Context context, String title, String message, final DialogProcessor processor) {
		// Only the two buttons call processor; dismissing the dialog another way, such as with the
		// back key, calls neither method.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						processor.doOk();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						processor.doCancel();
					}
				})
				.show();
	}
}
