/*
 * Fetches the user's review progress on a background thread and shows the returned score. It
 * animates a round progress bar up to the reported percentage. initData hashes the stored ID
 * number with a timestamp into a ticket and starts GetReviewProcessThread with the handler.
 * Handler message 1 carries the SOAP result into Reviewprogress, and message 8 shows the failure
 * view. showLoading switches among content, loading and error views, and its retry listeners call
 * initData again.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.thread.GetReviewProcessThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.view.RoundProgressBarWidthNumber;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * E积分审核进度
 */
public class ReviewProgress extends BaseActivity {
	private ImageView banner;// banner

	private LinearLayout layout;
	private RoundProgressBarWidthNumber mProgressBar;
	private TextView mScore;

	/**
	 * Filled by splitting the "Process" text on "%"; only element 0 is read, as the target value,
	 * e.g. "60%" gives {"60"} and the bar climbs to 60.
	 */
	private String[] percents;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Reviewprogress((SoapObject) msg.obj);
				break;
			case 8:
				showLoading(103);
				break;
			}
		}

	};
	/**
	 * Animation thread, held as a field; it is started only from the status "1" branch of
	 * Reviewprogress, after percents is set.
	 */
	Thread t = new Thread(new Runnable() {

		@Override
		public void run() {
			try {

				// Inclusive bound, so the bar ends exactly on the reported value; a non-numeric
				// value throws and the empty catch leaves the bar where it is.
				for (int i = 0; i <= Integer.valueOf(percents[0]); i++) {
					mProgressBar.setProgress(i);
					// Delay shrinks as the bar fills through integer division: i=0 waits 25 ms,
					// i=60 waits 10 ms, i=100 waits 0 ms.
					Thread.sleep(25 - i / 4);
				}

			} catch (Exception e) {
			}

		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviewprogress);
		initView();
		initData();

	}

	private void initView() {
		initBaseView();
		banner = (ImageView) findViewById(R.id.e_image);
		layout = (LinearLayout) findViewById(R.id.layout);
		mProgressBar = (RoundProgressBarWidthNumber) findViewById(R.id.progressBar);
		mScore = (TextView) findViewById(R.id.score);
	}

	private void initData() {
		initBaseData("E积分", this);
		banner.setImageResource(R.drawable.banner2);
		String idnum = sp.get("M_IdNum");
		String time = String.valueOf(System.currentTimeMillis());
		// The ticket hashes the raw ID number joined to the same timestamp that is sent, before
		// the ID is Base64-encoded on the next line.
		String ticket = EncryptUtil.getmd5(idnum + "_" + time);
		idnum = Base64Encoder.GetEncoded(idnum.getBytes());
		// Local thread that shadows the animation field; it runs the network request and replies
		// through handler.
		Thread t = new Thread(new GetReviewProcessThread(this, handler, idnum, time, ticket));
		t.start();
	}

	/**
	 * Hides both views first, then 101 shows content, 102 and 103 show error views with retry, and
	 * 104 shows the loading indicator.
	 */
	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (i) {
		case 101:
			mErrorHintView.hideLoading();// 隐藏加载中
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();// 隐藏加载中
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// Retry switches to the loading view, then reissues the request from scratch.
					showLoading(104);
					initData();

				}
			});// 网络异常
			break;
		case 103:
			mErrorHintView.hideLoading();// 隐藏加载中
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();

				}
			});// 加载失败

			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		}
	}

	/**
	 * E积分审核进度 解析json
	 * 
	 * @param result
	 */
	private void Reviewprogress(SoapObject result) {
		// Content is made visible before parsing, so a failed parse leaves an empty layout rather
		// than an error view.
		showLoading(101);
		try {
			String resultProject = result.getProperty("GetReviewProcessResult").toString();
			// The "GetReviewProcessResult" property is Base64 text whose decoded bytes are the
			// JSON payload.
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			// "-1", "102" and "104" show a generic toast, "1" carries data, and "107" means not
			// registered; any other status does nothing.
			switch (status) { //json返回状态码 
			case "-1":
			case "102":
			case "104":
				Toast.makeText(ReviewProgress.this, "异常", Toast.LENGTH_SHORT).show();
				break;
			case "1": //状态码为1时读取data值
				JSONArray jsonArray = obj.getJSONArray("data");
				// Only the first record of "data" is used.
				JSONObject jsonObj = (JSONObject) jsonArray.get(0);
				//获取进度百分比
				String process = jsonObj.getString("Process");
				//将百分比分割成数组形式，方便循环过程读取百分比的对应值
				percents = process.split("%");
				//获取E积分分数
				String scores = jsonObj.getString("Scores");
				//展示E积分分数
				mScore.setText("分数总计:    " + scores + "    分");
				//判断E积分进度，如果是空，那么圆形加载进度为0
				if (process.equals("")) {
					// An empty Process skips the animation thread and leaves the bar at 0.
					mProgressBar.setProgress(0);
				} else {
					t.start();
				}

				break;
			case "107":
				Toast.makeText(ReviewProgress.this, "量化积分未注册", Toast.LENGTH_SHORT).show();
				break;

			}

		} catch (Exception e) {
		}

	}

}
