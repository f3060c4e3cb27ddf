/*
 * Stand-in backend (stubs/server): EXProtectRights.ashx, e维权's rights courses.
 * Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXProtectRights {
	public static final String HANDLER = "EXProtectRights.ashx";

	/** the courses, latest first */
	public static Object selectProtectRightsList(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.table("protectrights"));
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("Pr_Time").compareTo(a.optString("Pr_Time"));
			}
		});
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), "Pr_Title", "Pr_Content", "Pr_Time", "Pr_Id"),
				"maxpageCount", String.valueOf(rows.size()), "maxpage", Db.pages(rows.size(), size));
	}

	/** one course; "000003" when it is not there */
	public static Object selectProtectRightsInfo(Req r) {
		JSONObject pr = Db.find("protectrights", "Pr_Id", r.get("Pr_id"));
		if (pr == null) {
			return Reply.code("000003", "课程不存在");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(pr, "Pr_Title", "Pr_Content", "Pr_Mark", "Pr_Time")));
	}
}
