/*
 * Shows a two-button menu. The register button opens BranchRegActivity when a member id is stored
 * and the login screen when it is not. The consult button only shows a notice that the feature is
 * not open yet.
 */
package com.galvonex.home.life;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

public class BranchActivity extends BaseActivity {
	private Button reg,consult;
	private String MID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_branch);
		initView();
		initBaseData("e支部", this);
		reg = (Button) findViewById(R.id.branch_reg);
		consult = (Button) findViewById(R.id.branch_consult);
		reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// M_ID is read on each click rather than once in onCreate, so a login finished
				// after this screen opened is seen here; an empty value counts as not logged in.
				MID = new SPUtil(BranchActivity.this).get("M_ID");
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(BranchActivity.this,
							Login.class, new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(BranchActivity.this,
							BranchRegActivity.class);
				}
			}
		});
		consult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPUtil.showMsg(BranchActivity.this,"该功能暂未开放！");
			}
		});
	}

	private void initView() {
		initBaseView();
	}
}
