/*
 * Stand-in backend (stubs/server): EXMicrofinanceApply.ashx, the members' loan applications (e创业 微小贷),
 * table microfinanceapplies (Smfi_Id "0" = a product without sub-products; Mfa_Status 0 applied, 1
 * granted, 2 refused).
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EXMicrofinanceApplyVenture {
	public static final String HANDLER = "EXMicrofinanceApply.ashx";
	private static final String[] FIELDS = { "Mfa_Name", "Mfa_IdNum", "Mfa_Phone", "Mfa_Prosecution", "Mfa_Address", "Mfa_Money",
			"Mfa_Month", "Mfa_Use", "Mfa_Kind", "Mfa_Zone", "Mfa_CustomType", "Mfa_Branch" };

	/**
	 * an application of member_Id for product mfi_Id (sub-product smfi_Id, "0" for none), stored as applied;
	 * the sub-product form sends no zone, customer type or branch, the other form no occupation, address, use
	 * or term (the server reads keys trimmed, as the second form sends them with spaces)
	 */
	public static Object addMicrofinanceApply(Req r) {
		JSONObject mfi = Db.find("microfinances", "Mfi_Id", r.get("mfi_Id"));
		JSONObject smfi = Db.find("submicrofinances", "Smfi_Id", r.get("smfi_Id"));
		if (Db.find("members", "M_ID", r.get("member_Id")) == null || mfi == null
				|| !"0".equals(r.get("smfi_Id")) && (smfi == null || !smfi.optString("Mfi_Id").equals(mfi.optString("Mfi_Id")))) {
			return Reply.code("000001", "申请失败");
		}
		JSONObject a = new JSONObject();
		Reply.put(a, "Member_Id", r.get("member_Id"));
		Reply.put(a, "Mfi_Id", r.get("mfi_Id"));
		Reply.put(a, "Smfi_Id", r.get("smfi_Id"));
		for (String f : FIELDS) {
			Reply.put(a, f, r.get("m" + f.substring(1)));
		}
		Reply.put(a, "Mfa_Status", "0");
		Reply.put(a, "Mfa_Time", EXShopsVenture.now());
		Db.insert("microfinanceapplies", "Mfa_Id", a);
		return Reply.ok("");
	}

	/** the applications of member MID, newest first, with the names of their product and sub-product */
	public static Object selectMicrofinanceApplyListByMember(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.where("microfinanceapplies", "Member_Id", r.get("MID")));
		Collections.reverse(rows);
		int size = r.getInt("PAGECOUNT", 10);
		JSONArray out = new JSONArray();
		for (JSONObject a : Db.page(rows, r.getInt("PAGE", 1), size)) {
			JSONObject row = Reply.pick(a, FIELDS);
			Reply.put(row, "Mfa_Status", a.optString("Mfa_Status"));
			Reply.put(row, "Mfa_Time", a.optString("Mfa_Time"));
			JSONObject mfi = Db.find("microfinances", "Mfi_Id", a.optString("Mfi_Id"));
			JSONObject smfi = Db.find("submicrofinances", "Smfi_Id", a.optString("Smfi_Id"));
			Reply.put(row, "Mfi_Name", mfi == null ? JSONObject.NULL : mfi.optString("Mfi_Name"));
			Reply.put(row, "Smfi_Name", smfi == null ? JSONObject.NULL : smfi.optString("Smfi_Name"));
			out.put(row);
		}
		return Reply.ok(out, "maxpageCount", String.valueOf(rows.size()), "maxpage", Db.pages(rows.size(), size));
	}
}
