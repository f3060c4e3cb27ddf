package com.galvonex.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.galvonex.AppTest;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Score;
import com.galvonex.my.score.Policy;
import com.galvonex.my.score.PolicyDetail;

import org.robolectric.Shadows;

import static org.junit.Assert.assertNotNull;

/**
 * The ways into the points screens as the program takes them, and reading their lists.
 */
public abstract class ScoreScreens extends AppTest {

	/** the my tab's 我的积分 (a logged-in member), with the points read from the service */
	public static Score openScore(int memberId) throws Exception {
		// Every entry logs in with 鄞州区 as the district.
		loginAs(memberId, "鄞州区");
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.am_ll_my);
		click(main, R.id.fm_layout1);
		final Score score = next(main, Score.class);
		// The text appears only after the service has answered, so callers can rely on loaded
		// points and stored ScoreInfo.
		until(() -> text(score, R.id.score_score).length() > 0);
		return score;
	}

	/**
	 * the policy grid of a member whose points were read; Score hides its 政策申请 in 鄞州区 (the district the
	 * app always takes), so the grid is started as Score starts it
	 */
	public static Policy openPolicies(int memberId) throws Exception {
		openScore(memberId);
		final Policy policy = launch(Policy.class, new Intent());
		final GridView grid = (GridView) policy.findViewById(R.id.gridview);
		// Waits for the grid to be filled from the service before any tile is tapped.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return policy;
	}

	public static PolicyDetail openDetail(Policy policy, String title) throws Exception {
		tapRow((GridView) policy.findViewById(R.id.gridview), R.id.policy_item_title, title);
		final PolicyDetail detail = next(policy, PolicyDetail.class);
		// A set title means the detail has loaded, so its status button acts on real data.
		until(() -> text(detail, R.id.policy_detail_title).length() > 0);
		return detail;
	}

	/** the message of a dialog that shows */
	public static String message(AlertDialog dialog) {
		// Fails as an assertion when no dialog was shown, rather than as a null dereference.
		assertNotNull(dialog);
		return Shadows.shadowOf(dialog).getMessage().toString();
	}

	/** the retry button of the screen's hint view */
	public static Button retry(Activity a) {
		return find((ViewGroup) a.findViewById(R.id.hintView), "重试");
	}

	/**
	 * Depth-first search for a Button with exactly this text; returns null when none matches.
	 */
	private static Button find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
			if (child instanceof ViewGroup) {
				Button b = find((ViewGroup) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
