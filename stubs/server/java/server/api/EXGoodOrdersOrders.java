/*
 * Stand-in backend (stubs/server): EXGoodOrders.ashx, the buyer's side of the small shops' orders (my.Order's
 * e创业 list, my.OrderDetails): a member's orders by status and confirming receipt. Replaces the app's backend,
 * which can't be had. The orders are EXGoodOrdersVenture's table goodorders (m_Id the buyer, s_Id the shop,
 * status 0 pay, 1 ship, 2 receive, 3 done, 5 refund); their goods (getOrder) are served there.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXGoodOrdersOrders {
	public static final String HANDLER = "EXGoodOrders.ashx";

	/** member M_Id's orders in status Status (all when empty), newest first, with their shop; Counts = all of them */
	public static Object query(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : Db.where("goodorders", "m_Id", r.get("M_Id"))) {
			if (r.get("Status").isEmpty() || r.get("Status").equals(o.optString("status"))) {
				rows.add(o);
			}
		}
		rows = EXActivityLife.newestFirst(rows, "go_Time");
		JSONArray out = new JSONArray();
		for (JSONObject o : Db.page(rows, r.getInt("PAGE", 1), r.getInt("PAGECOUNT", 10))) {
			JSONObject row = Reply.pick(o, "go_Id", "m_Id", "go_ExpressNum", "remark", "num", "go_Address", "status");
			Reply.put(row, "totalPirces", o.optString("totalPrice"));
			Reply.put(row, "sell_Id", o.opt("s_Id"));
			Reply.put(row, "buyer_name", o.optString("go_Username"));
			JSONObject shop = Db.find("shops", "s_Id", o.opt("s_Id"));
			Reply.put(row, "s_Pic", shop == null ? "" : shop.optString("s_Pic"));
			Reply.put(row, "seller_name", shop == null ? "" : shop.optString("s_Name"));
			out.put(row);
		}
		return Reply.ok(out, "Counts", String.valueOf(rows.size()));
	}

	/** sets the status of order OrderID (3: the buyer received it); "000009" when there is no such order */
	public static Object update(Req r) {
		JSONObject o = Db.find("goodorders", "go_Id", r.get("OrderID"));
		if (o == null) {
			return Reply.code("000009", "订单不存在");
		}
		Reply.put(o, "status", r.get("Status"));
		return Reply.ok("");
	}
}
