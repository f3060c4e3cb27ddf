/*
 * Shows a grid of policy entries fetched from a SOAP service, with a button that opens the
 * application records screen. initPolicyData signs the request with an MD5 ticket, starts
 * GetPolicyThread on a background thread and binds a fresh list to the grid, while the handler
 * parses the SoapObject it receives on the UI thread. Parsed entries go into policyList, the same
 * list the adapter displays. showLoading switches the screen between grid, loading, error and
 * empty views.
 */
package com.galvonex.my.score;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.galvonex.adapter.GetPolicyGridviewAdapter;
import com.galvonex.bean.GetAward;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.thread.GetPolicyThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Policy extends BaseActivity {
	public static final int POLICY_SUCCESS = 13;
	private View image_layout;
	/**
	 * Captured once per activity instance, so every request, retries included, is signed with the
	 * same timestamp.
	 */
	private String time = String.valueOf(System.currentTimeMillis());
	private String ticket = "";
	
	/**
	 * Kept as strings because they are joined into the ticket and Base64-encoded as-is.
	 */
	private String page = "1";
	private String pageCount = "25";
	private String MaxPage = "1";

	/* Gridview */
	private ArrayList<GetAward> policyList;
	private GetPolicyGridviewAdapter adapter;
	private GridView gv;
	
	private Button btn_record; // 申请记录

	/**
	 * Created while the activity is constructed, so its messages are handled on that thread and
	 * the adapter is updated there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				showLoading(103);
				break;
			case POLICY_SUCCESS:
				// Parse first, because parsing appends into the list the adapter already holds;
				// the notify then redraws the grid.
				parsePolicyResult((SoapObject) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview);
		initView();
		initBaseData("优惠政策一览", this);
		initPolicyData();
	}

	private void initView() {
		initBaseView();
		image_layout = findViewById(R.id.image_layout);
		image_layout.setVisibility(View.GONE);
		gv = (GridView) findViewById(R.id.gridview);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 12 to 18 only show a toast; any other position must exist in
				// policyList, and its poId is passed as "po_id" to PolicyDetail.
				switch (position) {
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
					Toast.makeText(getApplicationContext(), "暂未开放！", Toast.LENGTH_SHORT).show();
					break;

				
				default:
					Intent i = new Intent(Policy.this, PolicyDetail.class);
					Bundle bundler = new Bundle();
					bundler.putString("po_id", policyList.get(position).poId);
					i.putExtras(bundler);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					break;
				}
			}

		});
		
		// The base layout's publish button is shown and relabelled as the "申请记录" button.
		btn_record = (Button) findViewById(R.id.btn_publish);
		btn_record.setVisibility(View.VISIBLE);
		btn_record.setText("申请记录");
		btn_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToActivityUtil.toNextActivity(Policy.this, Record.class);
			}
		});
	}

	private void showLoading(int state) {
		// Both views are hidden first, so each state shows only what its case turns back on; cases
		// 102 and 103 retry by showing loading and requesting again.
		mErrorHintView.setVisibility(View.GONE);
		gv.setVisibility(View.GONE);
		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			gv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initPolicyData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initPolicyData();
				}
			});
			break;
		case 104:
			// 数据加载中
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;

		}
	}

	/**
	 * 网络请求
	 */
	private void initPolicyData() {
		if (NetWorkCenter.isNetworkConnected(Policy.this)) {
			showLoading(104);
			// With page "1" and pageCount "25", the MD5 input is "1_25_" followed by the stored
			// timestamp.
			ticket = EncryptUtil.getmd5(page + "_"
					+ pageCount + "_" + time);
			String Onepage = Base64Encoder.GetEncoded(page.getBytes());
			String OnepageCount = Base64Encoder
					.GetEncoded(pageCount.getBytes());
			Thread t = new Thread(new GetPolicyThread(Policy.this, handler,
					Onepage, OnepageCount, time, ticket));
			t.start();
			// The thread starts first, but its reply arrives as a message handled on the UI thread
			// after this method returns, so the list and adapter exist by then. Each call replaces
			// them, so a retry does not append to old entries.
			policyList = new ArrayList<GetAward>();

			policyList = new ArrayList<GetAward>();
			adapter = new GetPolicyGridviewAdapter(Policy.this, policyList);
			gv.setAdapter(adapter);
		} else
			showLoading(102);
	}

	protected void parsePolicyResult(SoapObject result) {
		// The grid is shown before parsing; any later failure or empty result replaces it.
		showLoading(101);
		try {
			String resultProject = result.getProperty(
					"GetPolicy2Result").toString();
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			String maxpage = obj.getString("maxpage");
			String maxpageCount = obj.getString("maxpageCount");

			switch (status) {
			case "1": // 成功
				// A successful status with a page count of "0" shows the no-data view instead of
				// an empty grid.
				if ("0".equals(maxpageCount)) {
					showLoading(105);
					return;
				}
				JSONArray jsonArray = obj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					GetAward g = new GetAward();
					g.setPoId(jsonObj.getString("po_id"));
					g.setPoTitle(jsonObj.getString("po_title"));
					g.setPoImageName(jsonObj.getString("po_imageName"));
					g.setPoCreateTime(jsonObj.getString("po_createTime"));
					g.setPoScoreType(jsonObj.getString("po_score_type"));
					g.setPoScore(jsonObj.getString("po_score"));
					g.setPoStatus(jsonObj.getString("po_status"));
					g.setPoNum("数量:" + jsonObj.getString("po_num"));
					g.setPoBeenNum(jsonObj.getString("po_beenNum"));
					// "yyyy-MM-ddThh:mm:ss" becomes "yyyy-MM-dd hh:mm:ss", then the first 10
					// characters keep "yyyy-MM-dd".
					g.setPoEndTime(jsonObj.getString("po_createTime")
							.replace("T", " ").substring(0, 10));

					policyList.add(g);
				}
				MaxPage = maxpage;
				break;
			default: // 失败
				showLoading(103);
				break;
			}
		} catch (JSONException e) {
			// A missing key, bad Base64 or a timestamp shorter than 10 characters all end here
			// with the failure view; entries already added stay in the list.
			showLoading(103);
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String str) {
		// An HTTP failure shows the load-failure view, whose retry requests the data again.
		showLoading(103);
	}

}
