package com.galvonex.eschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.AppTest;
import com.galvonex.home.ESchool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the e学堂 tests share: opening the module as the home tab does, reading lists and grids, pulling, dialogs. */
abstract class ESchoolScreens extends AppTest {

	/** e学堂 as the home tab's tile opens it, its course list loaded */
	static ESchool openESchool() throws Exception {
		final ESchool school = launch(ESchool.class, new Intent());
		// The course list loads asynchronously, so this waits until at least one row shows text in
		// readexam_item_txt1.
		until(() -> texts(list(school, com.galvonex.home.R.id.base_lv), com.galvonex.home.R.id.readexam_item_txt1).size() > 0);
		return school;
	}

	/** the text of view id in each row (or cell) that has one */
	static List<String> texts(AdapterView<? extends ListAdapter> v, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = v.getAdapter();
		// A list with no adapter yields an empty result rather than an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView builds a fresh row for every position, so rows scrolled off the
			// screen are read as well.
			View row = adapter.getView(i, null, v);
			TextView t = row == null ? null : (TextView) row.findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** what the list does when the user pulls up at its end */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a, int id) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(id);
		// The listener is read from PullToRefreshBase's private field, so no gesture is simulated.
		// If that field is renamed, this throws NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv)).onPullUpToRefresh(lv);
	}

	/**
	 * Robolectric leaves an activity's window app-invisible (its ViewRootImpl's mAppVisible stays false), so
	 * views that run only while their window shows (a Chronometer) stand still: this tells the window that it
	 * shows, as the window manager does on a device.
	 */
	static void showWindow(Activity a) {
		ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		// Runs what the visibility change posted to the main looper.
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void positive() {
		// Confirms the latest alert dialog, so a dialog opened after the intended one would be
		// confirmed instead.
		confirm(dialog());
	}

	static void idle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
