/*
 * Robolectric tests of the profile screens against the Db-backed server. They cover a first login
 * that must complete the profile form, a member editing fields on Info, the profession wheels
 * starting at the saved value, and the QR code and avatar screens. Most edits are checked both on
 * screen and in the member's Db row. Sub-screens such as AncestrahomeUpdate are driven through
 * their own views, and returnResult carries their result back to the opener. Helpers like type,
 * choose, until and untilToast are inherited from AccountTest.
 */
package com.galvonex.account;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Info;
import com.galvonex.my.Login;
import com.galvonex.my.Login_Info;
import com.galvonex.my.info.AncestrahomeUpdate;
import com.galvonex.my.info.AvatarActivity;
import com.galvonex.my.info.Erweima;
import com.galvonex.my.info.LiveAddressUpdate;
import com.galvonex.my.info.PerfessionUpdate;
import com.galvonex.my.info.togetherChildUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import kankan.wheel.widget.WheelView;
import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AccountTest {

	/**
	 * Finds one of the three profession wheels on the PerfessionUpdate screen by its view id.
	 */
	static WheelView wheel(PerfessionUpdate p, int id) {
		return (WheelView) p.findViewById(id);
	}

	@Test
	public void theFirstLoginCompletesTheProfile() throws Exception {
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		Login login = next(main, Login.class);
		// Member 3 has not completed the profile, so a successful login opens Login_Info instead
		// of returning to the app.
		type(login, R.id.login_username, "13800000003");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn_login);
		untilStarted(login);
		final Login_Info form = next(login, Login_Info.class);
		// The form has finished loading once the years field reads 未知.
		until(() -> "未知".equals(text(form, R.id.info_years)));

		// saving before every field is filled in is refused
		click(form, R.id.btn_publish);
		// Every field is still empty here, so saving is refused with a toast.
		untilToast("请填写完整");

		click(form, R.id.rl_years);
		choose(2);
		click(form, R.id.rl_live);
		choose(1);
		click(form, R.id.rl_marry);
		choose(1);
		click(form, R.id.rl_income);
		choose(1);
		click(form, R.id.rl_address);
		choose(1);
		click(form, R.id.rl_education);
		choose(3);
		click(form, R.id.rl_politicalStatus);
		choose(-1);
		click(form, R.id.rl_jobTitle);
		choose(1);
		click(form, R.id.rl_ethnic);
		choose(-1);
		// Choosing index 2 for years shows 3~5年, and the Db check below finds "2" stored.
		assertEquals("3~5年", text(form, R.id.info_years));
		assertEquals("潘火街道", text(form, R.id.info_address));
		assertEquals("本科学历", text(form, R.id.info_education));

		click(form, R.id.rl_perfession);
		PerfessionUpdate perfession = next(form, PerfessionUpdate.class);
		// Wheel positions 2, 1 and 2 give 服务业,家政,养老护理员.
		wheel(perfession, R.id.perfession_one).setCurrentItem(2);
		wheel(perfession, R.id.perfession_two).setCurrentItem(1);
		wheel(perfession, R.id.perfession_three).setCurrentItem(2);
		click(perfession, R.id.btn_publish);
		returnResult(form, perfession);
		assertEquals("服务业,家政,养老护理员", text(form, R.id.info_perfession));

		click(form, R.id.rl_ancestralHome);
		AncestrahomeUpdate home = next(form, AncestrahomeUpdate.class);
		type(home, R.id.infoancestrahome_txt, "河南省信阳市");
		click(home, R.id.btn_publish);
		// From the completion form, the native place comes back only as a result; it reaches Db
		// through the form's own save below.
		returnResult(form, home);
		assertEquals("河南省信阳市", text(form, R.id.info_ancestralHome));

		click(form, R.id.rl_isCarry);
		choose(1);
		// Choosing "yes" for children living together opens togetherChildUpdate; one child's age
		// box shows and the second is hidden.
		togetherChildUpdate children = next(form, togetherChildUpdate.class);
		assertEquals(View.VISIBLE, children.findViewById(R.id.ll_ChildAge1).getVisibility());
		assertEquals(View.GONE, children.findViewById(R.id.ll_ChildAge2).getVisibility());
		type(children, R.id.ChildAge1, "6");
		click(children, R.id.btn_publish);
		returnResult(form, children);
		// With one child aged 6, the form shows 是 有1个孩子：年龄6岁.
		assertEquals("是 有1个孩子：年龄6岁", text(form, R.id.info_isCarry));

		click(form, R.id.btn_publish);
		untilStarted(form);
		// Saving the completed form returns to MainActivity, and every chosen value is then
		// checked in the member's Db row.
		next(form, MainActivity.class);
		JSONObject m = Db.find("members", "M_ID", 3);
		assertEquals("2", m.getString("M_Years"));
		assertEquals("1", m.getString("M_Address"));
		assertEquals("3", m.getString("M_Education"));
		assertEquals("0", m.getString("M_politicalStatus"));
		assertEquals("初级职称", m.getString("M_jobTitle"));
		assertEquals("汉族", m.getString("M_Ethnic"));
		assertEquals("服务业,家政,养老护理员", m.getString("M_perfession"));
		assertEquals("河南省信阳市", m.getString("M_AncestralHome"));
		assertEquals("1", m.getString("M_isCarry"));
		assertEquals("6", m.getString("M_togetherChildAge"));
		// the next login goes straight to the app
		assertEquals("1", m.getString("M_isImprove"));
		// The Info preferences also record the completed profile.
		assertEquals("1", LoginTest.prefs("Info").getString("M_isImprove", ""));
	}

	@Test
	public void aMemberViewsAndEditsHisProfile() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		final Info info = next(main, Info.class);
		until(() -> "张伟".equals(text(info, R.id.info_name)));
		assertEquals("330211199003071232", text(info, R.id.info_idnum));
		assertEquals("男", text(info, R.id.info_gender));
		assertEquals("下应街道", text(info, R.id.info_address));
		assertEquals("3~5年", text(info, R.id.info_years));
		assertEquals("在职", text(info, R.id.info_job));
		assertEquals("制造业,机械制造,钳工", text(info, R.id.info_perfession));
		assertEquals("是 有1个孩子：年龄7岁", text(info, R.id.info_isCarry));

		click(info, R.id.rl_gender);
		choose(1);
		// Db is updated first, then the screen; the test waits for each separately.
		until(() -> "女".equals(Db.find("members", "M_ID", 1).optString("M_Gender")));
		until(() -> "女".equals(text(info, R.id.info_gender)));

		click(info, R.id.ll_nickname);
		AlertDialog nickname = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = (EditText) Shadows.shadowOf(nickname).getView();
		assertEquals("小张", et.getText().toString());
		// back leaves the dialog up: only its buttons take the shared edit box out for the next one
		nickname.onBackPressed();
		// Back leaves the nickname dialog open.
		assertTrue(nickname.isShowing());
		et.setText("张师傅");
		confirm(nickname);
		until(() -> "张师傅".equals(text(info, R.id.info_nickname)));
		// The new nickname is shown on screen and also stored in Db.
		assertEquals("张师傅", Db.find("members", "M_ID", 1).getString("M_NickName"));
		// the rest of the profile is left as it was
		assertEquals("女", Db.find("members", "M_ID", 1).getString("M_Gender"));
		assertEquals("宁波骆驼机械厂", Db.find("members", "M_ID", 1).getString("M_Company"));

		click(info, R.id.rl_isCarry);
		choose(0);
		until(() -> "否".equals(text(info, R.id.info_isCarry)));
		// Choosing "no" for children living together also empties the stored child age.
		assertEquals("", Db.find("members", "M_ID", 1).getString("M_togetherChildAge"));

		click(info, R.id.rl_liveAddress);
		LiveAddressUpdate address = next(info, LiveAddressUpdate.class);
		// The live-address screen opens pre-filled with the saved address.
		assertEquals("骆驼街道民和路8号", ((EditText) address.findViewById(R.id.infoaddress_txt)).getText().toString());
		type(address, R.id.infoaddress_txt, "下应街道湖下路20号");
		click(address, R.id.btn_publish);
		until(address::isFinishing);
		assertEquals("下应街道湖下路20号", Db.find("members", "M_ID", 1).getString("M_LiveAddress"));

		click(info, R.id.rl_ancestralHome);
		AncestrahomeUpdate home = next(info, AncestrahomeUpdate.class);
		type(home, R.id.infoancestrahome_txt, "安徽省合肥市");
		click(home, R.id.btn_publish);
		// From Info, the screen posts updateUser itself and finishes only after a successful
		// reply, so isFinishing marks that the save went through.
		until(home::isFinishing);
		assertEquals("安徽省合肥市", Db.find("members", "M_ID", 1).getString("M_AncestralHome"));
	}

	@Test
	public void theProfessionWheelsStartAtTheSavedProfession() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		final Info info = next(main, Info.class);
		until(() -> "张伟".equals(text(info, R.id.info_name)));
		click(info, R.id.rl_perfession);
		PerfessionUpdate perfession = next(info, PerfessionUpdate.class);
		// 制造业 / 机械制造 / 钳工
		assertEquals(0, wheel(perfession, R.id.perfession_one).getCurrentItem());
		assertEquals(0, wheel(perfession, R.id.perfession_two).getCurrentItem());
		// The third wheel is at 1 because 钳工 is the second entry in its list.
		assertEquals(1, wheel(perfession, R.id.perfession_three).getCurrentItem());

		wheel(perfession, R.id.perfession_one).setCurrentItem(1);
		wheel(perfession, R.id.perfession_two).setCurrentItem(1);
		wheel(perfession, R.id.perfession_three).setCurrentItem(1);
		click(perfession, R.id.btn_publish);
		until(perfession::isFinishing);
		// Wheel positions 1, 1 and 1 give 建筑业,装饰装修,水电工.
		assertEquals("建筑业,装饰装修,水电工", Db.find("members", "M_ID", 1).getString("M_perfession"));

		// opened again, it shows what was just saved
		click(info, R.id.rl_perfession);
		perfession = next(info, PerfessionUpdate.class);
		// When reopened, all three wheels start at position 1, the value just saved.
		assertEquals(1, wheel(perfession, R.id.perfession_one).getCurrentItem());
		assertEquals(1, wheel(perfession, R.id.perfession_two).getCurrentItem());
		assertEquals(1, wheel(perfession, R.id.perfession_three).getCurrentItem());
	}

	@Test
	public void theIdNumbersQrCodeAndAnotherAvatar() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = myTab();
		click(main, R.id.fm_layout_person);
		final Info info = next(main, Info.class);
		until(() -> "张伟".equals(text(info, R.id.info_name)));
		click(info, R.id.erweima_btn);
		Erweima qr = next(info, Erweima.class);
		ImageView img = (ImageView) qr.findViewById(R.id.erweima_img);
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		// The QR code is drawn as a bitmap 800 pixels wide.
		assertEquals(800, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

		click(main, R.id.iv_avatar);
		final AvatarActivity avatar = next(main, AvatarActivity.class);
		click(avatar, R.id.imageview_avatar_t4);
		until(avatar::isFinishing);
		// The fourth avatar choice is stored as "3", both in Db and in the Info preferences.
		assertEquals("3", Db.find("members", "M_ID", 1).getString("M_avatar"));
		assertEquals("3", LoginTest.prefs("Info").getString("M_avatar", ""));
	}
}
