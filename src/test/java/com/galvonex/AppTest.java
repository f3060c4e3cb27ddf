package com.galvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.util.EncryptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;
import server.Db;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: starts the backend stand-in (stubs/server) in-process at the address of the
 * app's setting, with its seed data fresh for every test, and drives screens as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() throws Exception {
		// Reset after start so every test begins from the seed data, whatever an earlier test
		// changed.
		Backend.start();
		Db.reset();
	}

	/** idles the main looper (where replies arrive) until the condition holds; fails after 15 s */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Polls for at most 15 s of wall time, then fails.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs whatever is posted to the main looper, where backend replies are delivered.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Gives the backend's threads time to answer between polls.
			Thread.sleep(20);
		}
	}

	/** creates, starts and resumes a screen as Android would for this intent */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the screen that from started last, launched with its intent (fails when it started none) */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// Takes the intent off the queue, so each started screen is handed out once.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// Compared by class name, so a different screen fails with the intent it started.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return launch(expected, intent);
	}

	/**
	 * what a login of a seeded member (password 123456) leaves in the preferences, as my.Login writes it;
	 * district is what Login stores as M_district
	 */
	public static void loginAs(int memberId, String district) {
		JSONObject m = Db.find("members", "M_ID", memberId);
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor info = app.getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
		for (String key : new String[] { "M_NickName", "M_avatar", "M_Phone", "M_isImprove", "M_IdNum", "M_Name", "M_Gender",
				"M_Score", "M_AncestralHome", "M_LiveAddress" }) {
			info.putString(key, m.optString(key));
		}
		// M_district is written to both files, as Login stores it.
		info.putString("M_ID", m.optString("M_ID")).putString("M_district", district).commit();
		app.getSharedPreferences("Remenber", Context.MODE_PRIVATE).edit().putString("M_Phone", m.optString("M_Phone"))
				.putString("M_Pwd", EncryptUtil.md5Encrypt("123456")).putString("M_district", district).commit();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when no click listener is set, which fails the test here.
		if (!v.performClick()) {
			throw new AssertionError("nothing handles a click on " + a.getResources().getResourceEntryName(id));
		}
		// Lets the work the click posted run before the test goes on.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** types text into the edit field id */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the list inside the pull-to-refresh view id */
	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** the adapter of a list's (or grid's) own rows, without the pull-to-refresh header and footer */
	public static Adapter rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// Lists with headers or footers wrap their adapter; the wrapped one holds only the rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** the texts of view id in each row (none while the list has no adapter) */
	public static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		// rows(list) is checked on each pass because the adapter can be null or change while
		// waiting.
		for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
			// A null convertView builds a fresh row view for each position.
			out.add(((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** waits until the list shows rows */
	public static void untilRows(final AdapterView<?> list) throws Exception {
		until(() -> list.getAdapter() != null && rows(list).getCount() > 0);
	}

	/** waits until the list shows exactly these texts in view id */
	public static void untilColumn(final AdapterView<?> list, final int id, final List<String> texts) throws Exception {
		try {
			until(() -> list.getAdapter() != null && column(list, id).equals(texts));
		} catch (AssertionError e) {
			// Rethrown with what the list shows, so a timeout shows the difference.
			throw new AssertionError("expected " + texts + ", list shows " + column(list, id));
		}
	}

	/** a user's tap on row (or cell) i, the list's headers not counted */
	public static void tap(AdapterView<?> list, int i) {
		// Positions count headers, e.g. row 0 under one header is position 1.
		int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(rows(list).getView(i, null, list), position, list.getAdapter().getItemId(position));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** a user's tap on the row (or cell) whose view id shows text */
	public static void tapRow(AdapterView<?> list, int id, String text) {
		int i = column(list, id).indexOf(text);
		assertTrue(text + " in " + column(list, id), i >= 0);
		tap(list, i);
	}

	/** a user's drag down from the top of the list, let go past the refresh point */
	public static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves down to 640 in 40 px steps, then up at 640.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 640, 0));
	}

	/** the texts a view shows, in order */
	public static String shown(View v) {
		// Hidden views add nothing; each visible TextView adds its text and a space, e.g. "A B ".
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** waits until view id of screen a shows expected, and gives a back */
	public static <T extends Activity> T loaded(final T a, final int id, final String expected) throws Exception {
		until(() -> expected.equals(text(a, id)));
		return a;
	}

	/** waits until the screen has started another one */
	public static void untilStarted(final Activity a) throws Exception {
		until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
	}

	/** the screen that from started last, taken off the list of started screens (fails when none) */
	public static Intent started(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertTrue("a screen should start", intent != null);
		return intent;
	}

	/** hands the result that child (started by parent for a result) finished with back to parent */
	public static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadow = Shadows.shadowOf(child);
		// A result exists only once the child has called finish.
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		// Delivers the result as if Android returned from the child to the parent.
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** waits until the latest toast reads text */
	public static void untilToast(final String text) throws Exception {
		try {
			until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("expected the toast \"" + text + "\", the latest is \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
	}

	/** waits for a dialog with this message and presses its button (DialogInterface.BUTTON_…) */
	public static void answer(final String message, int button) throws Exception {
		try {
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& message.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		} catch (AssertionError e) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			throw new AssertionError("expected the dialog \"" + message + "\", the latest is "
					+ (d == null ? "none" : "\"" + Shadows.shadowOf(d).getMessage() + "\"" + (d.isShowing() ? "" : " (closed)")));
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** presses the dialog's positive button */
	public static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** in the choice dialog showing now, picks item (-1: none) and confirms */
	public static void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// -1 confirms without picking an item.
		if (item >= 0) {
			ListView list = dialog.getListView();
			list.performItemClick(list.getAdapter().getView(item, null, list), item, list.getItemIdAtPosition(item));
		}
		confirm(dialog);
	}
}
