/*
 * Shows every field of one loan application record, which the record list passes in the "detail"
 * intent extra. initView binds the text views and must run before initData, which fills them from
 * the GetDesireInfo item.
 */
package com.galvonex.home.venture;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class LoanRecordDetail extends BaseActivity{
	
	private TextView name;
	private TextView phone;
	private TextView idnum;
	private TextView month;
	private TextView money;
	private TextView prosecu;
	private TextView time;
	private TextView address;
	private TextView kind;
	private TextView use;
	private TextView mfiName;
	private TextView mfiInfo;
	private TextView status;
	private TextView zone;
	private TextView customType;
	private TextView branch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_loan_recorddetail);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		name=(TextView) findViewById(R.id.loanrecord_name);
		phone=(TextView) findViewById(R.id.loanrecord_phone);
		idnum=(TextView) findViewById(R.id.loanrecord_idnum);
		month=(TextView) findViewById(R.id.loanrecord_month);
		money=(TextView) findViewById(R.id.loanrecord_money);
		time=(TextView) findViewById(R.id.loanrecord_time);
		prosecu=(TextView) findViewById(R.id.loanrecord_prosuce);
		address=(TextView) findViewById(R.id.loanrecord_address);
		kind=(TextView) findViewById(R.id.loanrecord_kind);
		use=(TextView) findViewById(R.id.loanrecord_use);
		mfiName=(TextView) findViewById(R.id.loanrecord_mfiaNme);
		mfiInfo=(TextView) findViewById(R.id.loanrecord_mfiInfo);
		status=(TextView) findViewById(R.id.loanrecord_status);
		zone=(TextView) findViewById(R.id.loanrecord_Zone);
		customType=(TextView) findViewById(R.id.loanrecord_CustomType);
		branch=(TextView) findViewById(R.id.loanrecord_Branch);
	}

	private void initData() {
		initBaseData("申贷详情",LoanRecordDetail.this);
		// The list screen parsed this item. Optional fields it skipped, because the server sent
		// the string "null", stay unset here.
		GetDesireInfo g=(GetDesireInfo) this.getIntent().getSerializableExtra("detail");
		name.setText(g.getmNickname());
		phone.setText(g.getdPhone());
		idnum.setText(g.getdId());
		// Unit suffixes are appended to the raw strings for months and money. For example, a money
		// value of 5 shows as 5 followed by the ten-thousand-yuan unit.
		month.setText(g.getWeekend_time()+"个月");
		money.setText(g.getWeekend_num()+"万元");
		prosecu.setText(g.getdContent());
		time.setText(g.getdTime());
		address.setText(g.getWeekend_address());
		kind.setText(g.getdKind());
		status.setText(g.getdStatus());
		// getWeekend_zone holds the loan use, which the list sets from Mfa_Use.
		use.setText(g.getWeekend_zone());
		// The title view gets the sub-product name and the info view gets Mfi_Name, as the list
		// stored them.
		mfiName.setText(g.getdTitle());
		mfiInfo.setText(g.getMfiName());
		zone.setText(g.getdZone());
		customType.setText(g.getdCustomType());
		branch.setText(g.getdBranch());
	}

}
