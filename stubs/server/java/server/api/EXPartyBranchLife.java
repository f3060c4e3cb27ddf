/*
 * Stand-in backend (stubs/server): EXPartyBranch.ashx, the party branch registrations (one per member).
 * Replaces the app's backend, which can't be had. Table partybranches.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

public class EXPartyBranchLife {
	public static final String HANDLER = "EXPartyBranch.ashx";
	/** the request's keys and the record's */
	private static final String[][] FIELDS = { { "nation", "M_Nation" }, { "partyTime", "M_PartyTime" }, { "degrees", "M_Degrees" },
			{ "school", "M_School" }, { "professional", "M_Professional" }, { "workTime", "M_WorkTime" },
			{ "personStatus", "M_PersonStatus" }, { "job", "M_Job" }, { "livedAdd", "M_LivedAdd" }, { "livedPhone", "M_LivedPhone" },
			{ "homePhone", "M_HomePhone" }, { "livingPhone", "M_LivingPhone" }, { "newSocial", "M_NewSocial" },
			{ "partyPlace", "M_PartyPlace" }, { "qW", "M_QW" }, { "firstWork", "M_FirstWork" }, { "workPlace", "M_WorkPlace" },
			{ "workStatus", "M_WorkStatus" }, { "familyPhone", "M_FamilyPhone" } };

	/** member mid's registration; "000003" when there is none */
	public static Object selectPartyBranch(Req r) {
		JSONObject p = Db.find("partybranches", "M_Id", r.get("mid"));
		if (p == null) {
			return Reply.code("000003", "");
		}
		JSONObject row = new JSONObject();
		for (String[] f : FIELDS) {
			Reply.put(row, f[1], p.optString(f[1]));
		}
		return Reply.ok(new JSONArray().put(row));
	}

	/** registers member mId; "000009" no such member */
	public static Object addPartyBranch(Req r) {
		if (Db.find("members", "M_ID", r.get("mId")) == null) {
			return Reply.code("000009", "用户不存在");
		}
		JSONObject p = new JSONObject();
		Reply.put(p, "M_Id", r.get("mId"));
		for (String[] f : FIELDS) {
			Reply.put(p, f[1], r.get(f[0]));
		}
		Reply.put(p, "Pb_Time", EXActivityLife.now());
		Db.insert("partybranches", "Pb_Id", p);
		return Reply.ok("");
	}
}
