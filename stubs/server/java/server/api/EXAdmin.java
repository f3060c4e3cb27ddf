/*
 * Stand-in backend (stubs/server): EXAdmin.ashx, the home tab's index.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXAdmin {
	public static final String HANDLER = "EXAdmin.ashx";
	/** activities of this type are the school's (the home tab's School list); the others are its Activity list */
	static final String SCHOOL_TYPE = "4";

	public static Object index(Req r) {
		JSONArray activity = new JSONArray(), school = new JSONArray();
		for (JSONObject a : Db.table("activities")) {
			JSONObject row = new JSONObject();
			Reply.put(row, "ac_Id", a.optInt("Ac_Id"));
			Reply.put(row, "ac_Time", a.optString("Ac_Time"));
			Reply.put(row, "ac_Title", a.optString("Ac_Title"));
			Reply.put(row, "ac_ImageName", a.optString("Ac_ImageName"));
			(SCHOOL_TYPE.equals(a.optString("At_Id")) ? school : activity).put(row);
		}
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (JSONObject s : Db.table("shops")) {
			if ("1".equals(s.optString("s_CheckState"))) {
				shops.add(s);
			}
		}
		JSONArray article = new JSONArray();
		for (JSONObject a : Db.table("articles")) {
			JSONObject row = new JSONObject();
			Reply.put(row, "ar_Id", a.optInt("Ar_Id"));
			Reply.put(row, "ar_Time", a.optString("Ar_Time"));
			Reply.put(row, "ar_Title", a.optString("Ar_Title"));
			Reply.put(row, "ar_Pic", a.optString("Ar_Pic"));
			article.put(row);
		}
		JSONObject msg = new JSONObject();
		Reply.put(msg, "Activity", activity);
		Reply.put(msg, "Shop", Reply.rows(shops, "s_Id", "m_NickName", "s_Pic"));
		Reply.put(msg, "Article", article);
		Reply.put(msg, "School", school);
		Reply.put(msg, "PolicyNews", Reply.rows(Db.table("policynews"), "pn_id", "pn_policyTime", "pn_title", "pn_attachment",
				"pn_type", "pn_childType", "pn_image"));
		return Reply.ok(msg);
	}
}
