/*
 * initView wires all three buttons to this activity's onClick. onClick tells them apart by view
 * id, and each button opens the same list screen with a different child type.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.ToActivityUtil;

/**
 * 赋分政策（e政策第二个按钮）
 * 三类赋分政策都由 PolicyNews_yz 列出：pn_type "1"，pn_childType "0" 村（社区）、"1" 镇（街道）、"2" 部门
 */
public class PolicyScore_yz extends BaseActivity implements View.OnClickListener {

	private Button btn1, btn2, btn3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_epolicy_score_yz);
		initView();
		initBaseData("赋分政策", this);
	}

	// 初始化控件
	private void initView() {
		initBaseView();
		btn1 = (Button) findViewById(R.id.yzpolicyscore_btn1);
		btn2 = (Button) findViewById(R.id.yzpolicyscore_btn2);
		btn3 = (Button) findViewById(R.id.yzpolicyscore_btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only these three buttons are registered to this listener, so every click matches one of
		// the cases.
		switch (v.getId()) {
			case R.id.yzpolicyscore_btn1:
				// Each inner array is one key-value pair handed to toNextActivity for the next
				// screen.
				ToActivityUtil.toNextActivity(PolicyScore_yz.this, PolicyNews_yz.class,
						new String[][]{{"pn_type", "1"}, {"pn_childType", "0"}});
				break;
			case R.id.yzpolicyscore_btn2:
				ToActivityUtil.toNextActivity(PolicyScore_yz.this, PolicyNews_yz.class,
						new String[][]{{"pn_type", "1"}, {"pn_childType", "1"}});
				break;
			case R.id.yzpolicyscore_btn3:
				ToActivityUtil.toNextActivity(PolicyScore_yz.this, PolicyNews_yz.class,
						new String[][]{{"pn_type", "1"}, {"pn_childType", "2"}});
				break;
		}
	}
}
