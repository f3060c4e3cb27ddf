/*
 * Shows a psychology test's introduction before the test starts. The title from P_Title appears in
 * a scrolling one-line header, the guidance text comes from P_Guidance, and Volley loads an image
 * from a base URL plus P_ImageName. The start button sends users without an MID to Login.
 * Otherwise it passes the title, id and the four result texts and score ranges to TestQuestion and
 * closes this screen. onResume calls onCreate again, so returning here reruns setup and the image
 * load.
 */
package com.galvonex.home.psychology;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

public class TestGuidance extends BaseActivity {
	private TextView txt;
	private Button into;
	private ImageView guidance_img;
	private String M_district = "";
	private String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psychology_test_guidance);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onCreate(null);
	}

	private void initView() {
		initBaseView();
		txtTitle.setEms(10);
		into = (Button) findViewById(R.id.guidance_btn);
		into.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty MID opens the login screen with is_visitor "0". The onResume call then
				// reruns onCreate through the override.
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(TestGuidance.this,
							Login.class, new String[][] { { "is_visitor", "0" } });
					onResume();
				} else {
					// Each extra is copied from this screen's intent under the same key.
					// TestComplete reads the P_ResultN and P_ResultScoreN pairs by number, so each
					// result must stay paired with its range.
					Intent intent = new Intent(TestGuidance.this,
							TestQuestion.class);
					intent.putExtra("P_Title",
							getIntent().getStringExtra("P_Title"));
					intent.putExtra("P_Id", getIntent().getStringExtra("P_Id"));
					intent.putExtra("P_Result1",
							getIntent().getStringExtra("P_Result1"));
					intent.putExtra("P_Result2",
							getIntent().getStringExtra("P_Result2"));
					intent.putExtra("P_Result3",
							getIntent().getStringExtra("P_Result3"));
					intent.putExtra("P_Result4",
							getIntent().getStringExtra("P_Result4"));
					intent.putExtra("P_ResultScore1",
							getIntent().getStringExtra("P_ResultScore1"));
					intent.putExtra("P_ResultScore2",
							getIntent().getStringExtra("P_ResultScore2"));
					intent.putExtra("P_ResultScore3",
							getIntent().getStringExtra("P_ResultScore3"));
					intent.putExtra("P_ResultScore4",
							getIntent().getStringExtra("P_ResultScore4"));
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		});
		txt = (TextView) findViewById(R.id.guidance_txt);
		guidance_img = (ImageView) findViewById(R.id.guidance_img);
	}

	private void getData() {
		// Marquee scrolling needs a focusable single-line TextView. These settings are applied
		// before initBaseData sets the title text.
		txtTitle.setFocusableInTouchMode(true);
		txtTitle.setFocusable(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果的前提，文本要在一行显示，不能自动换行
		txtTitle.setSingleLine(true);// 设置成单行显示
		txtTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		initBaseData(getIntent().getStringExtra("P_Title"), this);
		txt.setText(getIntent().getStringExtra("P_Guidance"));

		// 加载图片
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		// The listener shows image_loss as the placeholder while loading and again if loading
		// fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				guidance_img, R.drawable.image_loss, R.drawable.image_loss);
		// A missing P_ImageName extra is appended to the URL as "null".
		imageLoader.get(URL
				+ getIntent().getStringExtra("P_ImageName"), listener);
	}
}
