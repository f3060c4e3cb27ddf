/*
 * Shows one training-demand record, passed as the "detail" extra by the list screen, by copying
 * its fields into six text views. The fields keep the meanings the list screen gave them: IsPass
 * is the zone name, Data_Title the post text, PassTime the date, Read_time the type, Answer1 the
 * poster's name and Answer2 the poster's phone.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

/**
 * e培训 培训 机构详情
 */
public class ESchoolDesireSelectDetail extends BaseActivity {

	private GetESchoolTest g;
	private TextView zone;
	private TextView type;
	private TextView createtime;
	private TextView context;
	private TextView name;
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eschool_desire_detail);
		// getSerializableExtra returns null when the extra is absent, in which case initData would
		// fail on the first getter.
		g = (GetESchoolTest) getIntent().getSerializableExtra("detail");
		initView();
		initBaseData("培训机构详情", this);
		// initData runs after initView because it writes into the text views found there.
		initData();
	}

	private void initView() {
		initBaseView();
		zone = (TextView) findViewById(R.id.eschool_desire_detail_txt1);
		context = (TextView) findViewById(R.id.eschool_desire_detail_txt2);
		createtime = (TextView) findViewById(R.id.eschool_desire_detail_txt3);
		type = (TextView) findViewById(R.id.eschool_desire_detail_txt4);
		// txt6 shows the name and txt5 shows the phone, in the reverse of their id order.
		name = (TextView) findViewById(R.id.eschool_desire_detail_txt6);
		phone = (TextView) findViewById(R.id.eschool_desire_detail_txt5);
	}

	private void initData() {
		zone.setText(g.getIsPass());
		context.setText(g.getData_Title());
		createtime.setText(g.getPassTime());
		type.setText(g.getRead_time());
		name.setText(g.getAnswer1());
		phone.setText(g.getAnswer2());
	}

}
