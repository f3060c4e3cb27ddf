/*
 * Stand-in backend (stubs/server): the points service's SOAP method (…/scorewcf/Service1.svc) listing the
 * occupations insurance is sold for. Stands in for the points system, which can't be had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

public class Service1Insurance {
	public static final String HANDLER = "Service1.svc";

	/** the occupations by class: firstdata holds o_type "1" … fourthdata o_type "4" */
	public static Object GetOccupations(Req r) {
		JSONObject out = Service1Score.status("1");
		String[] lists = { "firstdata", "seconddata", "thirddata", "fourthdata" };
		for (int i = 0; i < lists.length; i++) {
			Reply.put(out, lists[i], Reply.rows(Db.where("occupations", "o_type", String.valueOf(i + 1)), "o_id", "o_type",
					"o_occupationCode", "o_occupationName"));
		}
		return out;
	}
}
