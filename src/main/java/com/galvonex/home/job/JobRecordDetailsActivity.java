/*
 * Shows one job application record in detail. It takes the record passed in the jobRecord extra,
 * fills the text views from it at once, then requests the full record by its id and refills the
 * views from the reply. getData starts the request and hides the content, and the base class
 * answers in getIOAuthCallBackRequest or throwException. showLoading swaps between the content and
 * the error view. The info field is shared by all these methods and is overwritten in place when
 * the reply succeeds.
 */
package com.galvonex.home.job;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.bean.JobRecord;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 求职申请记录详情
 */
public class JobRecordDetailsActivity extends BaseActivity {

	private LinearLayout linear;
	private TextView job_place_txt;
	private TextView job_company_txt;
	private TextView job_name_txt;
	private TextView job_edu_txt;
	private TextView job_experience_txt;
	private TextView job_phone_txt;
	private TextView job_remark_txt;
	/**
	 * Set from the intent extra in initData; every method below reads it, so it must be non-null
	 * before getData runs.
	 */
	private JobRecord info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_job_record_details);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		linear = (LinearLayout) super.findViewById(R.id.linear);
		job_place_txt = (TextView) super.findViewById(R.id.job_place_txt);
		job_company_txt = (TextView) super.findViewById(R.id.job_company_txt);
		job_name_txt = (TextView) super.findViewById(R.id.job_name_txt);
		job_edu_txt = (TextView) super.findViewById(R.id.job_edu_txt);
		job_experience_txt = (TextView) super
				.findViewById(R.id.job_experience_txt);
		job_phone_txt = (TextView) super.findViewById(R.id.job_phone_txt);
		job_remark_txt = (TextView) super.findViewById(R.id.job_remark_txt);
	}

	private void initData() {
		initBaseData("记录详情", this);
		info = (JobRecord) getIntent().getSerializableExtra("jobRecord");
		// getData runs before setData, so the views are filled from the passed record while the
		// loading state still hides them. Place and company hold whatever the passed record
		// carried until the reply supplies them.
		getData();
		setData();
	}

	private void getData() {
		if (NetWorkCenter.isNetworkConnected(JobRecordDetailsActivity.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array = { "jobRecord_id" };
			// The id is sent as text, so 42 becomes "42".
			dataHashMap.put("jobRecord_id", info.getJobRecord_id() + "");
			doPost("EXJobHunting.ashx", "getJobRecordDetails", dataHashMap,
					array);
		} else {
			showLoading(102);
		}
	}

	private void setData() {
		job_place_txt.setText(info.getJob_place());
		job_company_txt.setText(info.getJob_company());
		job_name_txt.setText(info.getJobRecord_name());
		job_edu_txt.setText(info.getJobRecord_edu());
		job_experience_txt.setText(info.getJobRecord_exprience());
		job_phone_txt.setText(info.getJobRecord_phone());
		job_remark_txt.setText(info.getJobRecord_remark()	);
	}

	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);
		// Both views are hidden first, so each case turns on only what it needs.
		linear.setVisibility(View.GONE);
		switch (i) {
		// 网络加载成功
		case 101:
			mErrorHintView.hideLoading();
			linear.setVisibility(View.VISIBLE);
			break;
		// 网络错误
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					// Retrying re-reads the extra and repeats the whole load, including the
					// immediate fill from the passed record.
					initData();
				}
			});
			break;
		// 服务器解析错误
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();

				}
			});
			break;
		// 加载中
		case 104:
			mErrorHintView.loadingData();
			break;

		// 无数据
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}

	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Content is shown before parsing, so on ABNORMAL, which only prints, the passed record's
		// values stay on screen.
		showLoading(101);
		try {

			String resultStr = EncryptUtil.decryptSecret(result);

			if (resultStr.equals("ABNORMAL")) {
				// 数据异常
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					// 成功
					case "000000":
						// Here RspMsg is a single object, not an array. A missing key jumps to the
						// catch, and fields already set keep their new values in info.
						JSONObject jsonObj = obj.getJSONObject("RspMsg");
						info.setJob_title(jsonObj.getString("Job_title"));
						info.setJob_time(jsonObj.getString("Job_time").split("T")[0]);
						info.setM_IdNum(jsonObj.getString("IdNum"));
						info.setJobRecord_remark(jsonObj.getString("JobRecord_remark"));
						info.setJobRecord_phone(jsonObj.getString("JobRecord_phone"));
						info.setJobRecord_exprience(jsonObj.getString("JobRecord_exprience"));
						info.setJobRecord_edu(jsonObj.getString("JobRecord_edu"));
						info.setJobRecord_name(jsonObj.getString("JobRecord_name"));
						info.setJobRecord_id(jsonObj.getInt("JobRecord_id"));
						info.setJob_company(jsonObj.getString("Job_company"));
						info.setJob_place(jsonObj.getString("Job_place"));
						// Refills every view from info, now including company and place, which the
						// list screen's parsing never sets.
						setData();
						break;

					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		// Transport errors show the failure view, whose retry runs initData again.
		showLoading(103);
	}

}
