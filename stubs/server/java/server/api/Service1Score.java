/*
 * Stand-in backend (stubs/server): the points service's SOAP methods (…/scorewcf/Service1.svc) for the
 * points person, the policy news, the policies to apply for with their applications, the delivery address
 * and the review progress. Stands in for the points system, which can't be had. A points person is linked
 * to a member (members.json) by the phone number; the password checked is the member's.
 */
package server.api;

import com.galvonex.util.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Service1Score {
	public static final String HANDLER = "Service1.svc";

	/** the points person of phone; "107" unknown phone, "109" wrong password (the member's) */
	public static Object GetPersonInfo(Req r) {
		JSONObject person = Db.find("persons", "p_phone", r.get("phone"));
		JSONObject member = Db.find("members", "M_Phone", r.get("phone"));
		if (person == null || member == null) {
			return status("107");
		}
		if (!member.optString("M_Pwd").equals(EncryptUtil.aesEncrypt(r.get("password")))) {
			return status("109");
		}
		return Reply.put(status("1"), "data", new JSONArray().put(Reply.pick(person, "p_phone", "p_name", "p_Score", "p_IdNum",
				"p_id", "p_UpdateTime", "p_isExist", "lotteryDrawCount", "p_address")));
	}

	/** the policy news (type "0"), newest first */
	public static Object GetPolicyNews(Req r) {
		return newsPage(news("0", ""), r, "pn_id", "pn_createTime", "pn_title", "pn_context");
	}

	/** the news of a type (and child type, when one is sent), newest first */
	public static Object GetPolicyNewsEX(Req r) {
		JSONObject out = newsPage(news(r.get("type"), r.get("childType")), r, "pn_id", "pn_createTime", "pn_title", "pn_context",
				"pn_attachment", "pn_image", "pn_type", "pn_policyTime", "pn_childType");
		JSONArray data = out.optJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			// the points page (my.Score) reads the image under this name
			Reply.put(data.optJSONObject(i), "pn_imagePath", data.optJSONObject(i).optString("pn_image"));
		}
		return out;
	}

	/** the policies to apply for, by id */
	public static Object GetPolicy2(Req r) {
		List<JSONObject> all = Db.table("policies");
		int size = r.getInt("pageCount", 25);
		JSONObject out = status("1");
		Reply.put(out, "maxpage", String.valueOf(Db.pages(all.size(), size)));
		Reply.put(out, "maxpageCount", String.valueOf(all.size()));
		return Reply.put(out, "data", Reply.rows(Db.page(all, r.getInt("page", 1), size), "po_id", "po_title", "po_imageName",
				"po_createTime", "po_score_type", "po_score", "po_status", "po_num", "po_beenNum"));
	}

	/** one policy; "108" when there is none */
	public static Object GetPolicyDetail(Req r) {
		JSONObject po = Db.find("policies", "po_id", r.get("poid"));
		if (po == null) {
			return status("108");
		}
		JSONObject row = new JSONObject();
		for (String key : new String[] { "policy", "score", "hint", "num", "remark", "title", "content", "num_hint", "createTime",
				"endTime", "beenNum", "status", "chooseType", "isQrCode" }) {
			Reply.put(row, "Po_" + key, po.optString("po_" + key));
		}
		return Reply.put(status("1"), "data", new JSONArray().put(row));
	}

	/**
	 * applies for a policy: spends its points and counts one more applicant. "108" no such policy, "109" applied
	 * already, "110" none left, "111" past the deadline, "112" too few points
	 */
	public static Object ExchangePolicys(Req r) {
		JSONObject person = Db.find("persons", "p_id", r.get("pid"));
		JSONObject po = Db.find("policies", "po_id", r.get("poid"));
		if (po == null || person == null) {
			return status("108");
		}
		for (JSONObject pd : Db.where("policyapplies", "p_id", r.get("pid"))) {
			if (pd.optString("po_id").equals(r.get("poid"))) {
				return status("109");
			}
		}
		int num = Integer.parseInt(po.optString("po_num")), been = Integer.parseInt(po.optString("po_beenNum"));
		if (num != -1 && been >= num) {
			return status("110");
		}
		if (po.optString("po_endTime").compareTo(now()) < 0) {
			return status("111");
		}
		BigDecimal score = new BigDecimal(person.optString("p_Score")), cost = new BigDecimal(po.optString("po_score"));
		if (score.compareTo(cost) < 0) {
			return status("112");
		}
		JSONObject pd = new JSONObject();
		Reply.put(pd, "p_id", person.optInt("p_id"));
		Reply.put(pd, "po_id", po.optInt("po_id"));
		Reply.put(pd, "pd_Time", now());
		Reply.put(pd, "pd_status", "1");
		Reply.put(pd, "pd_content", "1".equals(po.optString("po_isQrCode")) ? "凭此二维码办理：" + po.optString("po_title") : "");
		Reply.put(pd, "pd_chooseType", r.get("chooseType"));
		Reply.put(pd, "pd_address", r.get("address"));
		Db.insert("policyapplies", "pd_id", pd);
		Reply.put(person, "p_Score", score.subtract(cost).stripTrailingZeros().toPlainString());
		Reply.put(po, "po_beenNum", String.valueOf(been + 1));
		return status("1");
	}

	/** the person's applications, newest first; maxpage "0" when there are none */
	public static Object GePolicysRecord(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject pd : Db.where("policyapplies", "p_id", r.get("pid"))) {
			JSONObject po = Db.find("policies", "po_id", pd.optInt("po_id"));
			JSONObject row = Reply.pick(pd, "pd_id", "pd_Time", "pd_status", "pd_content");
			Reply.put(row, "po_title", po.optString("po_title"));
			Reply.put(row, "po_content", po.optString("po_content"));
			Reply.put(row, "po_imageName", po.optString("po_imageName"));
			Reply.put(row, "po_hint", po.optString("po_hint"));
			rows.add(row);
		}
		newestFirst(rows, "pd_Time");
		int size = r.getInt("pageCount", 10);
		JSONObject out = status("1");
		Reply.put(out, "maxpage", String.valueOf(Db.pages(rows.size(), size)));
		return Reply.put(out, "data", Reply.rows(Db.page(rows, r.getInt("page", 1), size)));
	}

	/** changes the person's delivery address */
	public static Object AddPersonAddress(Req r) {
		JSONObject person = Db.find("persons", "p_id", r.get("pid"));
		if (person == null) {
			return status("107");
		}
		Reply.put(person, "p_address", r.get("address"));
		return status("1");
	}

	/** the review progress of an ID number; "107" when it has no points record */
	public static Object GetReviewProcess(Req r) {
		JSONObject review = Db.find("reviews", "r_idNum", r.get("idNum"));
		if (review == null) {
			return status("107");
		}
		return Reply.put(status("1"), "data", new JSONArray().put(Reply.pick(review, "Process", "Scores")));
	}

	private static List<JSONObject> news(String type, String childType) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : Db.table("policynews")) {
			if (n.optString("pn_type").equals(type) && (childType.isEmpty() || n.optString("pn_childType").equals(childType))) {
				rows.add(n);
			}
		}
		newestFirst(rows, "pn_policyTime");
		return rows;
	}

	private static JSONObject newsPage(List<JSONObject> rows, Req r, String... keys) {
		int size = r.getInt("pageCount", 10);
		JSONObject out = status("1");
		Reply.put(out, "maxpage", String.valueOf(Db.pages(rows.size(), size)));
		return Reply.put(out, "data", Reply.rows(Db.page(rows, r.getInt("page", 1), size), keys));
	}

	static JSONObject status(String status) {
		return Reply.put(new JSONObject(), "status", status);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	static void newestFirst(List<JSONObject> rows, final String timeKey) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(timeKey).compareTo(a.optString(timeKey));
			}
		});
	}
}
