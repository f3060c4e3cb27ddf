/*
 * Stand-in backend (stubs/server): EXDesire.ashx, the small wishes (publish, list, claim). Replaces the app's
 * backend, which can't be had.
 * Tables: desires (D_Status: 0 waiting for review, 1 passed, 2 failed), desirerelations (who claimed which wish).
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXDesireLife {
	public static final String HANDLER = "EXDesire.ashx";

	private static boolean claimed(JSONObject d) {
		return !Db.where("desirerelations", "D_Id", d.optInt("D_Id")).isEmpty();
	}

	/**
	 * wishes, newest first: a member's own (MID given) whatever their status, else those passed and not yet
	 * claimed; Counts = the number of rows
	 */
	public static Object getDesireInfos(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : Db.table("desires")) {
			if (r.get("MID").isEmpty() ? "1".equals(d.optString("D_Status")) && !claimed(d) : r.get("MID").equals(d.optString("M_Id"))) {
				JSONObject row = new JSONObject();
				Reply.put(row, "d_Id", d.optString("D_Id"));
				Reply.put(row, "d_Title", d.optString("D_Title"));
				Reply.put(row, "m_NickName", EXActivityLife.nick(d.optString("M_Id")));
				Reply.put(row, "d_Time", d.optString("D_Time"));
				Reply.put(row, "status", d.optString("D_Status"));
				rows.add(row);
			}
		}
		rows = EXActivityLife.newestFirst(rows, "d_Time");
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), r.getInt("PAGECOUNT", 10))), "Counts", String.valueOf(rows.size()));
	}

	/** one wish; Status "1" = can be claimed (passed and not claimed yet), "2" claimed, else its review status */
	public static Object getDesireDetails(Req r) {
		JSONObject d = Db.find("desires", "D_Id", r.get("D_Id"));
		if (d == null) {
			return Reply.code("000009", "心愿不存在");
		}
		JSONObject row = Reply.pick(d, "D_Title", "D_Content", "D_Time", "D_Phone");
		Reply.put(row, "M_NickName", EXActivityLife.nick(d.optString("M_Id")));
		Reply.put(row, "Status", claimed(d) ? "2" : d.optString("D_Status"));
		return Reply.ok(new JSONArray().put(row));
	}

	private static void claim(JSONObject d, String mid) {
		JSONObject rel = new JSONObject();
		Reply.put(rel, "D_Id", d.optInt("D_Id"));
		Reply.put(rel, "M_Id", mid);
		Reply.put(rel, "Dr_Time", EXActivityLife.now());
		Db.insert("desirerelations", "Dr_Id", rel);
	}

	/** member MID claims wish D_ID: "000008" it is the member's own, "000010" it is claimed already */
	public static Object addDesireRelation(Req r) {
		JSONObject d = Db.find("desires", "D_Id", r.get("D_ID"));
		if (d == null) {
			return Reply.code("000009", "心愿不存在");
		}
		if (d.optString("M_Id").equals(r.get("MID"))) {
			return Reply.code("000008", "无法认领自己的心愿");
		}
		if (claimed(d)) {
			return Reply.code("000010", "心愿已被认领");
		}
		claim(d, r.get("MID"));
		return Reply.ok("认领成功");
	}

	/**
	 * member MID claims the wishes DID ("7,9"): the message tells how many were claimed; the member's own and
	 * those claimed already are left; "000010" when every one was claimed already
	 */
	public static Object addBatchDesireRelation(Req r) {
		int ok = 0, own = 0, taken = 0;
		for (String id : r.get("DID").split(",")) {
			JSONObject d = Db.find("desires", "D_Id", id.trim());
			if (d == null || claimed(d)) {
				taken++;
			} else if (d.optString("M_Id").equals(r.get("MID"))) {
				own++;
			} else {
				claim(d, r.get("MID"));
				ok++;
			}
		}
		if (ok == 0 && own == 0) {
			return Reply.code("000010", "心愿已被认领");
		}
		StringBuilder msg = new StringBuilder("认领成功" + ok + "个");
		if (taken > 0) {
			msg.append("，").append(taken).append("个心愿已被认领");
		}
		if (own > 0) {
			msg.append("，").append(own).append("个是您自己的心愿，无法认领");
		}
		return Reply.ok(msg.toString());
	}

	/** a new wish of member MID, waiting for review; "000005" when D_Phone is not the member's phone */
	public static Object addDesireInfo(Req r) {
		JSONObject m = Db.find("members", "M_ID", r.get("MID"));
		if (m == null || !m.optString("M_Phone").equals(r.get("D_Phone").trim())) {
			return Reply.code("000005", "手机号码与用户不匹配");
		}
		JSONObject d = new JSONObject();
		Reply.put(d, "M_Id", r.get("MID"));
		Reply.put(d, "D_Title", r.get("D_Title"));
		Reply.put(d, "D_Content", r.get("D_Content"));
		Reply.put(d, "D_Phone", r.get("D_Phone").trim());
		Reply.put(d, "Remark", r.get("Remark"));
		Reply.put(d, "D_Time", EXActivityLife.now());
		Reply.put(d, "D_Status", "0");
		Db.insert("desires", "D_Id", d);
		return Reply.ok("");
	}

	/** the wishes member MID claimed, the latest claim first (time = when it was claimed) */
	public static Object getDesireRelation(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rel : Db.where("desirerelations", "M_Id", r.get("MID"))) {
			JSONObject d = Db.find("desires", "D_Id", rel.optInt("D_Id"));
			JSONObject row = new JSONObject();
			Reply.put(row, "d_Id", d.optString("D_Id"));
			Reply.put(row, "d_Title", d.optString("D_Title"));
			Reply.put(row, "m_NickName", EXActivityLife.nick(d.optString("M_Id")));
			Reply.put(row, "time", rel.optString("Dr_Time"));
			Reply.put(row, "d_Content", d.optString("D_Content"));
			rows.add(row);
		}
		return EXActivityLife.paged(EXActivityLife.newestFirst(rows, "time"), r);
	}
}
