package com.galvonex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's choice and confirmation dialogs.
 */
public class BaseAlertDialog {

	/**
	 * A single-choice list with nothing checked, and two buttons.
	 */
	public static Dialog createRadioDialog(Context context, String title,
			String[] items, String positive, String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnClickListener itemListener) {
		// Passing -1 as checkedItem leaves every item unchecked.
		return createMyDialog(context, title, items, -1, positive, negative,
				positiveListener, negativeListener, itemListener);
	}

	/**
	 * A single-choice list with the item at checkedItem checked, and two buttons.
	 */
	public static Dialog createMyDialog(Context context, String title,
			String[] items, int checkedItem, String positive, String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnClickListener itemListener) {
		// itemListener receives the tapped index and the dialog stays open. The two buttons always
		// dismiss it, even with a null listener. The dialog is only created, so the caller must
		// show it.
		return new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, checkedItem, itemListener)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).create();
	}

	/**
	 * A message with two buttons.
	 */
	public static Dialog createNormaltDialog(Context context, String title,
			String msg, String positive, String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Only created; the caller shows it and sets whether it can be cancelled.
		return new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg).setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).create();
	}
}
