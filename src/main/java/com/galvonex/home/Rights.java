/*
 * Shows the rights menu: a banner image loaded from a server and buttons that open the lawyer
 * team, wages, or the Ask screen in one of two modes. The district string read in onCreate decides
 * what the top-right button does. The stored M_ID decides whether wages opens directly or login
 * comes first.
 */
package com.galvonex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.rights.Ask;
import com.galvonex.home.rights.LawyerTeam;
import com.galvonex.home.rights.Wages;
import com.galvonex.my.Login;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

/**
 * 维权模块
 * 
 */
public class Rights extends BaseActivity implements View.OnClickListener {

	private Button btnPublish,btn1,btn2,btn3;
	private ImageView img;
	private String M_district = "";
	private String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_right);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		initView();
		initBaseData("e维权", Rights.this);

		// Volley loads URL plus home_6.png into img and shows the same placeholder drawable while
		// loading and on error.
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
				R.drawable.image_loss_385_90, R.drawable.image_loss_385_90);
		imageLoader.get(URL + "home_6.png", listener);
	}

	private void initView() {
		initBaseView();
		img = (ImageView) findViewById(R.id.e_image);
		btnPublish = (Button) findViewById(R.id.btn_publish);
		btn1 = (Button) findViewById(R.id.rights_btn1);
		btn2 = (Button) findViewById(R.id.rights_btn2);
		btn3 = (Button) findViewById(R.id.rights_btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("律师团队");
		btnPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// M_ID is read again on every click, so a login made elsewhere takes effect here.
		MID = new SPUtil(this).get("M_ID");
		switch (arg0.getId()) {
		case R.id.btn_publish:
			// Only two district strings are handled: one opens the lawyer team and the other shows
			// a toast. Any other value does nothing.
			if (M_district.equals("镇海区")) {
				Intent j = new Intent(this, LawyerTeam.class);
				startActivity(j);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else if (M_district.equals("鄞州区")) {
				Toast.makeText(this, "暂无律师团队", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rights_btn1:
			// An empty M_ID sends the user to login with is_visitor set to 0 instead of wages.
			if (MID.equals("")) {
				ToActivityUtil.toNextActivity(this, Login.class, new String[][] { { "is_visitor", "0" } });
			} else {
				ToActivityUtil.toNextActivity(this, Wages.class);
			}
			break;
		case R.id.rights_btn2:
			// Both Ask buttons start the same screen for a result with request code 0 and differ
			// only in extra A: 2 here, 1 below.
			Intent intent = new Intent(this, Ask.class);
			intent.putExtra("A", 2);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rights_btn3:
			Intent i = new Intent(this, Ask.class);
			i.putExtra("A", 1);
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}
}
