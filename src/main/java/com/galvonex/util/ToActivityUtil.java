package com.galvonex.util;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.home.R;

/**
 * Starts the next screen with the slide-in transition.
 */
public class ToActivityUtil {

	public static void toNextActivity(Activity activity, Class<?> cls) {
		// No extras.
		toNextActivity(activity, cls, new String[0][]);
	}

	/**
	 * Each extra is a {key, value} pair, put as a String extra.
	 */
	public static void toNextActivity(Activity activity, Class<?> cls, String[]... extras) {
		Intent intent = new Intent(activity, cls);
		for (String[] extra : extras) {
			// Each pair needs at least two elements, or this throws
			// ArrayIndexOutOfBoundsException.
			intent.putExtra(extra[0], extra[1]);
		}
		activity.startActivity(intent);
		// Must follow startActivity to apply to this transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
