/*
 * Checks the publish tab's six cells: the first three only show a "not open" toast, and the other
 * three open their forms for a member or ask a visitor to log in.
 */
package com.galvonex.home;

import android.content.Intent;
import android.widget.GridView;

import com.galvonex.my.Login;
import com.galvonex.publish.AddDesire;
import com.galvonex.publish.AddEschoolDesire;
import com.galvonex.publish.AddWeekend;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The publish tab: six cells; in the app's district (鄞州区) the first three are not open yet. */
public class PublishTabTest extends HomeScreens {

	/**
	 * Switching to the publish tab brings up its grid.
	 */
	private static GridView publishTab(MainActivity main) {
		click(main, R.id.am_ll_publish);
		return (GridView) main.findViewById(R.id.fp_gridview);
	}

	@Test
	public void aVisitorIsAskedToLogInAndTheFirstThreeCellsAreNotOpen() throws Exception {
		MainActivity main = main();
		GridView grid = publishTab(main);
		assertEquals(Arrays.asList("二手交换", "包车需求", "心理咨询", "小微心愿", "活动心愿", "培训需求"), column(grid, R.id.fpi_title));
		for (int i = 0; i < 3; i++) {
			// Clears earlier toasts, so each cell's own toast is the one read.
			ShadowToast.reset();
			tap(grid, i);
			assertEquals("对不起，此功能暂未开放~", ShadowToast.getTextOfLatestToast());
			assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
		}
		// For a visitor, cells 3 to 5 start the login screen, with `is_visitor` set to "0".
		for (int i = 3; i < 6; i++) {
			tap(grid, i);
			Intent login = started(main);
			assertEquals(Login.class.getName(), login.getComponent().getClassName());
			assertEquals("0", login.getStringExtra("is_visitor"));
		}
	}

	@Test
	public void aMemberOpensTheForms() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = main();
		GridView grid = publishTab(main);
		tap(grid, 3);
		assertEquals(AddDesire.class.getName(), started(main).getComponent().getClassName());
		tap(grid, 4);
		Intent weekend = started(main);
		assertEquals(AddWeekend.class.getName(), weekend.getComponent().getClassName());
		// The activity-wish cell opens `AddWeekend` with type "2".
		assertEquals("2", weekend.getStringExtra("type"));
		tap(grid, 5);
		assertEquals(AddEschoolDesire.class.getName(), started(main).getComponent().getClassName());
	}
}
