/*
 * Shows a fixed about screen: onCreate inflates the layout, runs the base class's view and title
 * setup, then initView sets the logo image and body text from resources.
 */
package com.galvonex.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class AboutusActivity extends BaseActivity{
	private ImageView img;
	private TextView text;
	private TextView url;
	private String M_district;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_aboutus);
		M_district=getString(R.string.yinzhou);
		initBaseView();
		initBaseData("关于我们", this);
		initView();
	}
	private void initView() {
		img=(ImageView)findViewById(R.id.us_logo);
		text=(TextView)findViewById(R.id.us_text);
		url=(TextView)findViewById(R.id.us_url);
		img.setImageDrawable(getResources().getDrawable(R.drawable.yonghui1));
		text.setText(getString(R.string.aboutusContent3));
		// The link field is always emptied, whatever text the layout gives it.
		url.setText("");
	}

}
