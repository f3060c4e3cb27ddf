/*
 * Shows the 条款详情 (clause details) screen from a fixed layout, using only the shared header set up
 * by the BaseActivity helpers.
 */
package com.galvonex.my.score;

import android.os.Bundle;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class Provison extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.occupation_provison);
		initView();
		initBaseData("条款详情", this);	
	}
	private void initView() {
		initBaseView();
	}

}
