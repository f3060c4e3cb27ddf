/*
 * Stand-in backend (stubs/server): EXTeamInfomation.ashx, the teams' pages (table teams: ID 1 the psychology team,
 * 2 the story relay's rules, 3 the charity sale's team, 4 the lawyers' team). Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

public class EXTeamInfomationPsychology {
	public static final String HANDLER = "EXTeamInfomation.ashx";

	/** team ID's page; "000009" when there is none */
	public static Object getTeamInfomation(Req r) {
		JSONObject t = Db.find("teams", "ID", r.get("ID"));
		if (t == null) {
			return Reply.code("000009", "");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(t, "ID", "team_name", "team_context", "team_infomation")));
	}
}
