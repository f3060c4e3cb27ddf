/*
 * Stand-in backend (stubs/server): EXPaper.ashx, e心理's tests (table papers: each test's guidance, picture and up
 * to four results with their score ranges "min-max", "-" when unused). Replaces the app's backend, which can't be
 * had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXPaperPsychology {
	public static final String HANDLER = "EXPaper.ashx";

	/** one page of the tests of TYPE (e心理 asks for "0"), newest first */
	public static Object getPaperInfoList(Req r) {
		List<JSONObject> all = Db.where("papers", "P_Type", r.get("TYPE"));
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("P_Time").compareTo(a.optString("P_Time"));
			}
		});
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(all, r.getInt("PAGE", 1), size), "P_Id", "P_Title", "P_Guidance", "P_ImageName",
				"P_Result1", "P_Result2", "P_Result3", "P_Result4", "P_ResultScore1", "P_ResultScore2", "P_ResultScore3",
				"P_ResultScore4"), "maxpageCount", String.valueOf(all.size()), "maxPage", Db.pages(all.size(), size));
	}
}
