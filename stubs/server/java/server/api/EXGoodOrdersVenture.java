/*
 * Stand-in backend (stubs/server): EXGoodOrders.ashx, the orders placed in the small shops: placing one
 * and the seller's side (orders of one's shop, their goods, sending them). Tables: goodorders (go_Id, m_Id
 * the buyer, s_Id the shop, go_Username, go_Phone, go_Address, go_ExpressNum, remark, totalPrice, num,
 * status 0 pay, 1 ship, 2 receive, 3 done, 5 refund, go_Time) and goodorderdetails (gd_Id, go_Id, g_Id,
 * gd_Name, gd_Number, gd_Univalent, gd_Totaling, gd_Remark, gd_Datetime).
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EXGoodOrdersVenture {
	public static final String HANDLER = "EXGoodOrders.ashx";

	/**
	 * body "json={m_id, remark, totalPrice, num, go_Address, s_id, go_Username, go_Phone, DATA:[{g_id,
	 * gd_number, gd_Univalent, gd_totaling, gd_remark, gd_name}]}": stores the order, waiting for payment, and
	 * its goods at the shop's prices; answers the order id and the total counted here. "000666" when the shop
	 * is gone, "000001" when a goods is not (or no longer) sold by it.
	 */
	public static Object AddGoodsOrder(Req r) throws Exception {
		JSONObject json = new JSONObject(r.text.substring(r.text.indexOf('=') + 1));
		JSONObject shop = Db.find("shops", "s_Id", json.optString("s_id"));
		if (shop == null || !"1".equals(shop.optString("s_CheckState"))) {
			return Reply.code("000666", "店家已不存在");
		}
		JSONArray data = json.getJSONArray("DATA");
		List<JSONObject> details = new ArrayList<JSONObject>();
		BigDecimal total = BigDecimal.ZERO;
		int num = 0;
		for (int i = 0; i < data.length(); i++) {
			JSONObject d = data.getJSONObject(i);
			JSONObject goods = Db.find("shopgoods", "g_Id", d.optString("g_id"));
			if (goods == null || !shop.optString("s_Id").equals(goods.optString("s_Id")) || !"1".equals(goods.optString("g_CheckState"))) {
				return Reply.code("000001", "商品已下架");
			}
			int n = Integer.parseInt(d.optString("gd_number"));
			BigDecimal price = new BigDecimal(goods.optString("g_Price"));
			BigDecimal line = price.multiply(new BigDecimal(n)).setScale(2, RoundingMode.HALF_UP);
			JSONObject detail = new JSONObject();
			Reply.put(detail, "g_Id", goods.optInt("g_Id"));
			Reply.put(detail, "gd_Name", goods.optString("g_Name"));
			Reply.put(detail, "gd_Number", String.valueOf(n));
			Reply.put(detail, "gd_Univalent", goods.optString("g_Price"));
			Reply.put(detail, "gd_Totaling", line.toPlainString());
			Reply.put(detail, "gd_Remark", d.optString("gd_remark"));
			details.add(detail);
			total = total.add(line);
			num += n;
		}
		String time = EXShopsVenture.now();
		JSONObject order = new JSONObject();
		Reply.put(order, "m_Id", json.optInt("m_id"));
		Reply.put(order, "s_Id", shop.optInt("s_Id"));
		Reply.put(order, "go_Username", json.optString("go_Username"));
		Reply.put(order, "go_Phone", json.optString("go_Phone"));
		Reply.put(order, "go_Address", json.optString("go_Address"));
		Reply.put(order, "go_ExpressNum", "");
		Reply.put(order, "remark", json.optString("remark"));
		Reply.put(order, "totalPrice", total.toPlainString());
		Reply.put(order, "num", String.valueOf(num));
		Reply.put(order, "status", "0");
		Reply.put(order, "go_Time", time);
		Db.insert("goodorders", "go_Id", order);
		for (JSONObject detail : details) {
			Reply.put(detail, "go_Id", order.optInt("go_Id"));
			Reply.put(detail, "gd_Datetime", time);
			Db.insert("goodorderdetails", "gd_Id", detail);
		}
		return Reply.ok(order.optString("go_Id"), "totalPrice", total.toPlainString());
	}

	/** the orders placed in the shops of member M_Id, newest first */
	public static Object getSeller(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject shop : Db.where("shops", "m_Id", r.get("M_Id"))) {
			rows.addAll(Db.where("goodorders", "s_Id", shop.optString("s_Id")));
		}
		Collections.reverse(rows);
		JSONArray out = new JSONArray();
		for (JSONObject o : Db.page(rows, r.getInt("PAGE", 1), r.getInt("PAGECOUNT", 10))) {
			JSONObject row = Reply.pick(o, "go_Id", "m_Id", "go_Phone", "go_ExpressNum", "go_Username", "remark", "totalPrice", "num",
					"go_Address", "status");
			Reply.put(row, "sell_Id", o.opt("s_Id"));
			out.put(row);
		}
		return Reply.ok(out, "Counts", String.valueOf(rows.size()));
	}

	/** the goods of order Order_Id */
	public static Object getOrder(Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject d : Db.where("goodorderdetails", "go_Id", r.get("Order_Id"))) {
			JSONObject row = Reply.pick(d, "g_Id", "go_Id", "gd_Number", "gd_Univalent", "gd_Totaling", "gd_Remark", "gd_Name");
			Reply.put(row, "gd_Datetime", EXShopsVenture.compact(d.optString("gd_Datetime")));
			out.put(row);
		}
		return Reply.ok(out);
	}

	/** sends a paid order: stores the courier's number ("number, courier") and waits for the buyer to receive it */
	public static Object addExpressno(Req r) {
		JSONObject order = Db.find("goodorders", "go_Id", r.get("OrderId"));
		if (order == null || !"1".equals(order.optString("status"))) {
			return Reply.code("000001", "订单不是待发货状态");
		}
		Reply.put(order, "go_ExpressNum", r.get("ExpressInfo"));
		Reply.put(order, "status", "2");
		return Reply.ok("");
	}
}
