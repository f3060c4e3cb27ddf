package com.galvonex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A two-button confirmation dialog whose first button can carry its own background.
 */
public class BaseDialog extends AlertDialog {

	private int button1Background;

	protected BaseDialog(Context context) {
		super(context);
	}

	public static BaseDialog getDialog(Context context, String title, String msg,
			String button1, DialogInterface.OnClickListener listener1,
			String button2, DialogInterface.OnClickListener listener2) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setButton(BUTTON_POSITIVE, button1, listener1);
		dialog.setButton(BUTTON_NEGATIVE, button2, listener2);
		return dialog;
	}

	/** The background drawable of the first button, applied when the dialog is built. */
	public void setButton1Background(int resId) {
		// Must be called before the dialog is first shown, because onCreate applies it only once.
		// 0 keeps the default background.
		button1Background = resId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (button1Background != 0) {
			// getButton returns the button only once super.onCreate has built the views, which is
			// why this runs after that call.
			getButton(BUTTON_POSITIVE).setBackgroundResource(button1Background);
		}
	}
}
