/*
 * Stand-in backend (stubs/server): EXMember.ashx, the members' actions.
 */
package server.api;

import org.json.JSONObject;

import server.Backend;
import server.Db;
import server.Reply;
import server.Req;

public class EXMember {
	public static final String HANDLER = "EXMember.ashx";

	/** "000000" when the app's version is the newest, else "666666" with the download address */
	public static Object checkUpdate(Req r) {
		JSONObject newest = Db.table("appversion").get(0);
		if (r.getInt("version", 0) >= newest.optInt("versionCode")) {
			return Reply.ok("");
		}
		return Reply.code("666666", System.getProperty(Backend.PROPERTY) + "/" + newest.optString("file"));
	}
}
