/*
 * Builds dialogs and reads the screen size for UI code. creatRequestDialog returns a loading
 * dialog sized from getScreenWidth and does not show it. createPolicyInputDialog shows an input
 * dialog at once and reports a non-blank entry to the caller's Handler as message 101, with the
 * text as obj. The screen helpers query the default display of the window service.
 */
package com.galvonex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.R;

public class DialogFactory {

	public static Dialog creatRequestDialog(Context context,
			String requestString) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置dialog显示宽度为屏幕的百分比
		lp.width = (int) (0.6 * getScreenWidth(context));
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
		// A null or empty string falls back to the sending_request string resource.
		if (requestString != null && requestString.length() != 0) {
			titleTxtv.setText(requestString);
		} else {
			titleTxtv.setText(R.string.sending_request);
		}
		return dialog;
	}

	public static AlertDialog createPolicyInputDialog(final Context context,
			final Handler handler, String po_hint) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(
				R.layout.dialog_layout_policy, null);
		TextView tv = (TextView) textEntryView
				.findViewById(R.id.tv_dialog_policydetail);
		tv.setText(po_hint);
		final EditText edit = (EditText) textEntryView
				.findViewById(R.id.edit_dialog_policydetail);
		Button btn1 = (Button) textEntryView
				.findViewById(R.id.btn_dialog_policydetail1);
		Button btn2 = (Button) textEntryView
				.findViewById(R.id.btn_dialog_policydetail2);
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.app_tip).setView(textEntryView).create();
		// The dialog is shown before the button listeners are attached, and it is returned already
		// visible.
		alertDialog.show();
		btn1.setOnClickListener(new View.OnClickListener() {// 地址确定按钮监听器
					@Override
					public void onClick(View v1) {
						String edit_address = edit.getText().toString();// 接收填写的信息
						try {
							// Input of only spaces trims to empty and shows a toast, leaving the
							// dialog open for another try.
							if (edit_address.trim().equals("")
									|| (edit_address.trim() == null)) {
								Toast.makeText(context, "请填写地址",
										Toast.LENGTH_SHORT).show();
							} else {
								AppUtil.closeKeybord(edit, context);
								Message msg = new Message();
								// The handler receives what = 101 with the untrimmed text as obj,
								// and only then does the dialog close.
								msg.what = 101;
								msg.obj = edit_address;
								handler.sendMessage(msg);
								alertDialog.dismiss();
							}
						} catch (Exception e) {
							// Any exception in this listener just closes the dialog without
							// notifying the handler.
							alertDialog.dismiss();
						}
					}
				});
		btn2.setOnClickListener(new View.OnClickListener() {// 取消按钮监听器
					@Override
					public void onClick(View v1) {
						alertDialog.dismiss();
					}
				});
		return alertDialog;
	}

	public static int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}
}
