/*
 * Stand-in backend (stubs/server): EXShops.ashx, the small shops of e创业 (微小店) and one's own shop: the
 * shops (table shops, s_CheckState 0 under review, 1 approved, 2 rejected) and their goods (table shopgoods,
 * g_CheckState the same codes). An uploaded picture (imageBASE64) is stored by name only: the server answers
 * every picture address with its placeholder.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EXShopsVenture {
	public static final String HANDLER = "EXShops.ashx";

	/**
	 * without MID: the approved shops of ShopType_id (the shop lists); with MID: the member's own shop,
	 * whatever its review state (my shop)
	 */
	public static Object getShopInfo(Req r) {
		String mid = r.get("MID");
		String type = r.get("ShopType_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : Db.table("shops")) {
			if (mid.isEmpty() ? "1".equals(s.optString("s_CheckState")) && (type.isEmpty() || type.equals(s.optString("ShopType_id")))
					: mid.equals(s.optString("m_Id"))) {
				rows.add(s);
			}
		}
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), r.getInt("PAGECOUNT", 10)), "s_Id", "s_Name", "s_Address",
				"s_Pic", "m_NickName", "s_CilckCount", "s_CheckState"), "Counts", String.valueOf(rows.size()));
	}

	/** TYPE 0: the shop GID, TYPE 1: the goods GID; each look counts one view */
	public static Object getDetailInfo(Req r) {
		JSONObject o = new JSONObject();
		if ("0".equals(r.get("TYPE"))) {
			JSONObject s = Db.find("shops", "s_Id", r.get("GID"));
			if (s == null) {
				return Reply.code("000001", "店铺不存在");
			}
			view(s, "s_CilckCount");
			Reply.put(o, "S_Name", s.optString("s_Name"));
			Reply.put(o, "S_Content", s.optString("s_Content"));
			Reply.put(o, "S_Time", compact(s.optString("s_Time")));
			Reply.put(o, "S_Addres", s.optString("s_Address"));
			Reply.put(o, "S_Phone", s.optString("s_Phone"));
			Reply.put(o, "S_Pic", s.optString("s_Pic"));
			Reply.put(o, "S_CilckCount", s.optString("s_CilckCount"));
		} else {
			JSONObject g = Db.find("shopgoods", "g_Id", r.get("GID"));
			if (g == null) {
				return Reply.code("000001", "商品不存在");
			}
			view(g, "g_CilckCount");
			Reply.put(o, "G_Name", g.optString("g_Name"));
			Reply.put(o, "G_Content", g.optString("g_Content"));
			Reply.put(o, "G_Time", compact(g.optString("g_Time")));
			Reply.put(o, "G_Price", g.optString("g_Price"));
			Reply.put(o, "G_Number", g.optString("g_Number"));
			Reply.put(o, "G_Pic", g.optString("g_Pic"));
			Reply.put(o, "G_CilckCount", g.optString("g_CilckCount"));
		}
		return Reply.ok(new JSONArray().put(o));
	}

	/**
	 * the goods of shop SID, newest first: a buyer (MID empty) sees the approved goods of an approved shop; the
	 * owner (Mid) sees all, with their review state; "000007" when Mid is not the shop's owner
	 */
	public static Object getShopGoodsInfo(Req r) {
		JSONObject shop = Db.find("shops", "s_Id", r.get("SID"));
		String owner = r.get("Mid");
		if (!owner.isEmpty() && (shop == null || !owner.equals(shop.optString("m_Id")))) {
			return Reply.code("000007", "你不是店主");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (shop != null && (!owner.isEmpty() || "1".equals(shop.optString("s_CheckState")))) {
			for (JSONObject g : Db.where("shopgoods", "s_Id", r.get("SID"))) {
				if (!owner.isEmpty() || "1".equals(g.optString("g_CheckState"))) {
					rows.add(g);
				}
			}
		}
		Collections.reverse(rows);
		JSONArray out = new JSONArray();
		for (JSONObject g : Db.page(rows, r.getInt("PAGE", 1), r.getInt("PAGECOUNT", 10))) {
			JSONObject o = Reply.pick(g, "g_Id", "g_Name", "g_Content", "g_Pic", "g_CilckCount", "g_Number", "g_CheckState");
			Reply.put(o, "g_Pirces", g.optString("g_Price"));
			out.put(o);
		}
		return Reply.ok(out, "Counts", String.valueOf(rows.size()));
	}

	public static Object delShopGoodsInfo(Req r) {
		JSONObject g = Db.find("shopgoods", "g_Id", r.get("goodid"));
		if (g == null) {
			return Reply.code("000001", "商品不存在");
		}
		Db.table("shopgoods").remove(g);
		return Reply.ok("");
	}

	/** new goods of shop SID (owned by Mid), waiting for review */
	public static Object addShopGoodsInfo(Req r) {
		JSONObject shop = Db.find("shops", "s_Id", r.get("SID"));
		if (shop == null || !r.get("Mid").equals(shop.optString("m_Id"))) {
			return Reply.code("000007", "你不是店主");
		}
		JSONObject g = new JSONObject();
		Reply.put(g, "s_Id", shop.optInt("s_Id"));
		Reply.put(g, "g_Name", r.get("G_Name"));
		Reply.put(g, "g_Content", r.get("G_Content"));
		Reply.put(g, "g_Price", r.get("G_Price"));
		Reply.put(g, "g_Number", r.get("G_Number"));
		Reply.put(g, "g_CilckCount", "0");
		Reply.put(g, "g_Time", now());
		Reply.put(g, "g_CheckState", "0");
		Db.insert("shopgoods", "g_Id", g);
		Reply.put(g, "g_Pic", "goods" + g.optInt("g_Id") + ".jpg");
		return Reply.ok("");
	}

	/**
	 * a member's shop application, stored under review: "000005" when S_Phone is not the member's phone,
	 * "000009" when the member already has a shop (a rejected one is replaced by the new application)
	 */
	public static Object addShopInfo(Req r) {
		JSONObject member = Db.find("members", "M_ID", r.get("MID"));
		if (member == null) {
			return Reply.code("999999", "用户不存在");
		}
		if (!r.get("S_Phone").trim().equals(member.optString("M_Phone"))) {
			return Reply.code("000005", "手机号不匹配");
		}
		JSONObject s = Db.find("shops", "m_Id", r.get("MID"));
		if (s != null && !"2".equals(s.optString("s_CheckState"))) {
			return Reply.code("000009", "您已注册过店铺");
		}
		if (s == null) {
			s = new JSONObject();
			Reply.put(s, "m_Id", member.optInt("M_ID"));
			Db.insert("shops", "s_Id", s);
		}
		Reply.put(s, "m_NickName", r.get("S_Name"));
		Reply.put(s, "s_Name", r.get("S_Name"));
		Reply.put(s, "s_Content", r.get("S_Content"));
		Reply.put(s, "s_Address", r.get("S_Address"));
		Reply.put(s, "s_Phone", r.get("S_Phone").trim());
		Reply.put(s, "Remark", r.get("Remark"));
		Reply.put(s, "ShopType_id", r.get("ShopType_id"));
		Reply.put(s, "s_Pic", "shop" + s.optInt("s_Id") + ".jpg");
		Reply.put(s, "s_CilckCount", "0");
		Reply.put(s, "s_Time", now());
		Reply.put(s, "s_CheckState", "0");
		return Reply.ok("");
	}

	private static void view(JSONObject row, String key) {
		Reply.put(row, key, String.valueOf(row.optInt(key) + 1));
	}

	/** "2026-03-01T10:00:00" as the backend's compact "20260301100000" */
	static String compact(String time) {
		return time.replaceAll("[^0-9]", "");
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
