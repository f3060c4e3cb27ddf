/*
 * Stand-in backend (stubs/server): EXSubject.ashx, the questions of e心理's tests (table subjects: each question's
 * test P_Id, up to four answers and the score of each). Replaces the app's backend, which can't be had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.List;

public class EXSubjectPsychology {
	public static final String HANDLER = "EXSubject.ashx";

	/** one page of test p_id's questions in their order; maxpageCount = how many questions it has */
	public static Object getSubjectInfoList(Req r) {
		List<JSONObject> all = Db.where("subjects", "P_Id", r.get("p_id"));
		int size = r.getInt("PAGECOUNT", 1);
		return Reply.ok(Reply.rows(Db.page(all, r.getInt("PAGE", 1), size), "Sb_Id", "Sb_Subject", "Sb_Answer1",
				"Sb_AnswerScore1", "Sb_Answer2", "Sb_AnswerScore2", "Sb_Answer3", "Sb_AnswerScore3", "Sb_Answer4",
				"Sb_AnswerScore4"), "maxpageCount", String.valueOf(all.size()), "maxPage", Db.pages(all.size(), size));
	}
}
