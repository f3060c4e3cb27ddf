/*
 * Stand-in backend (stubs/server): EXStorys.ashx, the story relay. Replaces the app's backend, which can't be
 * had. Table stories: the start story has Parent_ID "0"; each relay story names the one it continues. Status:
 * 0 not taken, 1 taken (a period of the relay), 2 waiting for review, 3 failed. penName "null" = none.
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

public class EXStorysLife {
	public static final String HANDLER = "EXStorys.ashx";

	private static boolean isStart(JSONObject s) {
		return "0".equals(s.optString("Parent_ID"));
	}

	/** the periods: relay stories taken, from the year Date on, oldest first */
	private static List<JSONObject> periods(String fromYear) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : Db.where("stories", "Status", "1")) {
			if (!isStart(s) && (fromYear.isEmpty() || s.optString("Sub_Time").compareTo(fromYear) >= 0)) {
				rows.add(s);
			}
		}
		rows = EXActivityLife.newestFirst(rows, "Sub_Time");
		Collections.reverse(rows);
		return rows;
	}

	private static JSONObject row(JSONObject s) {
		JSONObject row = new JSONObject();
		Reply.put(row, "st_Id", s.optString("St_Id"));
		Reply.put(row, "penName", s.optString("penName"));
		Reply.put(row, "m_NickName", EXActivityLife.nick(s.optString("M_Id")));
		Reply.put(row, "sub_Time", s.optString("Sub_Time"));
		Reply.put(row, "st_Story", s.optString("St_Story"));
		Reply.put(row, "status", s.optString("Status"));
		return row;
	}

	/** the story the relay started with; RspMsg "" when there is none */
	public static Object getStartStory(Req r) {
		List<JSONObject> starts = new ArrayList<JSONObject>();
		for (JSONObject s : Db.table("stories")) {
			if (isStart(s)) {
				starts.add(s);
			}
		}
		if (starts.isEmpty()) {
			return Reply.ok("");
		}
		JSONObject first = EXActivityLife.newestFirst(starts, "Sub_Time").get(starts.size() - 1);
		return Reply.ok(new JSONArray().put(Reply.pick(row(first), "sub_Time", "st_Story")));
	}

	/** the newest period, with MaxNum = its number; RspMsg "" when none is taken yet */
	public static Object getNewestStory(Req r) {
		List<JSONObject> periods = periods("");
		if (periods.isEmpty()) {
			return Reply.ok("");
		}
		return Reply.ok(new JSONArray().put(row(periods.get(periods.size() - 1))), "MaxNum", String.valueOf(periods.size()));
	}

	/** every period from the year Date on, oldest first (an empty array when there is none) */
	public static Object getPeriods(Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject s : periods(r.get("Date"))) {
			out.put(row(s));
		}
		return Reply.ok(out);
	}

	/** member mId's stories from the year Date on, newest first; Counts = their number */
	public static Object getMyStoryList(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : Db.where("stories", "M_Id", r.get("mId"))) {
			if (s.optString("Sub_Time").compareTo(r.get("Date")) >= 0) {
				JSONObject row = Reply.pick(s, "St_Id", "M_Id", "St_Story", "Status", "Sub_Time", "penName");
				Reply.put(row, "M_NickName", EXActivityLife.nick(s.optString("M_Id")));
				rows.add(row);
			}
		}
		rows = EXActivityLife.newestFirst(rows, "Sub_Time");
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), r.getInt("PAGECOUNT", 10))), "Counts", String.valueOf(rows.size()));
	}

	/**
	 * member M_ID's continuation of story Parent_ID ("0" = none), waiting for review; "000009" no such member,
	 * "000010" no such story to continue
	 */
	public static Object addStoryInfo(Req r) {
		if (Db.find("members", "M_ID", r.get("M_ID")) == null) {
			return Reply.code("000009", "用户不存在");
		}
		String parent = r.get("Parent_ID").isEmpty() ? "0" : r.get("Parent_ID");
		if (!"0".equals(parent) && Db.find("stories", "St_Id", parent) == null) {
			return Reply.code("000010", "类型不存在");
		}
		JSONObject s = new JSONObject();
		Reply.put(s, "M_Id", r.get("M_ID"));
		Reply.put(s, "St_Story", r.get("ST_Story"));
		Reply.put(s, "Parent_ID", parent);
		Reply.put(s, "penName", r.get("penName"));
		Reply.put(s, "Sub_Time", EXActivityLife.now());
		Reply.put(s, "Status", "2");
		Db.insert("stories", "St_Id", s);
		return Reply.ok("");
	}
}
