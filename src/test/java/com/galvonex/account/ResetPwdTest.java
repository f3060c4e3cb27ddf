/*
 * Checks the forgotten-password path: from the login screen to ResetPwd, an SMS code, the
 * new-password screen, and a login that must refuse the old password and accept the new one.
 * smsCode treats the request as sent once the code button's caption turns to its waiting text.
 * Only then does it read the code stored for that phone. The second test checks a bad number
 * format, a wrong code, a code used with another number, a too-short password and a mismatched
 * confirmation. It ends with member 2 still holding the hash of 123456.
 */
package com.galvonex.account;

import android.widget.Button;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.my.info.NewPwd;
import com.galvonex.my.info.ResetPwd;
import com.galvonex.util.EncryptUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ResetPwdTest extends AccountTest {

	static ResetPwd openReset() throws Exception {
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		Login login = next(main, Login.class);
		click(login, R.id.login_btn_reset);
		return next(login, ResetPwd.class);
	}

	static String smsCode(final ResetPwd reset, String phone) throws Exception {
		type(reset, R.id.resetpwd_txt1, phone);
		click(reset, R.id.resetpwd_btn_getCode);
		// The waiting caption marks a sent request, so the codes row is read only after it
		// appears.
		until(() -> ((Button) reset.findViewById(R.id.resetpwd_btn_getCode)).getText().toString().startsWith("请等待"));
		return Db.find("codes", "phone", phone).getString("code");
	}

	@Test
	public void aForgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		ResetPwd reset = openReset();
		type(reset, R.id.resetpwd_code, smsCode(reset, "13800000002"));
		click(reset, R.id.resetnext_btn);
		NewPwd newPwd = next(reset, NewPwd.class);
		type(newPwd, R.id.newpwd_pwd, "654321");
		type(newPwd, R.id.newpwd_pwdCon, "654321");
		click(newPwd, R.id.newpwd_btn);
		// NewPwd starts Login after saving, so the database is read once that start has happened.
		untilStarted(newPwd);
		assertEquals(EncryptUtil.aesEncrypt(EncryptUtil.md5Encrypt("654321")),
				Db.find("members", "M_ID", 2).getString("M_Pwd"));

		Login login = next(newPwd, Login.class);
		type(login, R.id.login_username, "13800000002");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn_login);
		untilToast("用户名或密码不正确");
		type(login, R.id.login_pwd, "654321");
		click(login, R.id.login_btn_login);
		untilStarted(login);
		next(login, MainActivity.class);
		assertEquals("2", LoginTest.prefs("Info").getString("M_ID", ""));
	}

	@Test
	public void theCodeAndTheNewPasswordAreChecked() throws Exception {
		ResetPwd reset = openReset();
		type(reset, R.id.resetpwd_txt1, "1380000");
		click(reset, R.id.resetpwd_btn_getCode);
		untilToast("格式不对");

		String code = smsCode(reset, "13800000002");
		// Any six digits other than the real code serve as the wrong one.
		type(reset, R.id.resetpwd_code, code.equals("000000") ? "111111" : "000000");
		click(reset, R.id.resetnext_btn);
		untilToast("验证码不正确");

		// the code holds only for the number it was sent to
		type(reset, R.id.resetpwd_code, code);
		type(reset, R.id.resetpwd_txt1, "13800000003");
		// Toasts are cleared so the assertion sees a toast from this click, not the identical one
		// shown just before.
		ShadowToast.reset();
		click(reset, R.id.resetnext_btn);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// With the number changed, the code must not lead on to NewPwd.
		assertNull(Shadows.shadowOf(reset).peekNextStartedActivity());

		type(reset, R.id.resetpwd_txt1, "13800000002");
		click(reset, R.id.resetnext_btn);
		NewPwd newPwd = next(reset, NewPwd.class);
		// Four characters fall below the six-character minimum.
		type(newPwd, R.id.newpwd_pwd, "6543");
		type(newPwd, R.id.newpwd_pwdCon, "6543");
		click(newPwd, R.id.newpwd_btn);
		untilToast("密码至少6位");
		type(newPwd, R.id.newpwd_pwd, "654321");
		type(newPwd, R.id.newpwd_pwdCon, "654320");
		click(newPwd, R.id.newpwd_btn);
		untilToast("两次密码输入不一样");
		// Neither refused attempt changed the stored password.
		assertEquals(EncryptUtil.aesEncrypt(EncryptUtil.md5Encrypt("123456")),
				Db.find("members", "M_ID", 2).getString("M_Pwd"));
	}
}
