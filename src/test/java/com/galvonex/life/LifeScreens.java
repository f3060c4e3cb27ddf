package com.galvonex.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.AppTest;
import com.galvonex.home.Life;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The e生活 screens' tests: the module opens from the home tab's tile, the user types, taps rows and answers
 * the dialogs.
 */
abstract class LifeScreens extends AppTest {

	/** e生活 as the home tab's tile opens it */
	static Life openLife() throws Exception {
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout7);
		return next(main, Life.class);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static Adapter rows(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				: list.getAdapter();
	}

	/** the texts of view id in each row of the list */
	static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			out.add(((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** waits until the list shows rows */
	static void untilRows(final ListView list) throws Exception {
		until(() -> list.getAdapter() != null && rows(list).getCount() > 0);
	}

	/** a user's tap on the row whose view id shows text */
	static void tapRow(ListView list, int id, String text) {
		int i = column(list, id).indexOf(text);
		assertTrue(text + " in " + column(list, id), i >= 0);
		list.performItemClick(rows(list).getView(i, null, list), i + list.getHeaderViewsCount(), i);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void untilToast(final String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void untilStarted(final Activity a) throws Exception {
		until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
	}

	/** waits for a dialog with this message and answers it with button (DialogInterface.BUTTON_…) */
	static void answer(final String message, int button) throws Exception {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm(String message) throws Exception {
		answer(message, DialogInterface.BUTTON_POSITIVE);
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

	/** in the choice dialog showing now, picks item and confirms */
	static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
