/*
 * Checks the points screens: Score opened from the My tab, the points service's answers for an
 * unknown phone and a wrong remembered password, the EScore menu's buttons, and the review
 * screen's retry after a failed request. Score fills the ScoreInfo preferences with the person's
 * id, draw count and address. One test points SystemConst's static review address at an
 * unreachable local port and restores it in a finally block, because other tests share that field.
 */
package com.galvonex.score;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.galvonex.fragment.CY4;
import com.galvonex.home.EScore;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Score;
import com.galvonex.my.score.Explain;
import com.galvonex.my.score.ReviewProgress;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SystemConst;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PointsTest extends ScoreScreens {

	@Test
	public void seesOnesPointsFromTheMyTab() throws Exception {
		final Score score = openScore(1);
		assertEquals("综合积分： 68.5", text(score, R.id.score_score));
		assertEquals("四星级", text(score, R.id.score_rate));
		assertTrue(score.findViewById(R.id.score_LinearLayout).isShown());
		// what the other points screens go on
		SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("ScoreInfo", Context.MODE_PRIVATE);
		assertEquals("1", info.getString("p_id", ""));
		assertEquals("3", info.getString("lotteryDrawCount", ""));
		assertEquals("骆驼街道民和路8号", info.getString("p_address", ""));
		// the policy news list (hidden in 鄞州区) holds the latest policies
		final ListView news = list(score, R.id.score_lv);
		until(() -> rows(news).getCount() == 3);
		assertEquals("外来务工人员积分入学政策解读", column(news, R.id.policynews_title).get(0));
		// The news list is filled with three rows yet stays GONE here.
		assertEquals(View.GONE, score.findViewById(R.id.score_lv).getVisibility());

		click(score, R.id.btn_publish);
		Explain explain = next(score, Explain.class);
		assertEquals("积分说明", text(explain, R.id.Text_title));
	}

	@Test
	public void thePointsServiceKnowsThePhoneAndChecksThePassword() throws Exception {
		// 新用户 has no points record
		loginAs(3, "鄞州区");
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.am_ll_my);
		click(main, R.id.fm_layout1);
		next(main, Score.class);
		until(() -> "手机号不存在".equals(ShadowToast.getTextOfLatestToast()));

		loginAs(1, "鄞州区");
		// Replaces the remembered password with the MD5 of a different one, so the next Score
		// request is refused for the password.
		RuntimeEnvironment.getApplication().getSharedPreferences("Remenber", Context.MODE_PRIVATE).edit()
				.putString("M_Pwd", EncryptUtil.md5Encrypt("654321")).commit();
		launch(Score.class, new Intent());
		until(() -> "用户密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theEScoreMenuShowsTheReviewTheExplanationAndTheSelfAssessment() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout5);
		EScore escore = next(main, EScore.class);
		assertEquals("模拟自评", text(escore, R.id.yzscore_btn1));

		click(escore, R.id.yzscore_btn3);
		final ReviewProgress review = next(escore, ReviewProgress.class);
		until(() -> text(review, R.id.score).length() > 0);
		assertEquals("分数总计:    72    分", text(review, R.id.score));

		click(escore, R.id.yzscore_btn4);
		assertEquals("积分说明", text(next(escore, Explain.class), R.id.title));

		click(escore, R.id.yzscore_btn1);
		CY4 self = next(escore, CY4.class);
		assertEquals("模拟自评", text(self, R.id.title));
		String url = Shadows.shadowOf((android.webkit.WebView) self.findViewById(R.id.webView)).getLastLoadedUrl();
		// The WebView URL is the galvonex.backend system property, then m=1 and a uid that is the
		// Base64 of the logged-in member's phone number.
		assertTrue(url, url.startsWith(System.getProperty("galvonex.backend") + "/?m=1&uid="
				+ Base64Encoder.GetEncoded("13800000001".getBytes())));

		click(escore, R.id.yzscore_btn2);
		// btn2 opens nothing and only toasts 待开发.
		assertEquals("待开发", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReviewRetriesAfterAFailureAndTellsAnUnregisteredNumber() throws Exception {
		loginAs(1, "鄞州区");
		String service = SystemConst.userInputIPAddress_yz;
		// Port 1 on the loopback host makes the first review request fail, so the retry control
		// appears.
		SystemConst.userInputIPAddress_yz = "http://127.0.0.1:1/scorewcf/Service1.svc";
		final ReviewProgress review;
		try {
			review = launch(ReviewProgress.class, new Intent());
			until(() -> retry(review).isShown());
		} finally {
			// Restored even if the wait throws, so the retry and later tests reach the real
			// service.
			SystemConst.userInputIPAddress_yz = service;
		}
		// While the retry control shows, the score layout is hidden; a successful retry reverses
		// both.
		assertFalse(review.findViewById(R.id.layout).isShown());
		retry(review).performClick();
		until(() -> text(review, R.id.score).length() > 0);
		assertEquals("分数总计:    72    分", text(review, R.id.score));
		assertTrue(review.findViewById(R.id.layout).isShown());

		// 阿芳's ID number has no points record
		loginAs(2, "鄞州区");
		launch(ReviewProgress.class, new Intent());
		// Member 2's ID number has no points record, so the review only toasts.
		until(() -> "量化积分未注册".equals(ShadowToast.getTextOfLatestToast()));
	}
}
