/*
 * Stand-in backend (stubs/server): EXJobHunting.ashx, e求职: job fairs, job policies, job postings,
 * the members' applications, the job analysis and the data analysis of the members' profiles.
 * Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EXJobHunting {
	public static final String HANDLER = "EXJobHunting.ashx";

	/** job fairs, latest first */
	public static Object getRecruitInfos(Req r) {
		return page(r, newest("recruitinfos", "Recruit_time"), "Recruit_title", "Recruit_time", "Recruit_purveyor",
				"Recruit_address", "Recruit_phone");
	}

	/** job policies, latest first */
	public static Object getJobPolicys(Req r) {
		return page(r, newest("jobpolicys", "Policy_time"), "Policy_title", "Policy_content");
	}

	/** job postings, latest first */
	public static Object getJobInfomations(Req r) {
		return page(r, newest("jobinfomations", "Job_time"), "Job_title", "Job_time", "Job_address", "Job_company",
				"Job_count", "Job_describe", "Job_id", "Job_place", "Job_require", "Job_phone");
	}

	/** stores a member's application for a posting; "000003" when the posting is not there */
	public static Object addJobRecord(Req r) {
		if (Db.find("jobinfomations", "Job_id", r.get("job_id")) == null) {
			return Reply.code("000003", "岗位不存在");
		}
		JSONObject row = new JSONObject();
		Reply.put(row, "Job_id", r.getInt("job_id", 0));
		Reply.put(row, "M_ID", r.getInt("m_id", 0));
		Reply.put(row, "JobRecord_name", r.get("jobRecord_name"));
		Reply.put(row, "JobRecord_edu", r.get("jobRecord_edu"));
		Reply.put(row, "JobRecord_exprience", r.get("jobRecord_exprience"));
		Reply.put(row, "JobRecord_phone", r.get("jobRecord_phone"));
		Reply.put(row, "JobRecord_remark", r.get("Remark"));
		Reply.put(row, "JobRecord_time", now());
		Db.insert("jobrecords", "JobRecord_id", row);
		return Reply.ok("申请成功");
	}

	/** a member's applications, latest first, each with its posting's title and time */
	public static Object getJobRecords(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rec : Db.where("jobrecords", "M_ID", r.get("m_id"))) {
			rows.add(record(rec));
		}
		sortDesc(rows, "JobRecord_time");
		return page(r, rows, "Job_title", "Job_time", "IdNum", "JobRecord_remark", "JobRecord_phone", "JobRecord_exprience",
				"JobRecord_edu", "JobRecord_name", "JobRecord_id");
	}

	/** one application with its posting's company and post; "000003" when it is not there */
	public static Object getJobRecordDetails(Req r) {
		JSONObject rec = Db.find("jobrecords", "JobRecord_id", r.get("jobRecord_id"));
		if (rec == null) {
			return Reply.code("000003", "记录不存在");
		}
		return Reply.ok(Reply.pick(record(rec), "Job_title", "Job_time", "IdNum", "JobRecord_remark", "JobRecord_phone",
				"JobRecord_exprience", "JobRecord_edu", "JobRecord_name", "JobRecord_id", "Job_company", "Job_place"));
	}

	/** the analysis' title and text; "000104" when there is none */
	public static Object getJobAnalysisDetails(Req r) {
		JSONObject a = Db.find("jobanalysis", "Analysis_id", r.get("analysis_id"));
		if (a == null) {
			return Reply.code("000104", "");
		}
		return Reply.ok(Reply.pick(a, "Analysis_title", "Analysis_content"));
	}

	/** the people the postings seek, summed per post; "000104" when the analysis or the postings are missing */
	public static Object getJobAnalysisNum(Req r) {
		if (Db.find("jobanalysis", "Analysis_id", r.get("analysis_id")) == null) {
			return Reply.code("000104", "");
		}
		Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
		for (JSONObject job : Db.table("jobinfomations")) {
			String place = job.optString("Job_place");
			Integer sum = sums.get(place);
			sums.put(place, (sum == null ? 0 : sum) + job.optInt("Job_count"));
		}
		if (sums.isEmpty()) {
			return Reply.code("000104", "");
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : sums.entrySet()) {
			JSONObject o = new JSONObject();
			Reply.put(o, "Place_name", e.getKey());
			Reply.put(o, "Place_num", e.getValue());
			out.put(o);
		}
		return Reply.ok(out);
	}

	/**
	 * the members counted by one field of their profile (analysis_id 0..13, in the order of the app's grid);
	 * fields stored as an index are named with the profile screen's labels, a street stays its index.
	 * "000104" when no member has filled in the field.
	 */
	public static Object getDataAnalysisNum(Req r) {
		int id = r.getInt("analysis_id", -1);
		if (id < 0 || id >= FIELDS.length) {
			return Reply.code("000104", "");
		}
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		String[] labels = LABELS[id];
		if (labels != null) {
			for (String l : labels) {
				counts.put(l, 0);
			}
		}
		int counted = 0;
		for (JSONObject m : Db.table("members")) {
			String v = m.optString(FIELDS[id]).trim();
			if (v.isEmpty()) {
				continue;
			}
			String name = name(id, v);
			if (name == null) {
				continue;
			}
			Integer n = counts.get(name);
			counts.put(name, (n == null ? 0 : n) + 1);
			counted++;
		}
		if (counted == 0) {
			return Reply.code("000104", "");
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JSONObject o = new JSONObject();
			Reply.put(o, "Name", e.getKey());
			Reply.put(o, "Num", e.getValue());
			out.put(o);
		}
		return Reply.ok(out);
	}

	// the grid's order: 年龄 性别 民族 政治面貌 学历 居住年限 居住情况 籍贯 所属街道 婚姻情况 携带子女情况 职称 收入情况 职业
	private static final String[] FIELDS = { "M_Born", "M_Gender", "M_Ethnic", "M_politicalStatus", "M_Education", "M_Years",
			"M_Live", "M_AncestralHome", "M_Address", "M_Marry", "M_isCarry", "M_jobTitle", "M_Income", "M_Job" };
	private static final String[] AGES = { "18岁以下", "18~30岁", "31~40岁", "41~50岁", "51~60岁", "60岁以上" };
	private static final String[][] LABELS = { AGES, null, null, { "群众", "共青团员", "中共党员" },
			{ "初中及以下学历", "高中学历", "专科学历", "本科学历", "硕士及以上学历" }, { "1年以下", "1~3年", "3~5年", "5~10年", "10年以上" },
			{ "单位宿舍", "出租房", "自购房", "其他" }, null, null, { "未婚", "已婚" }, { "否", "是" }, null,
			{ "2K以下", "2K~5K", "5K~8K", "8K以上" }, { "就学", "在职", "待业", "退休" } };
	private static final Pattern PROVINCE = Pattern.compile("^(.+?(省|自治区|市))");

	/** the name a member's value is counted under, null when it can't be read */
	private static String name(int id, String v) {
		if (id == 0) {
			try {
				int age = Period.between(LocalDate.parse(v.substring(0, Math.min(10, v.length()))), LocalDate.now()).getYears();
				return age < 18 ? AGES[0] : age <= 30 ? AGES[1] : age <= 40 ? AGES[2] : age <= 50 ? AGES[3] : age <= 60 ? AGES[4] : AGES[5];
			} catch (RuntimeException e) {
				return null;
			}
		}
		if (id == 7) {
			Matcher m = PROVINCE.matcher(v);
			return m.find() ? m.group(1) : v;
		}
		String[] labels = LABELS[id];
		if (labels != null && v.matches("\\d+")) {
			int i = Integer.parseInt(v);
			return i < labels.length ? labels[i] : null;
		}
		return v;
	}

	/** an application joined with its posting and its member */
	private static JSONObject record(JSONObject rec) {
		JSONObject out = Reply.pick(rec, "JobRecord_id", "JobRecord_name", "JobRecord_edu", "JobRecord_exprience",
				"JobRecord_phone", "JobRecord_remark", "JobRecord_time");
		JSONObject job = Db.find("jobinfomations", "Job_id", rec.optString("Job_id"));
		JSONObject member = Db.find("members", "M_ID", rec.optString("M_ID"));
		Reply.put(out, "Job_title", job == null ? "" : job.optString("Job_title"));
		Reply.put(out, "Job_time", job == null ? "" : job.optString("Job_time"));
		Reply.put(out, "Job_company", job == null ? "" : job.optString("Job_company"));
		Reply.put(out, "Job_place", job == null ? "" : job.optString("Job_place"));
		Reply.put(out, "IdNum", member == null ? "" : member.optString("M_IdNum"));
		return out;
	}

	private static List<JSONObject> newest(String table, String timeKey) {
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.table(table));
		sortDesc(rows, timeKey);
		return rows;
	}

	private static void sortDesc(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
	}

	/** a page of rows (PAGE, PAGECOUNT) with the total as maxpageCount and the number of pages as maxpage */
	private static Object page(Req r, List<JSONObject> rows, String... keys) {
		int size = r.getInt("PAGECOUNT", 10);
		return Reply.ok(Reply.rows(Db.page(rows, r.getInt("PAGE", 1), size), keys), "maxpageCount",
				String.valueOf(rows.size()), "maxpage", Db.pages(rows.size(), size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
