/*
 * Shows the entrepreneurship screen: a banner image fetched from the server base URL plus
 * "home_8.png", and three buttons that each open a different activity through ToActivityUtil.
 * Header setup comes from BaseActivity through initBaseView and initBaseData. The screen itself
 * loads no data beyond the banner.
 */
package com.galvonex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.venture.HomeMaking;
import com.galvonex.home.venture.LoanPreviewActivity;
import com.galvonex.home.venture.SmallShop;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

public class Venture extends BaseActivity implements View.OnClickListener {
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private ImageView img;
	private String M_district;
	private String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_venture);
		M_district = getString(R.string.yinzhou);
		URL= SystemConst.UPDATE_URL_yz;
		// initView must run before the image request, because it fills img, which the listener
		// below draws into.
		initView();
		initBaseData("e创业", this);

		// The app's one request queue loads the banner, and BitmapCache serves it when it has
		// been loaded before.
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		// The same image_loss_385_90 drawable is used both while loading and when loading fails,
		// so a failed request leaves the placeholder in place.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
				R.drawable.image_loss_385_90, R.drawable.image_loss_385_90);
		// The full address is the base URL with "home_8.png" appended directly, so UPDATE_URL_yz
		// has to end with the path separator.
		imageLoader.get(URL+"home_8.png", listener);
	}

	private void initView() {
		initBaseView();
		img = (ImageView) findViewById(R.id.e_image);
		btn1 = (Button) findViewById(R.id.venture_btn1);
		btn2 = (Button) findViewById(R.id.venture_btn2);
		btn3 = (Button) findViewById(R.id.venture_btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only these three ids are handled; a click from any other view does nothing.
		switch (v.getId()) {
			case R.id.venture_btn1:
				ToActivityUtil.toNextActivity(Venture.this, SmallShop.class);
				break;
			case R.id.venture_btn2:
				ToActivityUtil.toNextActivity(Venture.this, HomeMaking.class);
				break;
			case R.id.venture_btn3:
				ToActivityUtil.toNextActivity(Venture.this, LoanPreviewActivity.class);
				break;
		}
	}
}
