/*
 * Shows a test outcome from two intent extras: the pass ratio in testResult picks a pass or fail
 * image and message, and a pass also shows the Score extra as points earned.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

//电子学校：测试结果
public class ESchoolTestResult extends BaseActivity {

	private ImageView img;
	private TextView tv;
	private String testResult, Score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eschool_test_questionresult);
		testResult = getIntent().getStringExtra("testResult");
		Score = getIntent().getStringExtra("Score");
		initView();
		initBaseData("考试结果", this);
		// testResult must be a numeric string; 0.8 or more is a pass, so 0.8 shows the points text
		// and 0.75 shows the fail message.
		if (Double.parseDouble(testResult) >= 0.8) {
			img.setImageResource(R.drawable.right);
			tv.setText("您已获得" + Score + "积分，已记录您的综合积分档案号；如未获得档案号，请尽快到所在镇街道建立。");
		} else {
			img.setImageResource(R.drawable.wrong);
			tv.setText("您本次考试未通过，请再接再励！");
		}

	}
	
	private void initView() {
		initBaseView();
		img = (ImageView) findViewById(R.id.eschoole_test_resultImg);
		tv = (TextView) findViewById(R.id.eschoole_test_resultTxt);
	}

}
