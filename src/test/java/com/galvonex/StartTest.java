/*
 * Checks the home screen reached through the splash: its list titles and their order, the first
 * tile and district label, a district broadcast at start-up, and switching the three bottom tabs.
 * startFromSplash, shared by every test, sends the optional broadcast before advancing the looper.
 * That way the broadcast is handled in the same idle that carries the splash on to MainActivity.
 * homeTitles rebuilds each adapter row on every call, so it reflects the data bound at that
 * moment.
 */
package com.galvonex;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Splash;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

	private static MainActivity startFromSplash(String district) throws Exception {
		Splash splash = launch(Splash.class, new Intent(Intent.ACTION_MAIN));
		if (district != null) {
			// Sent before the two-second idle so it is delivered ahead of the hand-off to
			// MainActivity.
			splash.sendBroadcast(new Intent(Splash.LOCATION_BCR).putExtra("district", district));
		}
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, MainActivity.class);
	}

	private static List<String> homeTitles(MainActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.home_lv)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		// Header and footer positions of the wrapping adapter have no title_txt, so only data-row
		// titles are collected.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.title_txt);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void theHomeTabShowsWhatTheBackendHolds() throws Exception {
		final MainActivity main = startFromSplash(null);
		// Titles come from the server reply after start, so an empty list at first is expected;
		// the wait ends at the first data row.
		until(() -> homeTitles(main).size() > 0);
		// activities, articles and policy news newest first, then the shops
		List<String> titles = homeTitles(main);
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("电工技能培训班开课", "周末亲子登山", "老乡端午包粽子",
				"如何缓解工作压力", "外来务工人员积分入学政策解读", "阿芳小吃")));
		// indexOf gives -1 for an absent title, which could pass this comparison; the containsAll
		// check above rules that out first.
		assertTrue(titles.toString(), titles.indexOf("电工技能培训班开课") < titles.indexOf("如何缓解工作压力"));
		assertTrue(titles.toString(), titles.indexOf("外来务工人员积分入学政策解读") < titles.indexOf("阿芳小吃"));
		assertEquals("e政策", text(main, R.id.fh_layout1_tv));
		assertEquals("镇海区", text(main, R.id.home_district));
	}

	@Test
	public void theDistrictFoundAtTheStartReachesTheHomeTab() throws Exception {
		MainActivity main = startFromSplash("鄞州区");
		assertEquals("鄞州区", text(main, R.id.home_district));
	}

	@Test
	public void theThreeTabsSwitch() throws Exception {
		MainActivity main = startFromSplash(null);
		// isShown also needs every ancestor visible, so a view in a hidden tab reports false even
		// while its own visibility stays VISIBLE.
		click(main, R.id.am_ll_publish);
		assertTrue(main.findViewById(R.id.fp_gridview).isShown());
		assertFalse(main.findViewById(R.id.home_lv).isShown());
		click(main, R.id.am_ll_my);
		assertTrue(main.findViewById(R.id.fmh_name).isShown());
		assertFalse(main.findViewById(R.id.fp_gridview).isShown());
		click(main, R.id.am_ll_home);
		assertTrue(main.findViewById(R.id.home_lv).isShown());
		assertFalse(main.findViewById(R.id.fmh_name).isShown());
	}
}
