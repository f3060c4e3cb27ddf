/*
 * Shows the name and description of a loan entry that has no subtypes. These arrive as intent
 * extras, and the apply button forwards the entry's id and name to ApplyLoanNosubtype.
 */
package com.galvonex.home.venture;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.ToActivityUtil;

/**
 * 微贷咨询没有子类时的详情页
 */
public class LoanNosubtype extends BaseActivity {
	private LinearLayout consult;
	private TextView time, content, consultdetail_Txt, Tcontent;
	private String Mfi_Name, Mfi_Infor, Mfi_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultdetail);
		// Extras are read before initView and initData, which display them and forward them on
		// click.
		Mfi_Name = getIntent().getStringExtra("Mfi_Name");
		Mfi_Infor = getIntent().getStringExtra("Mfi_Infor");
		Mfi_Id = getIntent().getStringExtra("Mfi_Id");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		time = (TextView) findViewById(R.id.consultdetail_time);
		// The time view of the consultdetail layout is hidden on this screen.
		time.setVisibility(View.GONE);
		consult = (LinearLayout) findViewById(R.id.consultdetail_btn);
		consultdetail_Txt = (TextView) findViewById(R.id.consultdetail_Txt);
		content = (TextView) findViewById(R.id.consultdetail_content);
		Tcontent = (TextView) findViewById(R.id.consultdetail_Tcontent);
		consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes Mfi_Id and Mfi_Name as string extras to the application screen.
				ToActivityUtil.toNextActivity(LoanNosubtype.this,
						ApplyLoanNosubtype.class, new String[][] {
								{ "Mfi_Id", Mfi_Id }, { "Mfi_Name", Mfi_Name } });
			}
		});
	}

	private void initData() {
		// Title comes from R.string.details and the button label from R.string.apply.
		initBaseData(getResources().getString(R.string.details),
				LoanNosubtype.this);
		content.setText(Mfi_Name);
		Tcontent.setText(Mfi_Infor);
		consultdetail_Txt
				.setText(getResources().getString(R.string.apply));
	}

}
