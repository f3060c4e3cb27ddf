/*
 * Static introduction screen that inflates its layout and sets the shared title from a string
 * resource through the base activity.
 */
package com.galvonex.my.score;

import android.os.Bundle;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

/**
 * 小候鸟介绍页
 */
public class Xiaohouniao extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.occupatio_xiaohouniao);
		initBaseView();
		initBaseData(getResources().getString(R.string.oc_xiaohouniao),this);
	}
}
