/*
 * Picks the result text for a finished psychology test. The score is read as a string from key
 * "scoreCount" in the "Result" shared preferences. Each of the four "min-max" range extras from
 * the intent is compared with that score, and a match writes its result text into the view. The
 * checks run in order 1 to 4 and each match overwrites the last, so a later range wins where
 * ranges overlap.
 */
package com.galvonex.home.psychology;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class TestComplete extends BaseActivity {
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psychology_test_complete);
		initView();
		getData();
	}

	private void initView() {
		initBaseView();
		result = (TextView) findViewById(R.id.complete_result);
	}

	private void getData() {
		initBaseData("测试结果", this);
		String result1 = getIntent().getStringExtra("P_Result1");
		String result2 = getIntent().getStringExtra("P_Result2");
		String result3 = getIntent().getStringExtra("P_Result3");
		String result4 = getIntent().getStringExtra("P_Result4");

		String resultScore1 = getIntent().getStringExtra("P_ResultScore1");
		String resultScore2 = getIntent().getStringExtra("P_ResultScore2");
		String resultScore3 = getIntent().getStringExtra("P_ResultScore3");
		String resultScore4 = getIntent().getStringExtra("P_ResultScore4");

		SharedPreferences preferences = getSharedPreferences("Result",
				Context.MODE_PRIVATE);
		String scoreCount = preferences.getString("scoreCount", "");
		// Float.valueOf throws NumberFormatException on the default "" when no score has been
		// stored.
		float score = Float.valueOf(scoreCount);

		// Spaces are removed before splitting on "-". For example, " 10 - 20 " becomes "10-20",
		// then ["10","20"], which matches scores from 10 up to but not including 20. A bare "-"
		// marks an unused range and is skipped.
		String reString1 = resultScore1.replace(" ", "");
		String[] array1 = reString1.split("-");
		if (!reString1.equals("-")) {
			float min1 = Float.valueOf(array1[0]);
			float max1 = Float.valueOf(array1[1]);
			if ((score >= min1) && (score < max1)) {
				result.setText(result1);
			}
		}

		String reString2 = resultScore2.replace(" ", "");
		String[] array2 = reString2.split("-");
		if (!reString2.equals("-")) {
			float min2 = Float.valueOf(array2[0]);
			float max2 = Float.valueOf(array2[1]);
			if ((score >= min2) && (score < max2)) {
				result.setText(result2);
			}
		}

		String reString3 = resultScore3.replace(" ", "");
		String[] array3 = reString3.split("-");
		if (!reString3.equals("-")) {
			Log.i("array3:", array3 + "");
			float min3 = Float.valueOf(array3[0]);
			float max3 = Float.valueOf(array3[1]);
			if ((score >= min3) && (score < max3)) {
				result.setText(result3);
			}
		}

		String reString4 = resultScore4.replace(" ", "");
		String[] array4 = reString4.split("-");
		if (!reString4.equals("-")) {
			float min4 = Float.valueOf(array4[0]);
			float max4 = Float.valueOf(array4[1]);
			// Range 4 uses <=, unlike ranges 1 to 3. A score equal to its maximum, such as 40 with
			// "30-40", still matches.
			if ((score >= min4) && (score <= max4)) {
				result.setText(result4);
			}
		}

	}
}
