/*
 * Exercises `MainActivity`'s home tab. This covers the self-turning banner pager and its dot row,
 * rows of mixed kinds that each open their own detail screen, and a row tapped while the list
 * reloads. It also covers the module tiles, including closed and login-only ones, and the district
 * chooser. Most tests start from `main()`, which waits for the start-up version toast so that
 * later toasts can be read. One test builds the activity itself so it can pause and resume it.
 * Started intents are read from the activity's shadow and checked by target class and extras.
 */
package com.galvonex.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvonex.fragment.CY2;
import com.galvonex.home.life.HometownDetailsActivity;
import com.galvonex.home.psychology.ArticleDetails;
import com.galvonex.home.venture.ShopGoods;
import com.galvonex.my.Login;
import com.galvonex.my.score.PolicyNewsDetail;
import com.galvonex.my.score.Policy_yz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HomeTabTest extends HomeScreens {

	/**
	 * Returns the drawable resource that dot i's ImageView was created from; as asserted below,
	 * `dot2` marks the current page and `dot1` the others.
	 */
	private static int dot(LinearLayout dots, int i) {
		return Shadows.shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/** a tap on the banner that the pager shows now */
	private static void tapBanner(ViewPager pager) {
		// Relies on the pager's first child being the page in view.
		pager.getChildAt(0).performClick();
	}

	@Test
	public void theBannersTurnWithTheirDotsAndALinkedBannerOpensItsPage() throws Exception {
		MainActivity main = main();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.fmv_viewpager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.fmv_dotgroup);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertEquals(R.drawable.dot2, dot(dots, 0));
		assertEquals(R.drawable.dot1, dot(dots, 1));

		// the pager turns by itself every 5 s, its dot following
		until(() -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.dot1, dot(dots, 0));
		assertEquals(R.drawable.dot2, dot(dots, 1));

		// banner 2 has no link: nothing opens
		tapBanner(pager);
		// The real sleep lets any work off the main thread post back before the looper is drained,
		// so a late start would still be caught.
		Thread.sleep(1500);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(Shadows.shadowOf(main).peekNextStartedActivity());

		// banner 1 links to a page
		pager.setCurrentItem(0);
		assertEquals(R.drawable.dot2, dot(dots, 0));
		tapBanner(pager);
		untilStarted(main);
		Intent intent = started(main);
		assertEquals(CY2.class.getName(), intent.getComponent().getClassName());
		// The banner's link travels in the "homelink" extra, and the page loads it into its
		// WebView.
		assertEquals("http://www.zjzwfw.gov.cn/", intent.getStringExtra("homelink"));
		CY2 page = launch(CY2.class, intent);
		assertEquals("详情", text(page, R.id.title));
		assertEquals("http://www.zjzwfw.gov.cn/", Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void eachRowOpensItsDetail() throws Exception {
		MainActivity main = main();
		ListView list = list(main, R.id.home_lv);
		// Waits for the last-loaded kind of row, so every kind is present before tapping.
		until(() -> column(list, R.id.title_txt).contains("阿芳小吃"));

		tapRow(list, R.id.title_txt, "老乡端午包粽子");
		final HometownDetailsActivity activity = next(main, HometownDetailsActivity.class);
		until(() -> "老乡端午包粽子".equals(text(activity, R.id.h_title)));

		// the school's activities open the same screen
		tapRow(list, R.id.title_txt, "电工技能培训班开课");
		final HometownDetailsActivity course = next(main, HometownDetailsActivity.class);
		until(() -> "电工技能培训班开课".equals(text(course, R.id.h_title)));

		tapRow(list, R.id.title_txt, "如何缓解工作压力");
		final ArticleDetails article = next(main, ArticleDetails.class);
		until(() -> "如何缓解工作压力".equals(text(article, R.id.title)));

		tapRow(list, R.id.title_txt, "阿芳小吃");
		// The shop row passes its id as "s_Id".
		assertEquals("1", Shadows.shadowOf(main).peekNextStartedActivity().getStringExtra("s_Id"));
		next(main, ShopGoods.class);

		tapRow(list, R.id.title_txt, "2026年度外来务工人员积分管理办法");
		Intent news = Shadows.shadowOf(main).peekNextStartedActivity();
		assertEquals("2", news.getStringExtra("pn_id"));
		assertEquals("2026-03-10", news.getStringExtra("pn_createTime"));
		assertEquals("jifen/2026积分管理办法.doc", news.getStringExtra("pn_filePath"));
		assertEquals("0", news.getStringExtra("pn_type"));
		PolicyNewsDetail detail = next(main, PolicyNewsDetail.class);
		assertEquals("2026年度外来务工人员积分管理办法", text(detail, R.id.policynewsdetail_title));
		assertEquals("2026-03-10", text(detail, R.id.policynewsdetail_time));
	}

	@Test
	public void aRowTappedAsTheTabComesBackBeforeItsListReloadsOpensNothing() throws Exception {
		// Built with a controller, not `main()`, so the test can pause and resume it.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = screen.get();
		ListView list = list(main, R.id.home_lv);
		// More than one child means data rows are laid out besides any header.
		until(() -> column(list, R.id.title_txt).contains("阿芳小吃") && list.getChildCount() > 1);

		// back on the tab, the user taps the first row still on the screen before the reload answers
		// (the backend's store is held meanwhile)
		synchronized (Db.class) {
			// Pausing and resuming is how the tab comes back, which sends the reload; while the
			// `Db.class` monitor is held here, the reload is not answered and the old rows stay on
			// screen.
			screen.pause().resume();
			// Skips header views to reach the first data row.
			View row = list.getChildAt(list.getHeaderViewsCount());
			float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			// Real touch events, down then up 50 ms later, go through `ListView`'s own click path
			// instead of `performItemClick`.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			// 200 ms of looper time lets the list's deferred click run before the lock is
			// released.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
		// Once the monitor is released, the reload finishes and the rows return.
		until(() -> column(list, R.id.title_txt).contains("阿芳小吃"));
	}

	@Test
	public void theTilesOpenTheirModules() throws Exception {
		MainActivity main = main();
		// Pairs of tile id and the activity class it must start; `fh_layout3` and `fh_layout5` are
		// checked apart.
		Object[][] tiles = { { R.id.fh_layout1, Policy_yz.class }, { R.id.fh_layout2, EJob.class },
				{ R.id.fh_layout4, Psychology.class }, { R.id.fh_layout6, ESchool.class }, { R.id.fh_layout7, Life.class },
				{ R.id.fh_layout8, Service_Web.class } };
		for (Object[] t : tiles) {
			click(main, (Integer) t[0]);
			assertEquals(((Class<?>) t[1]).getName(), started(main).getComponent().getClassName());
		}
		assertEquals("e维权", text(main, R.id.fh_layout3_tv));
		click(main, R.id.fh_layout3);
		// The closed tile only shows a toast and starts nothing.
		assertEquals("对不起，此功能暂未开放~", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(main).peekNextStartedActivity());

		// e积分 asks a visitor to log in first
		click(main, R.id.fh_layout5);
		Intent login = started(main);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		// "0" in `is_visitor` marks the login as asked for by a visitor.
		assertEquals("0", login.getStringExtra("is_visitor"));
		loginAs(1, "鄞州区");
		click(main, R.id.fh_layout5);
		assertEquals(EScore.class.getName(), started(main).getComponent().getClassName());

		// the header's district chooser
		assertEquals("镇海区", text(main, R.id.home_district));
		click(main, R.id.map_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView districts = dialog.getListView();
		// Picks item 5 through the dialog list's own item click, then confirms, so the choice goes
		// through the same path as a tap.
		districts.performItemClick(districts.getAdapter().getView(5, null, districts), 5, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北仑区", text(main, R.id.home_district));
	}
}
