package com.galvonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvonex.util.EncryptUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.Backend;
import server.Db;

/**
 * Base of the app's tests: starts the backend stand-in (stubs/server) in-process at the address of the
 * app's setting, with its seed data fresh for every test, and drives screens as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		Db.reset();
	}

	/** idles the main looper (where replies arrive) until the condition holds; fails after 15 s */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** creates, starts and resumes a screen as Android would for this intent */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the screen that from started last, launched with its intent (fails when it started none) */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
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
		info.putString("M_ID", m.optString("M_ID")).putString("M_district", district).commit();
		app.getSharedPreferences("Remenber", Context.MODE_PRIVATE).edit().putString("M_Phone", m.optString("M_Phone"))
				.putString("M_Pwd", EncryptUtil.md5Encrypt("123456")).putString("M_district", district).commit();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (!v.performClick()) {
			throw new AssertionError("nothing handles a click on " + a.getResources().getResourceEntryName(id));
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
