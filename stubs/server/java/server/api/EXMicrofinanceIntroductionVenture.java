/*
 * Stand-in backend (stubs/server): EXMicrofinanceIntroduction.ashx, the loan products of e创业 (微小贷):
 * table microfinances (Mfi_SubType "0" = a product without sub-products) and their sub-products, table
 * submicrofinances.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.List;

public class EXMicrofinanceIntroductionVenture {
	public static final String HANDLER = "EXMicrofinanceIntroduction.ashx";

	public static Object selectMicrofinanceIntroductionAll(Req r) {
		return Reply.ok(Reply.rows(Db.table("microfinances"), "Mfi_Id", "Mfi_Name", "Mfi_Infor", "Mfi_SubType"));
	}

	public static Object selectMicrofinanceIntroductionInfo(Req r) {
		JSONObject m = Db.find("microfinances", "Mfi_Id", r.get("mfi_Id"));
		if (m == null) {
			return Reply.code("000001", "没有该贷款产品");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(m, "Mfi_Id", "Mfi_Name", "Mfi_Infor")));
	}

	public static Object selectSubMicrofinanceIntroductionList(Req r) {
		List<JSONObject> rows = Db.where("submicrofinances", "Mfi_Id", r.get("mfi_id"));
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), "Smfi_Id", "Mfi_Id", "Smfi_Name", "Smfi_Infor"),
				"maxpageCount", String.valueOf(rows.size()), "maxpage", Db.pages(rows.size(), size));
	}
}
