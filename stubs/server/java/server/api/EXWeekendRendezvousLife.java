/*
 * Stand-in backend (stubs/server): EXWeekendRendezvous.ashx, the weekend meetups. Replaces the app's backend,
 * which can't be had. Table weekends: Weekend_zone indexes the district's streets, Weekend_time 0 Saturday,
 * 1 Sunday, Weekend_status 0 waiting for review, 1 passed, 2 failed.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXWeekendRendezvousLife {
	public static final String HANDLER = "EXWeekendRendezvous.ashx";

	/** the meetups (a member's own when MID is given), newest first, with their review status */
	public static Object getWeekendRendezvousInfos(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : Db.table("weekends")) {
			if (r.get("MID").isEmpty() || r.get("MID").equals(w.optString("M_Id"))) {
				JSONObject row = Reply.pick(w, "Weekend_id", "Weekend_title", "Weekend_content", "Weekend_zone", "Weekend_address",
						"Weekend_time", "Weekend_num", "Weekend_phone", "Weekend_status", "Weekend_datetime");
				Reply.put(row, "M_Nickname", EXActivityLife.nick(w.optString("M_Id")));
				rows.add(row);
			}
		}
		return EXActivityLife.paged(EXActivityLife.newestFirst(rows, "Weekend_datetime"), r);
	}

	/** a new meetup of member M_Id, waiting for review; "000009" no such member */
	public static Object addWeekendRendezvousInfo(Req r) {
		if (Db.find("members", "M_ID", r.get("M_Id")) == null) {
			return Reply.code("000009", "用户不存在");
		}
		JSONObject w = new JSONObject();
		Reply.put(w, "M_Id", r.get("M_Id"));
		for (String k : new String[] { "title", "content", "zone", "address", "time", "num", "phone" }) {
			Reply.put(w, "Weekend_" + k, r.get("weekend_" + k));
		}
		Reply.put(w, "Weekend_status", "0");
		Reply.put(w, "Weekend_datetime", EXActivityLife.now());
		Db.insert("weekends", "Weekend_id", w);
		return Reply.ok("");
	}
}
