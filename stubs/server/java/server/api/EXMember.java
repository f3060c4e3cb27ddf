/*
 * Stand-in backend (stubs/server): EXMember.ashx, the members' actions (replaces the app's member service).
 * Members are the table "members"; a password is stored as the app sends it (EncryptUtil.aesEncrypt of its md5)
 * and compared as such. The SMS codes sent are kept in the table "codes" (the stand-in's SMS outbox).
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend;
import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class EXMember {
	public static final String HANDLER = "EXMember.ashx";

	/** a mainland mobile number, as the app checks it (AppUtil.isMobileNO) */
	static final String MOBILE = "1[34578]\\d{9}";

	/** what searchUser answers */
	static final String[] PROFILE = { "M_NickName", "M_Gender", "M_Job", "M_Address", "M_Years", "M_Live", "M_Marry",
			"M_Company", "M_Ethnic", "M_Education", "M_Income", "M_politicalStatus", "M_jobTitle", "M_perfession",
			"M_avatar", "M_AncestralHome", "M_LiveAddress", "M_isCarry", "M_togetherChildNum", "M_togetherChildAge",
			"M_IdNum", "M_Name", "M_Email", "M_Born", "M_Score", "M_LastLogTime", "M_RegTime" };

	/** what updateUser may change (a field sent empty stays as it is) */
	static final String[] EDITABLE = { "M_NickName", "M_Gender", "M_Age", "M_Email", "M_Address", "M_Years", "M_Live",
			"M_Marry", "M_Job", "M_Company", "M_Insurance", "M_Education", "M_Income", "M_politicalStatus", "M_jobTitle",
			"M_perfession", "M_avatar", "M_AncestralHome", "M_LiveAddress", "M_Ethnic", "M_isCarry",
			"M_togetherChildNum", "M_togetherChildAge" };

	/** the fields the first-login form (my.Login_Info) asks for: with all of them the profile is complete */
	static final String[] IMPROVED = { "M_Education", "M_Income", "M_AncestralHome", "M_Address", "M_jobTitle",
			"M_politicalStatus", "M_Live", "M_Years", "M_Marry", "M_isCarry", "M_Ethnic", "M_perfession" };

	private static final Random random = new Random();

	/** "000000" when the app's version is the newest, else "666666" with the download address */
	public static Object checkUpdate(Req r) {
		JSONObject newest = Db.table("appversion").get(0);
		if (r.getInt("version", 0) >= newest.optInt("versionCode")) {
			return Reply.ok("");
		}
		return Reply.code("666666", System.getProperty(Backend.PROPERTY) + "/" + newest.optString("file"));
	}

	/** M_phone, M_Pwd: 000004 bad number, 000003 no such member, 000002 wrong password */
	public static Object login(Req r) {
		String phone = r.get("M_phone");
		if (!phone.matches(MOBILE)) {
			return Reply.code("000004", "");
		}
		JSONObject m = Db.find("members", "M_Phone", phone);
		if (m == null) {
			return Reply.code("000003", "");
		}
		if (!m.optString("M_Pwd").equals(r.get("M_Pwd"))) {
			return Reply.code("000002", "");
		}
		Reply.put(m, "M_LastLogTime", now());
		return Reply.ok(new JSONArray().put(Reply.pick(m, "M_ID", "M_NickName", "M_avatar", "M_isImprove")));
	}

	/** MID: the member's profile; 000003 when there is none */
	public static Object searchUser(Req r) {
		JSONObject m = Db.find("members", "M_ID", r.get("MID"));
		if (m == null) {
			return Reply.code("000003", "");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(m, PROFILE)));
	}

	/** M_phone: "sends" a new 6-digit code and answers it; 000100 when it can't be sent to that number */
	public static Object getVerificationCode(Req r) {
		String phone = r.get("M_phone");
		if (!phone.matches(MOBILE)) {
			return Reply.code("000100", "");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		JSONObject sms = Db.find("codes", "phone", phone);
		if (sms == null) {
			sms = new JSONObject();
			Reply.put(sms, "phone", phone);
			Db.table("codes").add(sms);
		}
		Reply.put(sms, "code", code);
		Reply.put(sms, "time", now());
		return Reply.ok(code);
	}

	/** M_Phone, M_Pwd, M_NickName, M_Name, M_IdNum: 000004 bad number, 000005 number taken, 000010 ID taken */
	public static Object registerUser(Req r) {
		String phone = r.get("M_Phone");
		if (!phone.matches(MOBILE)) {
			return Reply.code("000004", "");
		}
		if (Db.find("members", "M_Phone", phone) != null) {
			return Reply.code("000005", "");
		}
		if (Db.find("members", "M_IdNum", r.get("M_IdNum")) != null) {
			return Reply.code("000010", "");
		}
		JSONObject m = new JSONObject();
		for (String k : PROFILE) {
			Reply.put(m, k, "");
		}
		Reply.put(m, "M_Phone", phone);
		Reply.put(m, "M_Pwd", r.get("M_Pwd"));
		Reply.put(m, "M_NickName", r.get("M_NickName"));
		Reply.put(m, "M_Name", r.get("M_Name"));
		Reply.put(m, "M_IdNum", r.get("M_IdNum"));
		Reply.put(m, "M_avatar", "0");
		Reply.put(m, "M_Score", "0");
		Reply.put(m, "M_RegTime", now());
		Reply.put(m, "M_isImprove", "0");
		Db.insert("members", "M_ID", m);
		return Reply.ok("");
	}

	/** M_Phone, M_NewPwd: the member's new password; 000003 when no member has that number */
	public static Object updateNewPWD(Req r) {
		JSONObject m = Db.find("members", "M_Phone", r.get("M_Phone"));
		if (m == null) {
			return Reply.code("000003", "");
		}
		Reply.put(m, "M_Pwd", r.get("M_NewPwd"));
		return Reply.ok("");
	}

	/** M_Id and the profile fields; only the fields sent non-empty change. 000003 when there is no such member */
	public static Object updateUser(Req r) {
		JSONObject m = Db.find("members", "M_ID", r.get("M_Id"));
		if (m == null) {
			return Reply.code("000003", "");
		}
		for (String k : EDITABLE) {
			if (!r.get(k).isEmpty()) {
				Reply.put(m, k, r.get(k));
			}
		}
		if ("0".equals(r.get("M_isCarry"))) {
			// no child lives with the member any more
			Reply.put(m, "M_togetherChildNum", "0");
			Reply.put(m, "M_togetherChildAge", "");
		}
		boolean complete = true;
		for (String k : IMPROVED) {
			complete &= !m.optString(k).isEmpty();
		}
		if (complete) {
			Reply.put(m, "M_isImprove", "1");
		}
		return Reply.ok("");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
