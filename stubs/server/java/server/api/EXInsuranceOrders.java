/*
 * Stand-in backend (stubs/server): EXInsuranceOrders.ashx, the commercial insurance orders placed through the
 * points policy 商业保险. An order is also an application of that policy (policyapplies), which the
 * application records link to by pd_id. Payment happens on the insurer's page (see PageScore), which answers
 * unpaid, so new orders stay unpaid; only a paid order has a policy number and a policy file.
 */
package server.api;

import com.galvonex.util.IDNumDistinguish;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EXInsuranceOrders {
	public static final String HANDLER = "EXInsuranceOrders.ashx";
	private static final String[] CLASSES = { "一类职业", "二类职业", "三类职业", "四类职业" };

	/**
	 * places an order (unpaid) for the insured person; "800001" with Msg when an ID number is not valid,
	 * "000007" when the insured person holds an order of this policy that has not ended
	 */
	public static Object addInsuranceOrders(Req r) {
		JSONObject person = Db.find("persons", "p_id", r.get("pid"));
		JSONObject po = Db.find("policies", "po_id", r.get("po_id"));
		if (person == null || po == null) {
			return Reply.code("800001", "", "Msg", "投保政策不存在");
		}
		String holderCheck = IDNumDistinguish.IDCardValidate(r.get("policyHolderIDNum"));
		if (!holderCheck.isEmpty()) {
			return Reply.code("800001", "", "Msg", "投保人" + holderCheck);
		}
		String insuredCheck = IDNumDistinguish.IDCardValidate(r.get("insuredPersonIDNum"));
		if (!insuredCheck.isEmpty()) {
			return Reply.code("800001", "", "Msg", "被保险人" + insuredCheck);
		}
		Calendar day = Calendar.getInstance();
		String now = Service1Score.now();
		for (JSONObject io : Db.where("insuranceorders", "io_insuredPersonIDNum", r.get("insuredPersonIDNum").toUpperCase())) {
			if (io.optString("po_id").equals(r.get("po_id")) && io.optString("insuranceEndTime").compareTo(now) > 0) {
				return Reply.code("000007", "");
			}
		}
		JSONObject pd = new JSONObject();
		Reply.put(pd, "p_id", person.optInt("p_id"));
		Reply.put(pd, "po_id", po.optInt("po_id"));
		Reply.put(pd, "pd_Time", now);
		Reply.put(pd, "pd_status", "1");
		Reply.put(pd, "pd_content", "");
		Reply.put(pd, "pd_chooseType", "");
		Reply.put(pd, "pd_address", "");
		Db.insert("policyapplies", "pd_id", pd);
		Reply.put(po, "po_beenNum", String.valueOf(Integer.parseInt(po.optString("po_beenNum")) + 1));

		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(day.getTime());
		int type = Math.max(1, Math.min(4, Integer.parseInt(r.get("oid_Type").isEmpty() ? "4" : r.get("oid_Type"))));
		JSONObject io = new JSONObject();
		Reply.put(io, "pd_id", pd.optInt("pd_id"));
		Reply.put(io, "p_id", person.optInt("p_id"));
		Reply.put(io, "po_id", po.optInt("po_id"));
		Reply.put(io, "io_oType", r.get("oid_Type"));
		Reply.put(io, "o_occupationName", CLASSES[type - 1]);
		Reply.put(io, "io_policyHolderName", r.get("policyHolderName"));
		Reply.put(io, "io_policyHolderIDNum", r.get("policyHolderIDNum").toUpperCase());
		Reply.put(io, "io_insuredPersonName", r.get("insuredPersonName"));
		Reply.put(io, "io_insuredPersonIDNum", r.get("insuredPersonIDNum").toUpperCase());
		Reply.put(io, "io_phone", r.get("phone"));
		Reply.put(io, "io_price", r.get("price"));
		Reply.put(io, "io_rebate", r.get("rebate"));
		Reply.put(io, "io_isXiao", r.get("isXiao"));
		Reply.put(io, "product_type", "1".equals(r.get("isXiao")) ? "外来务工人员综合保险（含小候鸟保险）" : "外来务工人员综合保险");
		day.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Reply.put(io, "insuranceBeginTime", dayFormat.format(day.getTime()) + "T00:00:00");
		day.add(Calendar.YEAR, 1);
		day.add(Calendar.DAY_OF_MONTH, -1);
		Reply.put(io, "insuranceEndTime", dayFormat.format(day.getTime()) + "T23:59:59");
		Reply.put(io, "io_status", "0");
		Reply.put(io, "policyNo", "");
		Reply.put(io, "validateCode", "");
		Reply.put(io, "io_pdf", "");
		Reply.put(io, "io_createTime", now);
		Db.insert("insuranceorders", "io_id", io);
		Reply.put(io, "io_order", "BX" + stamp + String.format("%03d", io.optInt("io_id")));
		Reply.put(io, "noticeNo", "N61002" + stamp.substring(0, 8) + String.format("%04d", io.optInt("io_id")));
		Reply.put(io, "applyPolicyNo", "A61002" + stamp.substring(0, 8) + String.format("%04d", io.optInt("io_id")));

		JSONObject msg = new JSONObject();
		Reply.put(msg, "Price", io.optString("io_price"));
		Reply.put(msg, "NoticeNo", io.optString("noticeNo"));
		Reply.put(msg, "ApplyPolicyNo", io.optString("applyPolicyNo"));
		Reply.put(msg, "ProductName", io.optString("product_type"));
		return Reply.ok(msg);
	}

	/** the order of an application; "000104" when it has none */
	public static Object getInsuranceOrderBypdid(Req r) {
		JSONObject io = Db.find("insuranceorders", "pd_id", r.get("pd_id"));
		if (io == null) {
			return Reply.code("000104", "没有投保信息");
		}
		return Reply.ok(new JSONArray().put(Reply.pick(io, "io_price", "noticeNo", "applyPolicyNo", "product_type",
				"io_policyHolderName", "io_phone", "io_policyHolderIDNum", "io_insuredPersonName", "o_occupationName",
				"io_insuredPersonIDNum", "io_rebate", "io_order", "insuranceBeginTime", "insuranceEndTime", "io_status", "policyNo",
				"validateCode")));
	}

	/** the file name of a paid policy, found by its number and validate code; "000104" when there is none */
	public static Object searchInsurancePDF(Req r) {
		for (JSONObject io : Db.where("insuranceorders", "policyNo", r.get("policyNo"))) {
			if ("1".equals(io.optString("io_status")) && io.optString("validateCode").equals(r.get("validateCode"))) {
				return Reply.ok(io.optString("io_pdf"));
			}
		}
		return Reply.code("000104", "保单不存在");
	}
}
