/*
 * Stand-in backend (stubs/server): EXConsult.ashx, e心理's consultations (table consults: the asking member M_ID,
 * the question, C_Public "0" public / "1" not, C_Status "0" waiting / "1" answered, and the team's answer
 * C_Tcontent). Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXConsultPsychology {
	public static final String HANDLER = "EXConsult.ashx";

	/**
	 * one page of consultations, newest first: a member's own (M_ID from e心理, MID from my posts; all of them)
	 * or, with u_status "1" (e心理's list), the public ones
	 */
	public static Object getConsultInfoByPageFrontEnd(Req r) {
		String member = r.get("M_ID").isEmpty() ? r.get("MID") : r.get("M_ID");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : Db.table("consults")) {
			if ((member.isEmpty() || member.equals(c.optString("M_ID")))
					&& (!"1".equals(r.get("u_status")) || "0".equals(c.optString("C_Public")))) {
				all.add(c);
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("C_Time").compareTo(a.optString("C_Time"));
			}
		});
		int size = r.getInt("PAGECOUNT", 10);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : Db.page(all, r.getInt("PAGE", 1), size)) {
			JSONObject row = Reply.pick(c, "C_Id", "C_Content", "C_Time", "C_Status");
			JSONObject m = Db.find("members", "M_ID", c.optString("M_ID"));
			Reply.put(row, "Nick_Name", m == null ? "" : m.optString("M_NickName"));
			rows.add(row);
		}
		return Reply.ok(Reply.rows(rows), "maxpageCount", String.valueOf(all.size()), "maxPage", Db.pages(all.size(), size));
	}

	/** one consultation with its answer ("" while it waits) */
	public static Object getConsultInfo(Req r) {
		JSONObject c = Db.find("consults", "C_Id", r.get("C_ID"));
		if (c == null) {
			return Reply.code("000104", "");
		}
		return Reply.ok(Reply.pick(c, "C_Id", "C_Content", "C_Time", "C_Tcontent", "C_Status"));
	}

	/** member MID asks a question, public (C_Public "0") or not ("1"); it waits for the team's answer */
	public static Object addConsultInfo(Req r) {
		JSONObject c = new JSONObject();
		Reply.put(c, "M_ID", r.get("MID"));
		Reply.put(c, "C_Content", r.get("C_Content"));
		Reply.put(c, "C_Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
		Reply.put(c, "C_Public", r.get("C_Public"));
		Reply.put(c, "C_Status", "0");
		Reply.put(c, "C_Tcontent", "");
		Reply.put(c, "C_Ttime", "");
		Db.insert("consults", "C_Id", c);
		return Reply.ok("");
	}
}
