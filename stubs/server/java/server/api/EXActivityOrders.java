/*
 * Stand-in backend (stubs/server): EXActivity.ashx, a member's own activity orders (my.Order's e生活 tabs,
 * my.LifeOrderDetailActivity): the list of one type, one order, and the check before paying one. Replaces the
 * app's backend, which can't be had. The orders are EXActivityLife's table activityorders (At_Id = the
 * activity's type; Status 0 waiting for payment, 3 done, 4 joined, waiting to take part); marking one done
 * (updateActivityOrdersStatus) is served by EXActivityLife.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXActivityOrders {
	public static final String HANDLER = "EXActivity.ashx";

	private static final String[] KEYS = { "Ao_Id", "Ac_Id", "Ac_Title", "ImageName", "Status", "Ao_time", "Ao_Name", "Ao_phone",
			"OrderID", "Remark", "TotalPrice" };

	/** member MID's orders for activities of type TYPE, newest first */
	public static Object getActivityOrders(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : Db.where("activityorders", "M_Id", r.get("MID"))) {
			if (r.get("TYPE").equals(o.optString("At_Id"))) {
				rows.add(o);
			}
		}
		return EXActivityLife.paged(EXActivityLife.newestFirst(rows, "Ao_time"), r, KEYS);
	}

	/** order ao_Id, with its activity's text (Content); "000009" when there is no such order */
	public static Object getActivityOrdersDetails(Req r) {
		JSONObject o = Db.find("activityorders", "Ao_Id", r.get("ao_Id"));
		if (o == null) {
			return Reply.code("000009", "订单不存在");
		}
		JSONObject row = Reply.pick(o, KEYS);
		JSONObject a = Db.find("activities", "Ac_Id", o.optInt("Ac_Id"));
		Reply.put(row, "Content", a == null ? "" : a.optString("Ac_Content"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		out.add(row);
		return Reply.ok(Reply.rows(out));
	}

	/**
	 * before paying order OrderID: its number and amount ("000000" with OrderID, TotalPrice); "000888" when
	 * there is no such order or it waits for no payment
	 */
	public static Object payActivityOrder(Req r) {
		JSONObject o = Db.find("activityorders", "OrderID", r.get("OrderID"));
		if (o == null || !"0".equals(o.optString("Status"))) {
			return Reply.code("000888", "支付失败");
		}
		return Reply.ok("", "OrderID", o.optString("OrderID"), "TotalPrice", o.optString("TotalPrice"));
	}
}
