/*
 * Stand-in backend (stubs/server): EXSalaryArrears.ashx, e维权's reports of unpaid wages.
 * Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EXSalaryArrears {
	public static final String HANDLER = "EXSalaryArrears.ashx";

	/** stores a member's report */
	public static Object addSalaryArrears(Req r) {
		JSONObject row = new JSONObject();
		Reply.put(row, "M_ID", r.getInt("M_ID", 0));
		Reply.put(row, "Arrear_Time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		Reply.put(row, "Member_Name", r.get("arrear_Name"));
		Reply.put(row, "Member_Phone", r.get("arrear_Phone"));
		Reply.put(row, "Arrear_Company", r.get("arrear_Company"));
		Reply.put(row, "Arrear_Address", r.get("arrear_Address"));
		Reply.put(row, "Arrear_Money", r.get("arrear_Price"));
		Reply.put(row, "Arrear_Info", r.get("arrear_Info"));
		Db.insert("salaryarrears", "Arrear_Id", row);
		return Reply.ok("提交成功");
	}

	/** a member's own reports, latest first */
	public static Object getSalaryArrearsListByMember(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.where("salaryarrears", "M_ID", r.get("MID")));
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("Arrear_Time").compareTo(a.optString("Arrear_Time"));
			}
		});
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), "Arrear_Info", "Arrear_Company", "Arrear_Time",
				"Member_Phone", "Member_Name", "Arrear_Address", "Arrear_Money"), "maxpageCount", String.valueOf(rows.size()),
				"maxpage", Db.pages(rows.size(), size));
	}
}
