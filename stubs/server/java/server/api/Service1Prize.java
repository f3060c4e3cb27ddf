/*
 * Stand-in backend (stubs/server): the points service's SOAP methods (…/scorewcf/Service1.svc) for the prize
 * list, the lucky draw and the prizes won. Stands in for the points system, which can't be had.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Reply;
import server.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Service1Prize {
	public static final String HANDLER = "Service1.svc";
	private static final Random RANDOM = new Random();

	/** the prize supermarket's goods */
	public static Object GetAward(Req r) {
		List<JSONObject> all = Db.table("awards");
		int size = r.getInt("pageCount", 10);
		JSONObject out = Service1Score.status("1");
		Reply.put(out, "maxpage", String.valueOf(Db.pages(all.size(), size)));
		return Reply.put(out, "data", Reply.rows(Db.page(all, r.getInt("page", 1), size), "Al_stock", "Al_price", "Al_name",
				"Al_imageName"));
	}

	/** the prizes on the wheel */
	public static Object GetPrize(Req r) {
		return Reply.put(Service1Score.status("1"), "data",
				Reply.rows(Db.page(Db.table("prizes"), r.getInt("page", 1), r.getInt("pageCount", 6)), "pr_name"));
	}

	/**
	 * one draw: spends a chance and records what it won. The wheel (LuckyDrawActivity.setData) shows "谢谢参与"
	 * on the even sectors and the first three prizes on sectors 5, 3 and 1; "data" is the sector drawn.
	 * "110" when no chance is left
	 */
	public static Object lotteryDraw(Req r) {
		JSONObject person = Db.find("persons", "p_id", r.get("pid"));
		if (person == null) {
			return Service1Score.status("107");
		}
		int count = Integer.parseInt(person.optString("lotteryDrawCount"));
		if (count <= 0) {
			return Service1Score.status("110");
		}
		Reply.put(person, "lotteryDrawCount", String.valueOf(count - 1));
		List<JSONObject> prizes = Db.page(Db.table("prizes"), 1, 6);
		int sector = RANDOM.nextInt(6);
		int prizeIndex = (5 - sector) / 2;
		JSONObject prize = sector % 2 == 1 && prizeIndex < prizes.size() ? prizes.get(prizeIndex) : null;
		if (sector % 2 == 1 && prize == null) {
			sector = 0;
		}
		JSONObject pd = new JSONObject();
		Reply.put(pd, "p_id", person.optInt("p_id"));
		Reply.put(pd, "pr_id", prize == null ? 0 : prize.optInt("pr_id"));
		Reply.put(pd, "pr_name", prize == null ? "谢谢参与" : prize.optString("pr_name"));
		Reply.put(pd, "pd_time", Service1Score.now());
		Reply.put(pd, "pd_status", prize == null ? "0" : "1");
		Db.insert("prizedraws", "pd_id", pd);
		JSONObject out = Service1Score.status("1");
		Reply.put(out, "data", String.valueOf(sector));
		return Reply.put(out, "Msg", prize == null ? "谢谢参与，下次再来！" : "恭喜您抽中" + prize.optString("pr_name") + "，请到抽奖记录中兑换");
	}

	/** the person's draws, newest first; maxpageCount "0" when there are none */
	public static Object GetPrizeDetials(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.where("prizedraws", "p_id", r.get("pid")));
		Service1Score.newestFirst(rows, "pd_time");
		int size = r.getInt("pageCount", 10);
		JSONObject out = Service1Score.status("1");
		Reply.put(out, "maxpage", Db.pages(rows.size(), size));
		Reply.put(out, "maxpageCount", String.valueOf(rows.size()));
		return Reply.put(out, "data", Reply.rows(Db.page(rows, r.getInt("page", 1), size), "pr_name", "pd_time", "pd_status", "pd_id"));
	}

	/** marks a prize won as exchanged; "0" when it is not one waiting to be exchanged */
	public static Object exchangePrize(Req r) {
		JSONObject pd = Db.find("prizedraws", "pd_id", r.get("pd_id"));
		if (pd == null || !"1".equals(pd.optString("pd_status"))) {
			return Service1Score.status("0");
		}
		Reply.put(pd, "pd_status", "2");
		return Service1Score.status("1");
	}
}
