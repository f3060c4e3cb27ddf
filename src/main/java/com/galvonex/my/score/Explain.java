/*
 * Static screen that fills a title and two text blocks from string resources after initBaseView
 * and initBaseData are called.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class Explain extends BaseActivity{
	private String M_district;
	private TextView title,element,rule,phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_explain);
		M_district = getString(R.string.yinzhou);
		initBaseView();
		initBaseData("积分说明",this);
		initView();
	}
	
	/**
	 * Must run after setContentView so that findViewById finds the layout's TextViews.
	 */
	private void initView() {
		title=(TextView) findViewById(R.id.Text_title);
		element=(TextView) findViewById(R.id.element);
		rule=(TextView) findViewById(R.id.rule);
		title.setText(getString(R.string.explaintitle_yz));
		element.setText(getString(R.string.explain1_yz));
		rule.setText(getString(R.string.explain2_yz));
		
	}
}
