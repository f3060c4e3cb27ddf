/*
 * Stand-in backend (stubs/server): EXActivity.ashx, the life module's activities (lists by type, details,
 * sign-up orders, quizzes) and online posts. Replaces the app's backend, which can't be had.
 * Tables: activities (Ac_*, At_Id = type), activityorders, activitysubjects, activitymessages.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EXActivityLife {
	public static final String HANDLER = "EXActivity.ashx";
	/** activity types whose sign-up is an order to pay (price in yuan) */
	private static final List<String> PAID_TYPES = Arrays.asList("1", "2", "6");

	/** the server's time, e.g. "2026-05-04T10:20:30" */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	/** an order number: prefix, the time and the id */
	static String orderId(String prefix, int id) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id);
	}

	/** the nickname of member mid ("" when there is none) */
	static String nick(Object mid) {
		JSONObject m = Db.find("members", "M_ID", mid);
		return m == null ? "" : m.optString("M_NickName");
	}

	/** rows sorted by the time key, newest first */
	static List<JSONObject> newestFirst(List<JSONObject> rows, final String timeKey) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(timeKey).compareTo(a.optString(timeKey));
			}
		});
		return out;
	}

	/** a paged list reply: maxpageCount (the number of rows, "0" = none), maxpage and the page's rows */
	static JSONObject paged(List<JSONObject> rows, Req r, String... keys) {
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), keys), "maxpageCount", String.valueOf(rows.size()),
				"maxpage", Db.pages(rows.size(), size));
	}

	/** activities of one type (At_Id = TYPE), newest first */
	public static Object getActivityByType(Req r) {
		List<JSONObject> rows = newestFirst(Db.where("activities", "At_Id", r.get("TYPE")), "Ac_Time");
		return paged(rows, r, "Ac_Id", "Ac_Starttime", "Ac_Endtime", "Ac_Time", "Ac_Title", "Ac_ImageName", "Ac_Price",
				"Ac_MinCount", "Ac_Count", "Ac_CilckCount");
	}

	/** one activity (each look counts as a click), with the number signed up (Count) */
	public static Object getActivityDetails(Req r) {
		JSONObject a = Db.find("activities", "Ac_Id", r.get("ID"));
		if (a == null) {
			return Reply.code("000009", "");
		}
		Reply.put(a, "Ac_CilckCount", String.valueOf(a.optInt("Ac_CilckCount") + 1));
		JSONObject out = Reply.pick(a, "Ac_Id", "Ac_Starttime", "Ac_Endtime", "Ac_Time", "Ac_Title", "Ac_Content", "Ac_ImageName",
				"Ac_Price", "Ac_MinCount", "Ac_Count", "Ac_CilckCount");
		Reply.put(out, "Count", String.valueOf(Db.where("activityorders", "Ac_Id", a.optInt("Ac_Id")).size()));
		Reply.put(out, "At_Id", a.optInt("At_Id"));
		return Reply.ok(out);
	}

	/**
	 * signs member m_Id up for activity ac_Id. Refusals: "000014" deadline (Ac_Endtime) passed, "000888" an
	 * unpaid order for it exists, "000010" already signed up, "000111" no places left. Paid types (1, 2, 6):
	 * a free one is joined at once ("111111"), else an order to pay ("000000" with OrderID, TotalPrice);
	 * types 4 and 5 (quizzes): "000000" with the order id to answer under; type 3: "000000".
	 */
	public static Object addActivityOrders(Req r) {
		JSONObject a = Db.find("activities", "Ac_Id", r.get("ac_Id"));
		if (a == null) {
			return Reply.code("000009", "活动不存在");
		}
		if (a.optString("Ac_Endtime").compareTo(now()) < 0) {
			return Reply.code("000014", "截止日期已过");
		}
		List<JSONObject> orders = Db.where("activityorders", "Ac_Id", a.optInt("Ac_Id"));
		for (JSONObject o : orders) {
			if (o.optString("M_Id").equals(r.get("m_Id"))) {
				return "0".equals(o.optString("Status")) ? Reply.code("000888", "请到我的订单重新支付") : Reply.code("000010", "请勿重复参与");
			}
		}
		if (orders.size() >= a.optInt("Ac_Count")) {
			return Reply.code("000111", "名额已满");
		}
		String type = a.optString("At_Id");
		String price = a.optString("Ac_Price");
		boolean toPay = PAID_TYPES.contains(type) && Double.parseDouble(price) > 0;
		JSONObject o = new JSONObject();
		Reply.put(o, "Ac_Id", a.optInt("Ac_Id"));
		Reply.put(o, "At_Id", type);
		Reply.put(o, "M_Id", r.get("m_Id"));
		Reply.put(o, "Ac_Title", a.optString("Ac_Title"));
		Reply.put(o, "ImageName", a.optString("Ac_ImageName"));
		Reply.put(o, "Ao_Name", r.get("ao_Name"));
		Reply.put(o, "Ao_phone", r.get("ao_phone"));
		Reply.put(o, "TotalPrice", price);
		Reply.put(o, "Remark", r.get("remark"));
		// 0 = waiting for payment, 4 = joined (waiting to take part)
		Reply.put(o, "Status", toPay ? "0" : "4");
		Reply.put(o, "Ao_time", now());
		Db.insert("activityorders", "Ao_Id", o);
		Reply.put(o, "OrderID", orderId("HD", o.optInt("Ao_Id")));
		if (PAID_TYPES.contains(type)) {
			if (!toPay) {
				return Reply.code("111111", "成功参与");
			}
			return Reply.ok(String.valueOf(o.optInt("Ao_Id")), "OrderID", o.optString("OrderID"), "TotalPrice", price);
		}
		return Reply.ok(String.valueOf(o.optInt("Ao_Id")));
	}

	/** question PAGE (of PAGECOUNT) of activity ac_Id's quiz; maxpageCount = the number of questions */
	public static Object getActivitySubjectList(Req r) {
		List<JSONObject> rows = Db.where("activitysubjects", "Ac_Id", r.get("ac_Id"));
		return paged(rows, r, "Su_Id", "Su_Subject", "Su_Answer1", "Su_Answer2", "Su_Answer3", "Su_Answer4", "Su_AnswerScore1",
				"Su_AnswerScore2", "Su_AnswerScore3", "Su_AnswerScore4");
	}

	/** sets the status of member m_id's activity order ao_id (3 = done); "000009" when it has no such order */
	public static Object updateActivityOrdersStatus(Req r) {
		JSONObject o = Db.find("activityorders", "Ao_Id", r.get("ao_id"));
		if (o == null || !o.optString("M_Id").equals(r.get("m_id"))) {
			return Reply.code("000009", "订单不存在");
		}
		Reply.put(o, "Status", r.get("status"));
		return Reply.ok("");
	}

	/**
	 * online posts of one TYPE, newest first: a member's own (MID given) whatever their review status (Am_status
	 * 0 waiting, 1 passed, 2 failed), else the passed ones
	 */
	public static Object getActivityMessageInfo(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : Db.where("activitymessages", "Am_type", r.get("TYPE"))) {
			if (r.get("MID").isEmpty() ? "1".equals(m.optString("Am_status")) : r.get("MID").equals(m.optString("M_Id"))) {
				JSONObject row = Reply.pick(m, "Am_Id", "Am_title", "Am_time", "Am_content", "Am_status");
				Reply.put(row, "NickName", nick(m.optString("M_Id")));
				rows.add(row);
			}
		}
		return paged(newestFirst(rows, "Am_time"), r, "Am_Id", "Am_title", "NickName", "Am_time", "Am_content", "Am_status");
	}

	/** a new post, waiting for review; "000009" no such member, "000010" no such type (1 charter, 2 school wish) */
	public static Object addActivityMessageInfo(Req r) {
		if (Db.find("members", "M_ID", r.get("M_Id")) == null) {
			return Reply.code("000009", "用户不存在");
		}
		if (!"1".equals(r.get("TYPE")) && !"2".equals(r.get("TYPE"))) {
			return Reply.code("000010", "类型不存在");
		}
		JSONObject m = new JSONObject();
		Reply.put(m, "Am_type", r.get("TYPE"));
		Reply.put(m, "M_Id", r.get("M_Id"));
		Reply.put(m, "Am_title", r.get("AM_Title"));
		Reply.put(m, "Am_content", r.get("AM_Content"));
		Reply.put(m, "Am_time", now());
		Reply.put(m, "Am_status", "0");
		Db.insert("activitymessages", "Am_Id", m);
		return Reply.ok("");
	}
}
