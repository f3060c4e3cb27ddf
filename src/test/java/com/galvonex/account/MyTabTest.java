/*
 * Robolectric tests of the my tab and its More screen. They cover what each entry opens for a
 * guest and for a logged-in member, logging out, measuring and clearing the cache, the update
 * check and download, and the about page. Helpers such as myTab, click, next, confirm and until
 * are inherited from AccountTest. The update test edits the backend's appversion row through Db,
 * so that the second check finds a newer version.
 */
package com.galvonex.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.AboutusActivity;
import com.galvonex.my.Info;
import com.galvonex.my.Login;
import com.galvonex.my.MoreActivity;
import com.galvonex.my.MyDesire;
import com.galvonex.my.Order;
import com.galvonex.my.Publish;
import com.galvonex.my.Score;
import com.galvonex.my.info.AvatarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import server.Db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyTabTest extends AccountTest {

	/** the screen that a click on id in the my tab starts (not launched) */
	static Intent opens(MainActivity main, int id) {
		click(main, id);
		// getNextStartedActivity removes the intent it returns from the queue, so each call sees
		// only the intent from this click.
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void aGuestIsAskedToLogInForEveryPersonalEntry() throws Exception {
		MainActivity main = myTab();
		// A guest has no logout entry.
		assertEquals(View.GONE, main.findViewById(R.id.fm_layout5).getVisibility());
		for (int id : new int[] { R.id.fm_layout1, R.id.fm_layout2, R.id.fm_layout4, R.id.fm_layout6,
				R.id.fm_layout_person, R.id.rl_user_center, R.id.iv_avatar }) {
			Intent intent = opens(main, id);
			assertEquals(Login.class.getName(), intent.getComponent().getClassName());
			// Every personal entry sends a guest to Login, with is_visitor set to "0".
			assertEquals("0", intent.getStringExtra("is_visitor"));
		}
		// More is open to guests as well.
		assertEquals(MoreActivity.class.getName(), opens(main, R.id.more_layout).getComponent().getClassName());
	}

	@Test
	public void aMembersEntriesOpenTheirScreensAndHeLogsOut() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = myTab();
		assertEquals("小张", text(main, R.id.fmh_name));
		// For a member, fm_layout3 is hidden and logout is shown.
		assertEquals(View.GONE, main.findViewById(R.id.fm_layout3).getVisibility());
		Object[][] entries = { { R.id.fm_layout1, Score.class }, { R.id.fm_layout2, Publish.class },
				{ R.id.fm_layout4, Order.class }, { R.id.fm_layout6, MyDesire.class }, { R.id.fm_layout_person, Info.class },
				{ R.id.rl_user_center, Info.class }, { R.id.iv_avatar, AvatarActivity.class },
				{ R.id.more_layout, MoreActivity.class } };
		for (Object[] e : entries) {
			assertEquals(((Class<?>) e[1]).getName(), opens(main, (Integer) e[0]).getComponent().getClassName());
		}

		click(main, R.id.fm_layout5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗", Shadows.shadowOf(dialog).getMessage().toString());
		// After logout confirms, the tab shows the guest name, M_ID is emptied in the Info
		// preferences, and the entries lead to Login again.
		confirm(dialog);
		assertEquals("游客登录", text(main, R.id.fmh_name));
		assertEquals(View.GONE, main.findViewById(R.id.fm_layout5).getVisibility());
		assertEquals("", LoginTest.prefs("Info").getString("M_ID", ""));
		assertEquals(Login.class.getName(), opens(main, R.id.fm_layout1).getComponent().getClassName());
	}

	@Test
	public void moreMeasuresAndClearsTheCacheChecksForUpdatesAndTellsAboutUs() throws Exception {
		MainActivity main = myTab();
		click(main, R.id.more_layout);
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		// A 3 KB file is placed in the cache before More opens, so the measured size is shown in
		// KB.
		out.write(new byte[3 * 1024]);
		out.close();
		final MoreActivity more = next(main, MoreActivity.class);
		assertEquals("V1.0", text(more, R.id.more_vision));
		assertTrue(text(more, R.id.cacheclear_size).endsWith("KB"));

		click(more, R.id.cacheclear_layout);
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清理缓存吗？", Shadows.shadowOf(clear).getMessage().toString());
		confirm(clear);
		// The size text reads exactly "0.0Byte" once the cache is cleared.
		assertEquals("0.0Byte", text(more, R.id.cacheclear_size));
		assertTrue(!cached.exists());

		click(more, R.id.checkUpdate_layout);
		// With the stored version unchanged, the check reports that the app is up to date.
		untilToast("当前已是最新版本");
		// a newer version on the backend
		Db.table("appversion").get(0).put("versionCode", 2);
		click(more, R.id.checkUpdate_layout);
		// the update check opens 100 ms after the reply
		until(() -> {
			// idleFor moves the paused main looper forward so delayed posts run. The loop repeats
			// until the reply has arrived and the question dialog is up.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowAlertDialog.getLatestAlertDialog() != null
					&& "发现新版本，是否更新？".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		});
		// the download (the stand-in serves its placeholder picture) goes to the installer as a readable content:// address
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// Waits for the background download thread to post the install intent.
		untilStarted(more);
		Intent install = started(more);
		assertEquals("content", install.getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/placeholder.png")),
				RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes());

		click(more, R.id.aboutus_layout);
		AboutusActivity about = next(more, AboutusActivity.class);
		assertEquals("关于我们", text(about, R.id.title));
		// The about page title and its text resource are both checked.
		assertEquals(about.getString(R.string.aboutusContent3), text(about, R.id.us_text));
	}
}
