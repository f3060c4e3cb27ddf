/*
 * Covers registration. The form is reached through the my tab and the login screen, and an SMS
 * code is requested and read back from the backend's codes table before the filled form is
 * submitted. One test follows a success to the stored member row, where the password is kept as
 * the AES of its MD5, and on to a first login that lands on Login_Info. The other walks, in order,
 * the refusals for an incomplete form, a wrong code, an invalid ID number, a taken phone number
 * and a taken ID number. It ends with no member added.
 */
package com.galvonex.account;


import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.my.Login_Info;
import com.galvonex.my.Register;
import com.galvonex.util.EncryptUtil;

import org.json.JSONObject;
import org.junit.Test;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RegisterTest extends AccountTest {

	/** the register form, opened from the login screen as a guest reaches it */
	static Register openRegister() throws Exception {
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		Login login = next(main, Login.class);
		click(login, R.id.login_btn_register);
		return next(login, Register.class);
	}

	/** asks for a code for phone and answers what the SMS brought (the stand-in's outbox) */
	static String smsCode(final Register register, final String phone) throws Exception {
		// Older codes for the number are removed first, so find can only return the code sent by
		// this request.
		Db.table("codes").removeAll(Db.where("codes", "phone", phone));
		type(register, R.id.register_phone, phone);
		click(register, R.id.register_btn_getCode);
		// the code is sent, and its reply has reached the screen
		until(() -> Db.find("codes", "phone", phone) != null
				&& Db.find("codes", "phone", phone).getString("code").equals(LoginTest.prefs("Info").getString("M_CodeReg", "")));
		// The code is read only after the screen has stored that same value under M_CodeReg, so
		// form and backend agree on it.
		return Db.find("codes", "phone", phone).getString("code");
	}

	/**
	 * Every field is overwritten on each call, so a test can change one value between submissions;
	 * name, nickname and password stay fixed.
	 */
	static void fill(Register register, String phone, String code, String idNum) {
		type(register, R.id.register_phone, phone);
		type(register, R.id.register_Code, code);
		type(register, R.id.register_name, "赵磊");
		type(register, R.id.register_IDNum, idNum);
		type(register, R.id.register_nickname, "磊子");
		type(register, R.id.register_pwd, "abc123");
		type(register, R.id.register_confirmPwd, "abc123");
	}

	@Test
	public void aNewUserRegistersWithAnSmsCodeAndLogsIn() throws Exception {
		Register register = openRegister();
		String code = smsCode(register, "13900000009");
		fill(register, "13900000009", code, "411526198503024421");
		click(register, R.id.register_btn_reg);
		untilToast("注册成功");
		JSONObject m = Db.find("members", "M_Phone", "13900000009");
		assertEquals("赵磊", m.getString("M_Name"));
		assertEquals("磊子", m.getString("M_NickName"));
		// The expected value is built the same way the backend stores it: MD5 of the plain
		// password, then AES of that.
		assertEquals(EncryptUtil.aesEncrypt(EncryptUtil.md5Encrypt("abc123")), m.getString("M_Pwd"));

		Login login = next(register, Login.class);
		type(login, R.id.login_username, "13900000009");
		type(login, R.id.login_pwd, "abc123");
		click(login, R.id.login_btn_login);
		untilStarted(login);
		// a new member's profile is still to be completed
		next(login, Login_Info.class);
		assertEquals(m.getString("M_ID"), LoginTest.prefs("Info").getString("M_ID", ""));
	}

	@Test
	public void theFormAndTheBackendRefuseBadRegistrations() throws Exception {
		Register register = openRegister();
		click(register, R.id.register_btn_reg);
		untilToast("请填写完整");

		String code = smsCode(register, "13900000009");
		// Any six digits other than the real code serve as a wrong code; the ternary avoids
		// picking the code itself.
		fill(register, "13900000009", code.equals("000000") ? "111111" : "000000", "411526198503024421");
		click(register, R.id.register_btn_reg);
		untilToast("验证码不正确");

		// This ID number differs from the valid one only in its last character, the check digit,
		// so the form rejects it.
		fill(register, "13900000009", code, "411526198503024422");
		click(register, R.id.register_btn_reg);
		untilToast("身份证无效，不是合法的身份证号码。");

		// a number that is taken, then an ID number that is taken
		code = smsCode(register, "13800000001");
		fill(register, "13800000001", code, "411526198503024421");
		click(register, R.id.register_btn_reg);
		untilToast("手机号已存在");

		// The previous code went to another number, so a fresh one is requested for this phone.
		code = smsCode(register, "13900000009");
		fill(register, "13900000009", code, "330211199003071232");
		click(register, R.id.register_btn_reg);
		untilToast("身份证已存在");
		assertNull(Db.find("members", "M_Phone", "13900000009"));
		// The table keeps the three members it started with, because every submission here was
		// refused.
		assertEquals(3, Db.table("members").size());
	}
}
