/*
 * Stand-in backend (stubs/server): EXArticle.ashx, e心理's articles (table articles, which also feeds the home
 * tab's index). Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXArticlePsychology {
	public static final String HANDLER = "EXArticle.ashx";

	/** one page of the articles, newest first; maxpageCount = how many there are, maxPage = pages */
	public static Object getArticleInfoByFrontEnd(Req r) {
		List<JSONObject> all = new ArrayList<JSONObject>(Db.table("articles"));
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("Ar_Time").compareTo(a.optString("Ar_Time"));
			}
		});
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(all, r.getInt("PAGE", 1), size), "Ar_Id", "ArT_Id", "Good", "Bad", "Remark",
				"Ar_CilckCount", "Ar_Pic", "Ar_Time", "Ar_Title"), "maxpageCount", String.valueOf(all.size()), "maxPage",
				Db.pages(all.size(), size));
	}

	/** one article; each reading counts one click */
	public static Object getArticleInfo(Req r) {
		JSONObject a = Db.find("articles", "Ar_Id", r.get("Ar_Id"));
		if (a == null) {
			return Reply.code("000104", "");
		}
		Reply.put(a, "Ar_CilckCount", String.valueOf(a.optInt("Ar_CilckCount") + 1));
		return Reply.ok(Reply.pick(a, "Ar_Id", "Ar_Title", "Ar_CilckCount", "Ar_Content", "Ar_Time", "Ar_Pic", "Remark"));
	}
}
