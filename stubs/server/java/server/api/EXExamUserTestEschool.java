/*
 * Stand-in backend (stubs/server): EXExamUserTest.ashx, e学堂's courses and exams. Replaces the app's backend, which
 * can't be had. Tables: examconfigs (a course / exam paper: Exam_Name, Score = the points a pass gives, Dt_name =
 * its kind, "知识竞赛" for a knowledge contest), examdata (a course's reading material: Data_Infor is the document's
 * file name under the pdf viewer, Data_ReadingTime in minutes), examqa (a paper's questions with their answers),
 * examreadrecords (read_time in seconds), examscorerecords (one exam taken), examusers (a member's archive number).
 * Exam rules (the app's own texts): a passed exam is not taken again; passes count at most MAX_SCORE points a year;
 * an exam is taken at most twice a week, a knowledge contest once.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXExamUserTestEschool {
	public static final String HANDLER = "EXExamUserTest.ashx";
	/** the points that passed exams may bring in a year */
	static final String MAX_SCORE = "3";
	/** the share of right answers that passes */
	static final double PASS = 0.8;

	/** the member's learning archive */
	public static Object getExamUserInfo(Req r) {
		JSONObject member = Db.find("members", "M_ID", r.get("m_id"));
		if (member == null) {
			return Reply.code("000104", "", "maxScore", MAX_SCORE);
		}
		String mid = member.optString("M_ID");
		int seconds = 0;
		for (JSONObject read : Db.where("examreadrecords", "M_ID", mid)) {
			seconds += read.optInt("read_time");
		}
		BigDecimal points = BigDecimal.ZERO;
		int passed = 0;
		for (JSONObject rec : Db.where("examscorerecords", "M_ID", mid)) {
			if ("1".equals(rec.optString("isPass"))) {
				passed++;
				points = points.add(points(rec));
			}
		}
		JSONObject archive = Db.find("examusers", "M_ID", mid);
		JSONObject msg = new JSONObject();
		Reply.put(msg, "NickName", member.optString("M_NickName"));
		Reply.put(msg, "Tatal_Time", String.valueOf(seconds));
		Reply.put(msg, "Member_Score", points.stripTrailingZeros().toPlainString());
		Reply.put(msg, "Level", String.valueOf(Math.min(passed, 5)));
		Reply.put(msg, "Member_Id", archive == null ? "" : archive.optString("Member_Id"));
		return Reply.ok(msg, "maxScore", MAX_SCORE);
	}

	/** one page of the member's exams, newest first */
	public static Object getExamScoreRecord(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rec : newestFirst(Db.where("examscorerecords", "M_ID", r.get("M_ID")), "passTime")) {
			JSONObject row = Reply.pick(rec, "score", "isPass", "passTime");
			Reply.put(row, "exam_Name", config(rec.optString("Config_Id")).optString("Exam_Name"));
			rows.add(row);
		}
		return EXTrainingSchoolEschool.page(rows, r);
	}

	/** one page of the member's readings, newest first */
	public static Object getExamReadRecord(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rec : newestFirst(Db.where("examreadrecords", "M_ID", r.get("M_ID")), "readTime")) {
			JSONObject row = Reply.pick(rec, "read_time");
			Reply.put(row, "exam_Name", config(rec.optString("Config_Id")).optString("Exam_Name"));
			rows.add(row);
		}
		return EXTrainingSchoolEschool.page(rows, r);
	}

	/** one page of the courses / exam papers */
	public static Object getDataConfigList(Req r) {
		return EXTrainingSchoolEschool.page(Db.table("examconfigs"), r, "Exam_Name", "Score", "Dt_name", "Config_Id");
	}

	/** the reading material of course config_id */
	public static Object examTestData(Req r) {
		List<JSONObject> data = Db.where("examdata", "Config_Id", r.get("config_id"));
		return Reply.ok(Reply.rows(data, "Data_Infor", "Data_Id", "Data_ReadingTime", "Data_OrgId", "Data_Title"), "count",
				String.valueOf(data.size()));
	}

	/** records that member m_Id read course config_id for time seconds */
	public static Object addReadRecord(Req r) {
		if (Db.find("examconfigs", "Config_Id", r.get("config_id")) == null || Db.find("members", "M_ID", r.get("m_Id")) == null) {
			return Reply.code("000104", "");
		}
		JSONObject row = new JSONObject();
		Reply.put(row, "M_ID", r.get("m_Id"));
		Reply.put(row, "Config_Id", r.get("config_id"));
		Reply.put(row, "read_time", r.getInt("time", 0));
		Reply.put(row, "readTime", now());
		Db.insert("examreadrecords", "Rr_Id", row);
		return Reply.ok("");
	}

	/** the questions of paper Config_Id, unless member_Id may not take it */
	public static Object examTestQA(Req r) {
		String refused = refusal(r.get("member_Id"), r.get("Config_Id"), "1".equals(r.get("isKnowledgeContest")));
		if (refused != null) {
			return Reply.code(refused, "");
		}
		return Reply.ok(Reply.rows(Db.where("examqa", "Config_Id", r.get("Config_Id")), "Qa_Id", "Question", "Answer1", "Answer2",
				"Answer3", "Answer4", "Answer5", "Ex_Type", "Correct_Answer", "Difficulty", "Material_Id"));
	}

	/** scores CorrectNum right answers against the paper's stored questions and records the exam */
	public static Object addExamScoreRecord(Req r) {
		JSONObject config = Db.find("examconfigs", "Config_Id", r.get("Config_Id"));
		int questions = Db.where("examqa", "Config_Id", r.get("Config_Id")).size();
		if (config == null || questions == 0) {
			return Reply.code("000104", "");
		}
		String refused = refusal(r.get("M_Id"), r.get("Config_Id"), "知识竞赛".equals(config.optString("Dt_name")));
		if (refused != null) {
			return Reply.code(refused, "");
		}
		int right = Math.min(Math.max(r.getInt("CorrectNum", 0), 0), questions);
		JSONObject row = new JSONObject();
		Reply.put(row, "M_ID", r.get("M_Id"));
		Reply.put(row, "Config_Id", r.get("Config_Id"));
		Reply.put(row, "score", String.valueOf(Math.round(100.0 * right / questions)));
		Reply.put(row, "isPass", right >= PASS * questions ? "1" : "0");
		Reply.put(row, "useTime", r.get("useTime"));
		Reply.put(row, "CorrectNum", String.valueOf(right));
		Reply.put(row, "passTime", now());
		Db.insert("examscorerecords", "Sr_Id", row);
		return Reply.ok("");
	}

	/** why member may not take paper configId now ("000101" passed, "000102" points limit, "000103" tries), or null */
	static String refusal(String member, String configId, boolean contest) {
		LocalDateTime now = LocalDateTime.now();
		BigDecimal points = BigDecimal.ZERO;
		int tries = 0;
		for (JSONObject rec : Db.where("examscorerecords", "M_ID", member)) {
			LocalDateTime time = LocalDateTime.parse(rec.optString("passTime"));
			boolean pass = "1".equals(rec.optString("isPass"));
			if (configId.equals(rec.optString("Config_Id"))) {
				if (pass) {
					return "000101";
				}
				if (contest || time.get(IsoFields.WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_BASED_YEAR)
						&& time.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)) {
					tries++;
				}
			}
			if (pass && time.getYear() == now.getYear()) {
				points = points.add(points(rec));
			}
		}
		if (points.compareTo(new BigDecimal(MAX_SCORE)) >= 0) {
			return "000102";
		}
		if (tries >= (contest ? 1 : 2)) {
			return "000103";
		}
		return null;
	}

	/** the points that exam record rec's paper gives */
	private static BigDecimal points(JSONObject rec) {
		String score = config(rec.optString("Config_Id")).optString("Score");
		return score.isEmpty() ? BigDecimal.ZERO : new BigDecimal(score);
	}

	private static JSONObject config(String id) {
		JSONObject c = Db.find("examconfigs", "Config_Id", id);
		return c == null ? new JSONObject() : c;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return rows;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
