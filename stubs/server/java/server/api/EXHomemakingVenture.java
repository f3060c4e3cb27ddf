/*
 * Stand-in backend (stubs/server): EXHomemaking.ashx, the housekeeping companies of e创业 (微家政), table
 * homemakings.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.List;

public class EXHomemakingVenture {
	public static final String HANDLER = "EXHomemaking.ashx";

	public static Object getHomemakings(Req r) {
		List<JSONObject> rows = Db.table("homemakings");
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), "Homemaking_company", "Homemaking_person",
				"Homemaking_address", "Homemaking_business", "Homemaking_phone"), "maxpageCount", String.valueOf(rows.size()), "maxpage",
				Db.pages(rows.size(), size));
	}
}
