package com.galvonex.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.AppTest;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Splash;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account screens' tests: the program's start, typing and the choice dialogs, as a user meets them.
 */
abstract class AccountTest extends AppTest {

	/** the app as Android starts it: the splash, then after 2 s MainActivity */
	static MainActivity start() throws Exception {
		Splash splash = launch(Splash.class, new Intent(Intent.ACTION_MAIN));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, MainActivity.class);
	}

	/** MainActivity with its my tab chosen */
	static MainActivity myTab() throws Exception {
		MainActivity main = start();
		click(main, R.id.am_ll_my);
		return main;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** waits until the screen has started another one */
	static void untilStarted(final Activity a) throws Exception {
		until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
	}

	static void untilToast(final String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** in the choice dialog showing now, picks item (-1: none) and confirms */
	static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (item >= 0) {
			ListView list = dialog.getListView();
			list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
		}
		confirm(dialog);
	}

	/** presses the dialog's positive button */
	static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** hands the result that child (started by parent for a result) finished with back to parent */
	static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadow = Shadows.shadowOf(child);
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
