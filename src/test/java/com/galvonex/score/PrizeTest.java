/*
 * Exercises the points prize screens for a logged-in member: the prize supermarket list, the lucky
 * draw wheel with its records, and the refusals when no draw chance is left. Each test opens the
 * points screen through openScore and then taps the same buttons a member would. It checks both
 * the screen text and the rows the fake service keeps in Db, so a draw or an exchange is seen on
 * both sides. The draw outcome is not fixed, so the expected dialog text is derived from the
 * newest stored draw.
 */
package com.galvonex.score;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.my.Score;
import com.galvonex.my.score.Award;
import com.galvonex.my.score.LuckyDrawActivity;
import com.galvonex.my.score.LuckyDrawRecordsActivity;
import com.galvonex.view.LuckyPanView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.Db;
import server.Reply;

import static org.junit.Assert.assertEquals;

public class PrizeTest extends ScoreScreens {

	@Test
	public void browsesThePrizeSupermarket() throws Exception {
		Score score = openScore(1);
		click(score, R.id.score_btn_award);
		Award award = next(score, Award.class);
		final ListView goods = list(award, R.id.base_lv);
		// Four goods are expected, and the polling waits for the adapter as well as for the count.
		until(() -> goods.getAdapter() != null && rows(goods).getCount() == 4);
		assertEquals("奖品超市", text(award, R.id.title));
		assertEquals(Arrays.asList("不锈钢保温杯", "折叠雨伞", "洗衣液两瓶装", "电饭煲"), column(goods, R.id.award_item_name));
		assertEquals("¥39", column(goods, R.id.award_item_price).get(0));
		assertEquals("20", column(goods, R.id.award_item_stock).get(0));
		rows(goods).getView(0, null, goods).findViewById(R.id.award_item_btn).performClick();
		// For member 1 the first goods' exchange button answers with the limit toast, so this
		// outcome depends on the seeded data.
		assertEquals("兑换已达上限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playsTheLuckyDrawAndExchangesAPrizeWon() throws Exception {
		Score score = openScore(1);
		click(score, R.id.score_gift);
		final LuckyDrawActivity draw = next(score, LuckyDrawActivity.class);
		// The count comes from the member data read before the draw; one draw lowers it from 3 to
		// 2 both on screen and in the persons table.
		assertEquals("3", text(draw, R.id.lotteryDrawCount));
		until(() -> draw.findViewById(R.id.luckydraw_layout).isShown());

		click(draw, R.id.id_start_btn);
		until(() -> "2".equals(text(draw, R.id.lotteryDrawCount)));
		// the draw spent a chance and was recorded
		assertEquals("2", Db.find("persons", "p_id", 1).optString("lotteryDrawCount"));
		List<JSONObject> draws = Db.where("prizedraws", "p_id", 1);
		// Member 1 starts with three stored draws, so the new draw is the fourth and is read at
		// index 3.
		assertEquals(4, draws.size());
		JSONObject won = draws.get(3);
		// the wheel stops and tells what it won
		final LuckyPanView pan = (LuckyPanView) draw.findViewById(R.id.id_luckyDraw);
		// The wheel animates on the main looper, so each poll advances that looper by 200 ms until
		// the wheel reports it has stopped; the result dialog is read only after that.
		until(() -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return !pan.isStart();
		});
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		String message = Shadows.shadowOf(told).getMessage().toString();
		// A pd_status of "1" expects the prize message naming pr_name, and any other status
		// expects the thank-you text.
		assertEquals("1".equals(won.optString("pd_status")) ? "恭喜您抽中" + won.optString("pr_name") + "，请到抽奖记录中兑换"
				: "谢谢参与，下次再来！", message);

		// the records, newest first; a prize won is exchanged
		click(draw, R.id.luckyDrawRecords);
		final LuckyDrawRecordsActivity records = next(draw, LuckyDrawRecordsActivity.class);
		final ListView list = list(records, R.id.base_lv);
		until(() -> list.getAdapter() != null && rows(list).getCount() == 4);
		List<String> names = column(list, R.id.luckydraw_item_name);
		// Row 0 is the new draw, whose outcome varies, so only rows 1 to 3, the seeded draws, are
		// compared.
		assertEquals(Arrays.asList("话费充值卡10元", "毛巾礼盒", "未中奖"), names.subList(1, 4));
		assertEquals(Arrays.asList("兑换", "已兑换", "未中奖"), column(list, R.id.luckydraw_item_status).subList(1, 4));
		// Row 1 is a prize won but not yet exchanged; its status button opens a confirm dialog,
		// and the positive button sends the exchange.
		rows(list).getView(1, null, list).findViewById(R.id.luckydraw_item_status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The exchange is stored as pd_status "2" on draw 3, the record behind row 1.
		assertEquals("2", Db.find("prizedraws", "pd_id", 3).optString("pd_status"));
		// The list and its status column are looked up again on every poll, until the list still
		// has four rows and row 1 reads as exchanged.
		until(() -> rows(list(records, R.id.base_lv)).getCount() == 4
				&& "已兑换".equals(column(list(records, R.id.base_lv), R.id.luckydraw_item_status).get(1)));
	}

	@Test
	public void noDrawWithoutAChanceAndThePullDownReloadsTheRecords() throws Exception {
		Score score = openScore(1);
		// the phone still counts 3, the service none
		Reply.put(Db.find("persons", "p_id", 1), "lotteryDrawCount", "0");
		click(score, R.id.score_gift);
		final LuckyDrawActivity draw = next(score, LuckyDrawActivity.class);
		until(() -> draw.findViewById(R.id.luckydraw_layout).isShown());
		click(draw, R.id.id_start_btn);
		until(() -> "你没机会了！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused draw stores nothing, and member 1 keeps only its three seeded draws.
		assertEquals(3, Db.where("prizedraws", "p_id", 1).size());

		click(draw, R.id.luckyDrawRecords);
		final LuckyDrawRecordsActivity records = next(draw, LuckyDrawRecordsActivity.class);
		final ListView list = list(records, R.id.base_lv);
		until(() -> list.getAdapter() != null && rows(list).getCount() == 3);
		JSONObject pd = new JSONObject();
		Reply.put(pd, "p_id", 1);
		Reply.put(pd, "pr_id", 1);
		Reply.put(pd, "pr_name", "电影票两张");
		Reply.put(pd, "pd_time", "2026-12-01T10:00:00");
		Reply.put(pd, "pd_status", "1");
		// A draw inserted after the records screen loaded shows up only after a pull-down reload,
		// and it then appears first.
		Db.insert("prizedraws", "pd_id", pd);
		pullDown((PullToRefreshListView) records.findViewById(R.id.base_lv));
		until(() -> rows(list).getCount() == 4);
		assertEquals("电影票两张", column(list, R.id.luckydraw_item_name).get(0));

		// 阿芳 has no chance left: the phone says so without asking
		Score other = openScore(2);
		click(other, R.id.score_gift);
		LuckyDrawActivity none = next(other, LuckyDrawActivity.class);
		assertEquals("0", text(none, R.id.lotteryDrawCount));
		// Resetting the toasts ensures the toast checked next comes from this tap and not from the
		// first member's refusal.
		ShadowToast.reset();
		click(none, R.id.id_start_btn);
		assertEquals("你没机会了！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Db.where("prizedraws", "p_id", 2).size());
	}
}
