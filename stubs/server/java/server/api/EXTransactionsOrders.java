/*
 * Stand-in backend (stubs/server): EXTransactions.ashx, a member's own second-hand orders (my.Order's 易买
 * tab, my.LifeOrderDetailActivity): the list, one order, confirming receipt and the check before paying one.
 * Replaces the app's backend, which can't be had. The orders are EXTransactionsLife's table transactionorders
 * (M_Id the buyer; Status 0 waiting for payment, 1 to ship, 2 to receive, 3 done, 5 refund).
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXTransactionsOrders {
	public static final String HANDLER = "EXTransactions.ashx";

	private static final String[] KEYS = { "T_Id", "To_Id", "T_Title", "T_ImageNames", "Status", "To_Time", "To_Name", "To_Phone",
			"OrderID", "Remark", "TotalPrice" };

	/** the orders member MID placed, newest first */
	public static Object getMyTransactionsOrders(Req r) {
		List<JSONObject> rows = EXActivityLife.newestFirst(Db.where("transactionorders", "M_Id", r.get("MID")), "To_Time");
		return EXActivityLife.paged(rows, r, KEYS);
	}

	/**
	 * order to_Id, with the address, the courier's number, the item's text and the buyer's nickname; "000009"
	 * when there is no such order
	 */
	public static Object getTransactionsOrdersDetail(Req r) {
		JSONObject o = Db.find("transactionorders", "To_Id", r.get("to_Id"));
		if (o == null) {
			return Reply.code("000009", "订单不存在");
		}
		JSONObject row = Reply.pick(o, KEYS);
		Reply.put(row, "To_address", o.optString("To_address"));
		Reply.put(row, "To_ExpressNum", o.optString("To_ExpressNum"));
		JSONObject t = Db.find("transactions", "T_Id", o.optInt("T_Id"));
		Reply.put(row, "T_Content", t == null ? "" : t.optString("T_Content"));
		Reply.put(row, "M_NickName", EXActivityLife.nick(o.optString("M_Id")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		out.add(row);
		return Reply.ok(Reply.rows(out));
	}

	/** sets the status of order to_id (3: the buyer received it); "000009" when there is no such order */
	public static Object updateTransactionsOrdersStatus(Req r) {
		JSONObject o = Db.find("transactionorders", "To_Id", r.get("to_id"));
		if (o == null) {
			return Reply.code("000009", "订单不存在");
		}
		Reply.put(o, "Status", r.get("status"));
		return Reply.ok("");
	}

	/**
	 * before paying order OrderID: its number and amount ("000000" with OrderID, TotalPrice); "000888" when
	 * there is no such order or it waits for no payment
	 */
	public static Object payTransactionOrder(Req r) {
		JSONObject o = Db.find("transactionorders", "OrderID", r.get("OrderID"));
		if (o == null || !"0".equals(o.optString("Status"))) {
			return Reply.code("000888", "支付失败");
		}
		return Reply.ok("", "OrderID", o.optString("OrderID"), "TotalPrice", o.optString("TotalPrice"));
	}
}
