/*
 * Stand-in backend (stubs/server): EXTutorialClass.ashx, e学堂's childcare classes. Replaces the app's backend, which
 * can't be had. Tables: tutorialtypes (class_type, ct_name), tutorialclasses (one class at one address: class_num
 * is its number of places), tutorialenrolls (a child enrolled in a class by member m_id).
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EXTutorialClassEschool {
	public static final String HANDLER = "EXTutorialClass.ashx";

	/** the kinds of classes */
	public static Object getTutorialClassType(Req r) {
		return Reply.ok(Reply.rows(Db.table("tutorialtypes"), "ct_name", "class_type"));
	}

	/** the addresses where classes of class_type are held */
	public static Object getTutorialClassAddress(Req r) {
		Set<String> addresses = new LinkedHashSet<String>();
		for (JSONObject c : Db.where("tutorialclasses", "class_type", r.get("class_type"))) {
			addresses.add(c.optString("class_address"));
		}
		JSONArray rows = new JSONArray();
		for (String a : addresses) {
			rows.put(Reply.put(new JSONObject(), "class_address", a));
		}
		return Reply.ok(rows);
	}

	/** the classes of class_type at class_address */
	public static Object getTutorialClassInfo(Req r) {
		List<JSONObject> classes = new ArrayList<JSONObject>();
		for (JSONObject c : Db.where("tutorialclasses", "class_type", r.get("class_type"))) {
			if (c.optString("class_address").equals(r.get("class_address"))) {
				classes.add(c);
			}
		}
		if (classes.isEmpty()) {
			return Reply.code("000104", "");
		}
		return Reply.ok(Reply.rows(classes, "class_name", "class_content", "class_address", "class_phone", "class_id", "class_time",
				"class_num"));
	}

	/** enrolls a child in class class_id: "000008" when the member enrolled this child already, "000009" when full */
	public static Object enroll(Req r) {
		JSONObject c = Db.find("tutorialclasses", "class_id", r.get("class_id"));
		if (c == null) {
			return Reply.code("000104", "");
		}
		List<JSONObject> enrolled = Db.where("tutorialenrolls", "class_id", r.get("class_id"));
		for (JSONObject e : enrolled) {
			if (e.optString("m_id").equals(r.get("m_id")) && e.optString("name").equals(r.get("name"))) {
				return Reply.code("000008", "");
			}
		}
		if (enrolled.size() >= c.optInt("class_num")) {
			return Reply.code("000009", "");
		}
		JSONObject row = new JSONObject();
		for (String key : new String[] { "class_id", "m_id", "name", "gender", "grade", "custodian", "custodianPhone", "ancestralHome",
				"address", "zone" }) {
			Reply.put(row, key, r.get(key));
		}
		Reply.put(row, "createTime", EXExamUserTestEschool.now());
		Db.insert("tutorialenrolls", "En_Id", row);
		return Reply.ok("");
	}

	/** one page of the enrolments, newest first, of class class_id and member m_id (all when empty) */
	public static Object getEnrollRecord(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : Db.table("tutorialenrolls")) {
			if ((r.get("class_id").isEmpty() || r.get("class_id").equals(e.optString("class_id")))
					&& (r.get("m_id").isEmpty() || r.get("m_id").equals(e.optString("m_id")))) {
				rows.add(e);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("createTime").compareTo(a.optString("createTime"));
			}
		});
		return EXTrainingSchoolEschool.page(rows, r, "name", "gender", "grade", "custodian", "custodianPhone", "ancestralHome");
	}
}
