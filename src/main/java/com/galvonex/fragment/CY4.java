/*
 * Same web page as CY2, titled 模拟自评. Its address is SystemConst.yz with m=1 plus the phone and
 * password saved in the "Remenber" store, each Base64-encoded.
 */
package com.galvonex.fragment;

import com.galvonex.util.Base64Encoder;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;

/**
 * e积分：模拟自评（积分页面的自评模式 m=1，与 CY3 积分入学 m=2 同一页面）
 */
public class CY4 extends CY2 {

	@Override
	protected String title() {
		return "模拟自评";
	}

	@Override
	protected String address() {
		// 与 CY3 相同，以记住的手机号和密码（Base64）登录积分页面
		SPUtil sp_remenber = new SPUtil(this, "Remenber", 0);
		// The keys M_Phone and M_Pwd in the "Remenber" store hold the saved login.
		String phone = sp_remenber.get("M_Phone");
		String pwd = sp_remenber.get("M_Pwd");
		String encodedPhone = Base64Encoder.GetEncoded(phone.getBytes());
		String encodedPwd = Base64Encoder.GetEncoded(pwd.getBytes());
		return SystemConst.yz + "/?m=1&uid=" + encodedPhone + "&pwd=" + encodedPwd;
	}
}
