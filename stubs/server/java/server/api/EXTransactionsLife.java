/*
 * Stand-in backend (stubs/server): EXTransactions.ashx, the second-hand items (list, details, publish), their
 * goods types and orders. Replaces the app's backend, which can't be had.
 * Tables: transactions (T_Type 0 exchange, 1 trade, 2 charity sale; T_ClickState 0 waiting for review,
 * 1 on sale, 2 failed, 3 sold; T_OldorNew indexes publish.AddTransaction.oldNewItem), warestypes,
 * transactionorders (Status 0 waiting for payment, 1 to ship, 2 to receive, 3 done, 5 refund).
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;

public class EXTransactionsLife {
	public static final String HANDLER = "EXTransactions.ashx";

	/**
	 * items of one TYPE (and goods type TT_ID when given), newest first: a member's own (MID given) whatever
	 * their state, else those on sale
	 */
	public static Object getTransactionByType(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : Db.table("transactions")) {
			boolean shown = r.get("MID").isEmpty() ? "1".equals(t.optString("T_ClickState")) : r.get("MID").equals(t.optString("M_Id"));
			if (shown && (r.get("TYPE").isEmpty() || r.get("TYPE").equals(t.optString("T_Type")))
					&& (r.get("TT_ID").isEmpty() || r.get("TT_ID").equals(t.optString("Tt_Id")))) {
				rows.add(t);
			}
		}
		rows = EXActivityLife.newestFirst(rows, "T_Time");
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), "T_Id", "T_Title", "T_Price", "T_ImageNames",
				"T_OldorNew", "T_ClickCount", "T_Time", "T_ClickState"), "maxpageCount", String.valueOf(rows.size()), "maxpage",
				String.valueOf(Db.pages(rows.size(), size)));
	}

	/** one item (each look counts as a click), with its publisher's nickname and its goods type's name */
	public static Object getTransactionDetailsByType(Req r) {
		JSONObject t = Db.find("transactions", "T_Id", r.get("t_Id"));
		if (t == null) {
			return Reply.code("000009", "物品不存在");
		}
		Reply.put(t, "T_ClickCount", String.valueOf(t.optInt("T_ClickCount") + 1));
		JSONObject out = Reply.pick(t, "T_Id", "T_Title", "T_Content", "T_Price", "T_Time", "T_ImageNames", "T_OldorNew", "T_Type",
				"T_Phone", "T_qq", "Remark", "T_Isreport", "T_ClickCount");
		Reply.put(out, "NickName", EXActivityLife.nick(t.optString("M_Id")));
		JSONObject type = Db.find("warestypes", "tt_Id", t.optString("Tt_Id"));
		Reply.put(out, "Tt_Name", type == null ? "" : type.optString("tt_Name"));
		return Reply.ok(out);
	}

	/**
	 * member m_Id orders item t_Id at its price: "000012" it is the member's own, "000111" it is not on sale
	 * (sold), "000888" the member's order for it waits for payment; else "000000" with OrderID, TotalPrice
	 */
	public static Object addTransactionsOrder2(Req r) {
		JSONObject t = Db.find("transactions", "T_Id", r.get("t_Id"));
		if (t == null) {
			return Reply.code("000009", "物品不存在");
		}
		if (t.optString("M_Id").equals(r.get("m_Id"))) {
			return Reply.code("000012", "不能购买自己的物品");
		}
		if (!"1".equals(t.optString("T_ClickState"))) {
			return Reply.code("000111", "物品已出售");
		}
		for (JSONObject o : Db.where("transactionorders", "T_Id", t.optInt("T_Id"))) {
			if (o.optString("M_Id").equals(r.get("m_Id")) && "0".equals(o.optString("Status"))) {
				return Reply.code("000888", "请到我的订单重新支付");
			}
		}
		JSONObject o = new JSONObject();
		Reply.put(o, "T_Id", t.optInt("T_Id"));
		Reply.put(o, "M_Id", r.get("m_Id"));
		Reply.put(o, "Seller_Id", t.optString("M_Id"));
		Reply.put(o, "T_Title", t.optString("T_Title"));
		Reply.put(o, "T_ImageNames", t.optString("T_ImageNames"));
		Reply.put(o, "To_Name", r.get("to_Name"));
		Reply.put(o, "To_Phone", r.get("to_phone"));
		Reply.put(o, "To_address", r.get("to_address"));
		Reply.put(o, "TotalPrice", t.optString("T_Price"));
		Reply.put(o, "Remark", r.get("remark"));
		Reply.put(o, "To_ExpressNum", "");
		Reply.put(o, "Status", "0");
		Reply.put(o, "To_Time", EXActivityLife.now());
		Db.insert("transactionorders", "To_Id", o);
		Reply.put(o, "OrderID", EXActivityLife.orderId("JY", o.optInt("To_Id")));
		return Reply.ok(String.valueOf(o.optInt("To_Id")), "OrderID", o.optString("OrderID"), "TotalPrice", o.optString("TotalPrice"));
	}

	/** the goods types */
	public static Object getWaresTypes(Req r) {
		return Reply.ok(Reply.rows(Db.table("warestypes"), "tt_Id", "tt_Name"));
	}

	/** a new item of member MID, waiting for review; "000009" no such member */
	public static Object addTransactionInfo(Req r) {
		if (Db.find("members", "M_ID", r.get("MID")) == null) {
			return Reply.code("000009", "用户不存在");
		}
		JSONObject t = new JSONObject();
		Reply.put(t, "M_Id", r.get("MID"));
		for (String k : new String[] { "T_Title", "T_Content", "T_Price", "T_OldorNew", "T_Type", "Tt_Id", "T_Phone", "T_qq", "Remark" }) {
			Reply.put(t, k, r.get(k));
		}
		Reply.put(t, "T_ImageNames", "");
		Reply.put(t, "T_Time", EXActivityLife.now());
		Reply.put(t, "T_ClickCount", "0");
		Reply.put(t, "T_ClickState", "0");
		Reply.put(t, "T_Isreport", "0");
		Db.insert("transactions", "T_Id", t);
		return Reply.ok("");
	}
}
