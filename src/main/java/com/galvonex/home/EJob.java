/*
 * Home menu screen. It sets the title, loads a banner image over the network, and sends each of
 * its four buttons to another screen. Three buttons open RecruitInfo with the pair "A" set to "1",
 * "2" or "3", and the fourth opens JobAnalysisActivity.
 */
package com.galvonex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.job.JobAnalysisActivity;
import com.galvonex.home.job.RecruitInfo;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

public class EJob extends BaseActivity implements View.OnClickListener{
	
	private Button btn1,btn2,btn3,btn4;
	private String M_district = "";
	private String URL = "";
	private ImageView img;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ejob);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		initView();
		// Relies on initView having run initBaseView, which finds the title bar views this sets
		// up.
		initBaseData("e求职",EJob.this);
		// The app's one Volley queue loads the banner.
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(),new BitmapCache());
		// The same drawable is used while loading and on error, so a failed load looks the same as
		// one still in progress.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
				R.drawable.image_loss_385_90, R.drawable.image_loss_385_90);
		// The image address is plain concatenation of the base URL and the file name, with no
		// separator added.
		imageLoader.get(URL + "home_9.png", listener);
	}
	
	/**
	 * Runs after setContentView, so every findViewById here resolves against home_ejob.
	 */
	private void initView() {
		initBaseView();
		img = (ImageView) findViewById(R.id.e_image);
		btn1 = (Button) findViewById(R.id.ejob_btn1);
		btn2 = (Button) findViewById(R.id.ejob_btn2);
		btn3 = (Button) findViewById(R.id.ejob_btn3);
		btn4 = (Button) findViewById(R.id.ejob_btn4);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each button maps to one target. The three RecruitInfo buttons differ only in the "A"
		// value they pass, and any other id does nothing.
		switch (v.getId()) {
		case R.id.ejob_btn1:
			//求职信息
			ToActivityUtil.toNextActivity(EJob.this, RecruitInfo.class,new String[][] { { "A", "1" } });
			break;
		case R.id.ejob_btn2:
			//行业分析
			ToActivityUtil.toNextActivity(EJob.this, JobAnalysisActivity.class);
			break;
		case R.id.ejob_btn3:
			//招聘信息
			ToActivityUtil.toNextActivity(EJob.this, RecruitInfo.class,new String[][] { { "A", "2" } });
			break;
		case R.id.ejob_btn4:
			//校园招聘
			ToActivityUtil.toNextActivity(EJob.this, RecruitInfo.class,new String[][] { { "A", "3" } });
			break;
		default:
			break;
		}
	}

}
