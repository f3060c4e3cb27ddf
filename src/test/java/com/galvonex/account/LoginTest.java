/*
 * Exercises the login screen opened from the my tab. It covers a member's login and the values it
 * stores in the Info and Remenber preference files, and entering as a visitor. It also covers the
 * refusals for empty fields, a wrong password, an unknown number and a malformed number. prefs
 * opens a named preference file of the test application, so assertions read what the screens
 * wrote. A key not yet written comes back as the default given at the call, and the final test
 * relies on M_ID still being unset.
 */
package com.galvonex.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountTest {

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void aMemberLogsInFromTheMyTabAndSeesHisName() throws Exception {
		MainActivity main = myTab();
		// The guest caption shows before login; after it the nickname appears instead.
		assertEquals("游客登录", text(main, R.id.fmh_name));
		click(main, R.id.fm_layout_person);
		final Login login = next(main, Login.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn_back).getVisibility());
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn_login);
		// Login moves on only after the server replies, so the next started activity is awaited
		// before next reads it.
		untilStarted(login);
		MainActivity again = next(login, MainActivity.class);
		// Login finishes itself on success, so going back does not return to it.
		assertTrue(login.isFinishing());
		// the profile that searchUser answered is kept for the other screens
		until(() -> "张伟".equals(prefs("Info").getString("M_Name", "")));
		assertEquals("1", prefs("Info").getString("M_ID", ""));
		assertEquals("13800000001", prefs("Remenber").getString("M_Phone", ""));
		click(again, R.id.am_ll_my);
		// The my tab shows the nickname, not the name stored under M_Name.
		assertEquals("小张", text(again, R.id.fmh_name));
	}

	@Test
	public void aVisitorEntersWithoutAnAccount() throws Exception {
		// as NewPwd opens it after a password reset
		Login login = launch(Login.class, new Intent().putExtra("is_visitor", "1"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn_visitor).getVisibility());
		click(login, R.id.login_btn_visitor);
		MainActivity main = next(login, MainActivity.class);
		assertEquals("鄞州区", prefs("Info").getString("M_district", ""));
		click(main, R.id.am_ll_my);
		assertEquals("游客登录", text(main, R.id.fmh_name));
	}

	@Test
	public void wrongLoginsAreRefusedWithTheCodesMessages() throws Exception {
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		Login login = next(main, Login.class);
		click(login, R.id.login_btn_login);
		// Each step reuses the fields typed before it: the last attempt keeps password 654321 and
		// only shortens the number to seven digits.
		untilToast("账户名和密码不能为空");

		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_pwd, "654321");
		click(login, R.id.login_btn_login);
		untilToast("用户名或密码不正确");

		type(login, R.id.login_username, "13900000000");
		click(login, R.id.login_btn_login);
		untilToast("手机号不存在");

		type(login, R.id.login_username, "1380000");
		click(login, R.id.login_btn_login);
		untilToast("手机号格式不正确");
		// None of the four attempts may start an activity or store a member ID.
		assertEquals(null, Shadows.shadowOf(login).peekNextStartedActivity());
		assertEquals("", prefs("Info").getString("M_ID", ""));
	}
}
