package com.galvonex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The tests of the home tab, e服务, the publish tab and my posts: the screens open as the program opens them
 * (MainActivity's tabs), the user taps tiles, cells and rows.
 */
abstract class HomeScreens extends AppTest {

	static MainActivity main() {
		return launch(MainActivity.class, new Intent());
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static Adapter rows(AdapterView<?> list) {
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				: list.getAdapter();
	}

	/** the texts of view id in each row */
	static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
			out.add(((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static void untilColumn(final AdapterView<?> list, final int id, final String text) throws Exception {
		until(() -> column(list, id).contains(text));
	}

	/** a user's tap on the row (or cell) whose view id shows text */
	static void tap(AdapterView<?> list, int id, String text) {
		int i = column(list, id).indexOf(text);
		assertTrue(text + " in " + column(list, id), i >= 0);
		tapAt(list, i);
	}

	static void tapAt(AdapterView<?> list, int i) {
		int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(rows(list).getView(i, null, list), i + header, i);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** the screen that from started last, taken off the list of started screens (fails when none) */
	static Intent started(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertTrue("a screen should start", intent != null);
		return intent;
	}

	static void untilStarted(final Activity from) throws Exception {
		until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
	}

	/** the texts a view shows, in order */
	static String shown(View v) {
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
}
