package com.galvonex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtil {

	/** The server's time form, e.g. "2016-05-04T10:20:30" (any fraction after it is ignored). */
	private static final String SERVER_TIME = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * A mainland China mobile number: 11 digits starting with 13, 14, 15, 17 or 18.
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so spaces, a "+86" prefix or a 12th digit make it
		// fail.
		return mobiles.matches("1[34578]\\d{9}");
	}

	/**
	 * A server time for display, "yyyy-MM-dd HH:mm"; text in another form comes back unchanged.
	 */
	public static String formatDate(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * A server time as "yyyy-MM-dd HH:mm:ss", which sorts in time order as text and starts with
	 * the "yyyy-MM-dd" date; text in another form comes back unchanged.
	 */
	public static String formatDateEX(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm:ss");
	}

	private static String reformat(String time, String pattern) {
		try {
			// A new SimpleDateFormat is made on each call because the class is not thread-safe.
			// parse(String) reads only the leading match, so any trailing fraction is ignored.
			Date date = new SimpleDateFormat(SERVER_TIME).parse(time);
			return new SimpleDateFormat(pattern).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package cannot be found.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Hides the soft keyboard of the given text field. */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
