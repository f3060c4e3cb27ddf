/*
 * Stand-in backend (stubs/server): EXActivity.ashx, the home tab's banner links.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

public class EXActivityHome {
	public static final String HANDLER = "EXActivity.ashx";

	/** the link of banner "type" (1..4); "000104" when it has none */
	public static Object getHomePage(Req r) {
		JSONObject banner = Db.find("homepages", "type", r.get("type"));
		if (banner == null) {
			return Reply.code("000104", "");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(banner, "homeLink")));
	}
}
