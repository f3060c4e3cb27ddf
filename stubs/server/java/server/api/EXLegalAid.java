/*
 * Stand-in backend (stubs/server): EXLegalAid.ashx, e维权's legal aid questions and their answers.
 * Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EXLegalAid {
	public static final String HANDLER = "EXLegalAid.ashx";

	/** the answered questions (Aid_Status "1"), latest first */
	public static Object getLegalAidList(Req r) {
		return page(r, newest(Db.where("legalaids", "Aid_Status", "1")), "Aid_Info", "Aid_Reply", "Aid_Id");
	}

	/** one question; an unanswered one has the reply null; "000003" when it is not there */
	public static Object getLegalAidListById(Req r) {
		JSONObject aid = Db.find("legalaids", "Aid_Id", r.get("Aid_Id"));
		if (aid == null) {
			return Reply.code("000003", "问题不存在");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(aid, "Aid_Info", "Aid_Reply")));
	}

	/** stores a member's question, waiting for an answer */
	public static Object addLegalAid(Req r) {
		JSONObject row = new JSONObject();
		Reply.put(row, "Aid_MemberId", r.getInt("aid_MemberId", 0));
		Reply.put(row, "Aid_Time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		Reply.put(row, "Aid_Status", "0");
		Reply.put(row, "Aid_Info", r.get("aid_Info"));
		Reply.put(row, "Aid_Reply", JSONObject.NULL);
		Db.insert("legalaids", "Aid_Id", row);
		return Reply.ok("发布成功");
	}

	/** a member's own questions, answered or not, latest first */
	public static Object getLegalAidListByMember(Req r) {
		return page(r, newest(Db.where("legalaids", "Aid_MemberId", r.get("MID"))), "Aid_Info", "Aid_Status", "Aid_Reply",
				"Aid_Id");
	}

	private static List<JSONObject> newest(List<JSONObject> rows) {
		rows = new ArrayList<JSONObject>(rows);
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("Aid_Time").compareTo(a.optString("Aid_Time"));
			}
		});
		return rows;
	}

	/** a page of rows (PAGE, PAGECOUNT) with the total as maxpageCount and the number of pages as maxpage */
	private static Object page(Req r, List<JSONObject> rows, String... keys) {
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), keys), "maxpageCount",
				String.valueOf(rows.size()), "maxpage", Db.pages(rows.size(), size));
	}
}
