/*
 * Shows one stored wage-arrears report read-only. initView binds six TextViews, then initData
 * reads a GetDesireInfo from the intent extra "detail" and writes each value behind a fixed
 * Chinese label.
 */
package com.galvonex.home.rights;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class WagesDetail extends BaseActivity {

	private TextView name;
	private TextView phone;
	private TextView company;
	private TextView address;
	private TextView salary;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rights_wages_detail);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		name = (TextView) findViewById(R.id.wages_detail_name);
		phone = (TextView) findViewById(R.id.wages_detail_phone);
		company = (TextView) findViewById(R.id.wages_detail_company);
		address = (TextView) findViewById(R.id.wages_detail_address);
		salary = (TextView) findViewById(R.id.wages_detail_salary);
		content = (TextView) findViewById(R.id.wages_detail_content);
	}

	private void initData() {
		initBaseData("详情", this);
		// The launching intent must carry a serializable GetDesireInfo under "detail". If it is
		// absent, d is null and the first setText below throws.
		GetDesireInfo d = (GetDesireInfo) getIntent().getSerializableExtra(
				"detail");
		name.setText("真实姓名：" + d.getMfiName());
		phone.setText("联系方式：" + d.getdPhone());
		company.setText("公司名称：" + d.getmNickname());
		address.setText("公司地址：" + d.getWeekend_address());
		// Two values share this view on separate lines: the report text and, after a newline, the
		// report time.
		content.setText("具体内容：" + d.getdTitle() + "\n举报时间：" + d.getdTime());
		salary.setText("拖欠薪资：" + d.getWeekend_num());
	}

}
