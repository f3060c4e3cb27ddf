/*
 * Shows one homemaking entry received in the detail extra and lets the user open the phone dialer
 * for its number. The bean's slots are read with the same mapping the list screen used when
 * parsing: title is the company, pass time is the person, and Answer1 to Answer3 are the address,
 * business and phone.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class HomemakingDetail extends BaseActivity {
	private LinearLayout phoneView;
	private TextView name, address, business, company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homemaking_detail);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();

		name = (TextView) findViewById(R.id.homemaking_name);
		address = (TextView) findViewById(R.id.homemaking_address);
		business = (TextView) findViewById(R.id.homemaking_business);
		company = (TextView) findViewById(R.id.homemaking_company);
		phoneView = (LinearLayout) findViewById(R.id.submit_layout);
	}

	private void initData() {
		initBaseData("详情", this);
		final GetESchoolTest e = (GetESchoolTest) getIntent()
				.getSerializableExtra("detail");
		company.setText(e.getData_Title());
		name.setText(e.getPassTime());
		address.setText(e.getAnswer1());
		business.setText(e.getAnswer2());

		phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call, and this screen finishes right after.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + e.getAnswer3()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
