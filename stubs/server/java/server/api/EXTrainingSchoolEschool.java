/*
 * Stand-in backend (stubs/server): EXTrainingSchool.ashx, e学堂's training courses (table trainingcourses, each of
 * one training school) and training demands (table schooldesires: what a person, company or training school
 * published with publish.AddEschoolDesire; zone is the street's index in the district's list). Replaces the app's
 * backend, which can't be had. Lists answer maxpageCount (the number of rows, "0" = none) and maxpage (pages).
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXTrainingSchoolEschool {
	public static final String HANDLER = "EXTrainingSchool.ashx";
	static final String[] COURSE_KEYS = { "Course_Name", "People_Number", "Course_Info", "Course_Time" };
	static final String[] DESIRE_KEYS = { "context", "zone", "type", "createTime", "name", "phone" };

	/** one page of all schools' courses, the nearest closing date first */
	public static Object getTrainingList(Req r) {
		return courses(Db.table("trainingcourses"), r);
	}

	/** one page of the courses of school trainingSchool_Id */
	public static Object getTrainingCourseList(Req r) {
		return courses(Db.where("trainingcourses", "trainingSchool_Id", r.get("trainingSchool_Id")), r);
	}

	/** one page of all training demands, newest first */
	public static Object getSchoolDesire(Req r) {
		return desires(new ArrayList<JSONObject>(Db.table("schooldesires")), r);
	}

	/** one page of the demands that companies published, newest first */
	public static Object getCompanyDesire(Req r) {
		return desires(Db.where("schooldesires", "type", "公司"), r);
	}

	/** publishes a training demand */
	public static Object selectSchool(Req r) {
		JSONObject row = new JSONObject();
		Reply.put(row, "context", r.get("training_Service"));
		Reply.put(row, "zone", r.get("zone"));
		Reply.put(row, "type", r.get("type"));
		Reply.put(row, "name", r.get("name"));
		Reply.put(row, "phone", r.get("phone"));
		Reply.put(row, "createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
		Db.insert("schooldesires", "Sd_Id", row);
		return Reply.ok("");
	}

	private static Object courses(List<JSONObject> all, Req r) {
		all = new ArrayList<JSONObject>(all);
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("Course_Time").compareTo(b.optString("Course_Time"));
			}
		});
		return page(all, r, COURSE_KEYS);
	}

	private static Object desires(List<JSONObject> all, Req r) {
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("createTime").compareTo(a.optString("createTime"));
			}
		});
		return page(all, r, DESIRE_KEYS);
	}

	static Object page(List<JSONObject> all, Req r, String... keys) {
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(all, r.getInt("PAGE", 1), size), keys), "maxpageCount", String.valueOf(all.size()),
				"maxpage", Db.pages(all.size(), size));
	}
}
