/*
 * Shows the signed-in user's score screen. On create it reads the saved phone and password, logs
 * in on a background thread and loads the first page of policy news, and both replies come back
 * through the shared handler. The login reply is decoded from Base64 JSON, saved to the ScoreInfo
 * preferences and turned into a score label and a star rating. The news list pages with
 * pull-to-refresh, and page, MaxPage and policyNewslist are shared between the pull listeners, the
 * AsyncTask and the parser. The district string taken from resources picks the service method and
 * JSON fields, and one district hides the news section entirely.
 */
package com.galvonex.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvonex.adapter.GetPolicyNewsAdapter;
import com.galvonex.bean.GetAward;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.score.AddPersonAddress;
import com.galvonex.my.score.Award;
import com.galvonex.my.score.Explain;
import com.galvonex.my.score.LuckyDrawActivity;
import com.galvonex.my.score.Policy;
import com.galvonex.my.score.PolicyNewsDetail;
import com.galvonex.soap.SoapService;
import com.galvonex.thread.GetPolicyNewsEXThread;
import com.galvonex.thread.GetPolicyNewsThread;
import com.galvonex.thread.LoginThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Score extends BaseActivity {
	public static final int AWARD_SUCCESS = 12;
	public static final int EXCHANGEPOLICY = 15;
	public static final int POLICY_SUCCESS = 13;
	private SPUtil sp_score;
	private SPUtil sp_remenber;
	private TextView score;
	private LinearLayout btn_policy;
	private LinearLayout btn_award;
	private LinearLayout layout;
	private LinearLayout gift;
	private PullToRefreshListView lv;
	private TextView rate;
	private TextView score_tv;
	private View score_view;
	private GetPolicyNewsAdapter adapter;
	private ArrayList<GetAward> policyNewslist;
	private RatingBar ratingBar;
	private float scoreRate;
	private Button explain;
	/**
	 * Page values are kept as strings because they are Base64-encoded and joined into the request
	 * ticket; page goes back to "1" on every full load or pull-down and is advanced by pull-up.
	 */
	private String page = "1";
	private String pageCount = "10";
	private String Address;
	/**
	 * Holds the last page number the server reported; it is updated only after a successful parse,
	 * and pull-up sends no request for pages beyond it.
	 */
	private String MaxPage = "1";
	private String M_district;
	// 单点登录KEY
	public static final int HANDY_LOGIN = 11;
	/**
	 * Handling this message ends the pull-to-refresh animation; it is always sent with a 1000 ms
	 * delay.
	 */
	public static final int REFRESH_COMPLETE = 100;
	private String phone;
	private String pass;

	/**
	 * initSp must run before initView, because initView reads M_district, and the views must exist
	 * before isLogin and initPolicyNewsData call showLoading.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score);
		initSp();
		initView();
		initBaseData("积分街区", this);
		isLogin();
		initPolicyNewsData();
	}

	private void isLogin() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			String time = String.valueOf(System.currentTimeMillis());
			// The ticket is the MD5 of the lowercased "phone_pass_time" string; the same time
			// value is also sent as its own parameter.
			String ticket = EncryptUtil.getmd5((phone + "_" + pass
					+ "_" + time).toLowerCase());
			String mobile = Base64Encoder.GetEncoded(phone.getBytes());
			String password = Base64Encoder.GetEncoded(pass.getBytes());
			Thread t = new Thread(new LoginThread(this, handler, mobile,
					password, time, ticket));
			t.start();
		} else {
			// 网络无连接
			showLoading(102);
		}
	}

	/*
	 * 初始化保存信息
	 */
	private void initSp() {
		// ScoreInfo receives the fields of the login reply, while Remenber supplies the stored
		// credentials used for login.
		sp_score = new SPUtil(this, "ScoreInfo", Context.MODE_PRIVATE);
		sp_remenber = new SPUtil(this, "Remenber", Context.MODE_PRIVATE);
		phone = sp_remenber.get("M_Phone");
		pass = sp_remenber.get("M_Pwd");
		// M_district comes from a string resource and decides which news service is called and
		// which fields are parsed.
		M_district=getString(R.string.yinzhou);
	}

	private void initView() {
		// 头部
		initBaseView();
		gift = (LinearLayout) findViewById(R.id.score_gift);
		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToActivityUtil.toNextActivity(Score.this,
						LuckyDrawActivity.class);
			}
		});
		rate = (TextView) findViewById(R.id.score_rate);
		ratingBar = (RatingBar) findViewById(R.id.score_ratingBar);
		ratingBar.setNumStars(0);
		lv = (PullToRefreshListView) findViewById(R.id.score_lv);
		// 政策
		score_tv = (TextView) findViewById(R.id.score_tv);
		score_view = findViewById(R.id.score_view);
		explain = (Button) findViewById(R.id.btn_publish);
		explain.setVisibility(View.VISIBLE);
		explain.setText("积分说明");
		explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToActivityUtil.toNextActivity(Score.this, Explain.class);
			}
		});
		// 积分
		score = (TextView) findViewById(R.id.score_score);
		// 生活购物规则
		btn_policy = (LinearLayout) findViewById(R.id.score_btn_policy);
		// For this district the policy button, its title, its divider and the news list are all
		// hidden.
		if (M_district.equals("鄞州区")) {
			btn_policy.setVisibility(View.GONE);
			score_tv.setVisibility(View.GONE);
			score_view.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		}
		btn_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With an empty saved address the button opens the address form first, and
				// otherwise it opens the policy page; Address is set only by a successful login
				// reply.
				if ("".equals(Address)) {
					ToActivityUtil.toNextActivity(Score.this,
							AddPersonAddress.class);
				} else {
					ToActivityUtil.toNextActivity(Score.this, Policy.class);
				}
			}
		});
		btn_award = (LinearLayout) findViewById(R.id.score_btn_award);
		btn_award.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToActivityUtil.toNextActivity(Score.this, Award.class);
			}
		});
		layout = (LinearLayout) findViewById(R.id.score_LinearLayout);
		// 加载状态
		showLoading(104);
	}

	/***************
	 * 加载状态
	 */
	private void showLoading(int status) {
		// Both views are hidden first, then the code picks one: 101 shows content, 102 shows a
		// network error, 103 shows a load failure, 104 shows the loading indicator, and any other
		// code leaves both hidden. Both retry listeners rerun the login and the news request.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (status) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// 加载数据方法
					showLoading(104);
					isLogin();
					initPolicyNewsData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// 重新加载
					showLoading(104);
					isLogin();
					initPolicyNewsData();
				}
			});
			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	protected void handyLogin(SoapObject result) {
		// Content is made visible before parsing, so the 107 and 109 messages appear over the
		// content, while other statuses and any exception switch to the failure view.
		showLoading(101);
		try {
			// The reply property is named after the service method plus "Result", and its text is
			// Base64 that decodes to JSON holding a status and a data array.
			String str = new LoginThread().getMethodName() + "Result";
			String resultProject = result.getProperty(str).toString();
			System.out.println("getMethodName(): " + resultProject);
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			switch (status) {
			case "1":
				JSONArray jsonArray = obj.getJSONArray("data");
				// Only the first record of the data array is read.
				JSONObject jsonObj = (JSONObject) jsonArray.get(0);
				String p_phone = jsonObj.getString("p_phone");
				String p_name = jsonObj.getString("p_name");
				String p_Score = jsonObj.getString("p_Score");
				//分Key存储到本地
				Map<String,String> map=new HashMap<String,String>();
				map.put("p_phone",p_phone);
				map.put("p_name",p_name);
				map.put("p_Score",p_Score);
				map.put("p_IdNum",jsonObj.getString("p_IdNum"));
				map.put("p_id",jsonObj.getString("p_id"));
				map.put("p_UpdateTime",jsonObj.getString("p_UpdateTime"));
				map.put("p_isExist",jsonObj.getString("p_isExist"));
				map.put("lotteryDrawCount",jsonObj.getString("lotteryDrawCount"));
				map.put("p_address",jsonObj.getString("p_address"));
				// The fields are saved first and then read back, so Address and the score label
				// show the stored values.
				sp_score.add(map);
				Address=sp_score.get("p_address");
				String p_score=sp_score.get("p_Score");
				score.setText("综合积分： "+p_score);
				setScoreRate();
				break;
			case "107":
				SPUtil.showMsg(this, "手机号不存在");
				break;
			case "109":
				SPUtil.showMsg(this, "用户密码错误");
				break;
			default:
				showLoading(103);
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	/**
	 * 积分等级
	 */
	private void setScoreRate() {
		// Tiers: up to 10 gives the lowest tier with 0 stars, (10,20] gives 1, (20,40] gives 2,
		// (40,60] gives 3, (60,80] gives 4, and above 80 gives 5. For example "35" gives 2 stars,
		// and an empty score counts as 0. Non-numeric text makes Float.valueOf throw, and
		// handyLogin's catch then shows the failure view.
		String Score = sp_score.get("p_Score");
		if("".equals(Score)){
			scoreRate=Float.valueOf(0);
		}else{
			scoreRate = Float.valueOf(Score);
		}
		if (scoreRate <= 10) {
			ratingBar.setRating(0);
			rate.setText("见习");
		} else if (scoreRate <= 20 && scoreRate > 10) {
			ratingBar.setRating(1);
			rate.setText("一星级");
		} else if (scoreRate <= 40 && scoreRate > 20) {
			ratingBar.setRating(2);
			rate.setText("二星级");
		} else if (scoreRate <= 60 && scoreRate > 40) {
			ratingBar.setRating(3);
			rate.setText("三星级");
		} else if (scoreRate <= 80 && scoreRate > 60) {
			ratingBar.setRating(4);
			rate.setText("四星级");
		} else {
			ratingBar.setRating(5);
			rate.setText("五星级");
		}
	}

	/*********************************************
	 * 获取最新政策新闻
	 *********************************************/
	private void initPolicyNewsData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			// 连接网络
			showLoading(104);
			String time = String.valueOf(System.currentTimeMillis());
			// Resetting the page makes the parser start a new list instead of appending.
			page = "1";
			// 解析请求
			if(M_district.equals("镇海区")){
				// With page "1", pageCount "10" and time T, the hashed text is "1_10_T".
				String ticket = EncryptUtil.getmd5(page + "_"
						+ pageCount + "_" + time);
				String Onepage = Base64Encoder.GetEncoded(page.getBytes());
				String OnepageCount = Base64Encoder
						.GetEncoded(pageCount.getBytes());
				new Thread(new GetPolicyNewsThread(this, handler, Onepage,
						OnepageCount, time, ticket)).start();
				
			}else if(M_district.equals("鄞州区")){
				// Here the type "0" and an empty child type come first, so page 1 hashes
				// "0__1_10_T".
				String ticket = EncryptUtil.getmd5("0__" + page
						+ "_" + pageCount + "_" + time);
				String type = Base64Encoder.GetEncoded("0".getBytes());
				String childType = Base64Encoder.GetEncoded("".getBytes());
				String Onepage = Base64Encoder.GetEncoded(page.getBytes());
				String OnepageCount = Base64Encoder
						.GetEncoded(pageCount.getBytes());
				new Thread(new GetPolicyNewsEXThread(Score.this, handler, type,childType, Onepage,
						OnepageCount, time, ticket)).start();
			}
			
			// Each call builds a fresh empty list and adapter and attaches the listeners again.
			policyNewslist = new ArrayList<GetAward>();
			adapter = new GetPolicyNewsAdapter(Score.this, policyNewslist, 0);
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// Pull-down sets page to "1" inside the execute argument, so the parser replaces
				// the list instead of appending to it.
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Do work to refresh the list here.
					new GetDataTaskAward().execute(page = "1");
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel 
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Do work to refresh the list here.
					page = (Integer.valueOf(page) + 1) + "";
					// The page is incremented before the check. With MaxPage "3" and page "3",
					// page becomes "4" and no request is sent; only the delayed completion message
					// ends the animation.
					if (Integer.valueOf(page) <= Integer.valueOf(MaxPage)) {
						new GetDataTaskAward().execute(page);
					} else {
						handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
					}
				}
			});
			lv.setMode(PullToRefreshBase.Mode.BOTH);
			ListView listview = lv.getRefreshableView();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The position is reduced by one to skip the header row that the
					// pull-to-refresh list places above the items.
					Intent i = new Intent(Score.this, PolicyNewsDetail.class);
					i.putExtra("pn_createTime",
							policyNewslist.get(arg2 - 1).policyTime);
					i.putExtra("pn_title", policyNewslist.get(arg2 - 1).poTitle);
					i.putExtra("pn_context",
							policyNewslist.get(arg2 - 1).poContent);
					i.putExtra("pn_filePath",
							policyNewslist.get(arg2 - 1).poFilePath);
					i.putExtra("pn_type",
							policyNewslist.get(arg2 - 1).poType);
					i.putExtra("pn_childType",
							policyNewslist.get(arg2 - 1).pochildType);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			});
			registerForContextMenu(listview);
			listview.setAdapter(adapter);
		} else {
			// 网络无连接
			showLoading(102);
		}
	}

	/**************************************
	 * 解析最新政策新闻数据
	 **************************************/
	protected void parsePolicyNewsResult(SoapObject result) {
		try {
			// Page "1" starts a new list, and later pages append to the list already shown.
			if ("1".equals(page)) {
				policyNewslist = new ArrayList<GetAward>();
			}
			String resultProject = "";
			if(M_district.equals("镇海区")){
				resultProject = result.getProperty("GetPolicyNewsResult").toString();
			}else if(M_district.equals("鄞州区")){
				resultProject = result.getProperty("GetPolicyNewsEXResult").toString();
			}
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			// maxpage is read before the status is checked, so a reply without it fails through
			// JSONException even when its status is not "1".
			String maxpage = obj.getString("maxpage");
			switch (status) {
			case "1": // 请求成功
				JSONArray jsonArray = obj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					GetAward g = new GetAward();
					// The dates keep their first ten characters, and a shorter string throws,
					// which leads to the failure view.
					g.setPoCreateTime(jsonObj.getString("pn_createTime").substring(0, 10));
					g.setPoTitle(jsonObj.getString("pn_title"));
					g.setPoContent(jsonObj.getString("pn_context"));
					if(M_district.equals("鄞州区")){
						g.setPoFilePath(jsonObj.getString("pn_attachment"));
						g.setPoType(jsonObj.getString("pn_type"));
						g.setPochildType(jsonObj.getString("pn_childType"));
						g.setPolicyTime(jsonObj.getString("pn_policyTime").substring(0, 10));
						g.setPoImage(jsonObj.getString("pn_imagePath"));
					}else{
						// The other district gets an empty path, type "0" and an empty child type,
						// and its policy time and image are left unset.
						g.setPoFilePath("");
						g.setPoType("0");
						g.setPochildType("");
					}
					policyNewslist.add(g);
				}
				MaxPage = maxpage;
				break;
			default:
				showLoading(103);
			}
		} catch (JSONException e) {
			showLoading(103);
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		showLoading(103);
	}
	
	/**
	 * The handler is created when the activity is constructed, so it exists before onCreate starts
	 * any thread, and its messages run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDY_LOGIN:
				handyLogin((SoapObject) msg.obj);
				break;
			// Code 1 shows the content, parses and pushes the list to the adapter. The 666666 case
			// only parses, because GetDataTaskAward's onPostExecute refreshes the adapter.
			case 1:
				showLoading(101);
				parsePolicyNewsResult((SoapObject) msg.obj);
				adapter.setPolicyNewslist(policyNewslist);
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_COMPLETE:
				lv.onRefreshComplete();
				break;
			// Code 8 switches to the failure view.
			case 8:
				showLoading(103);
				break;
			case 666666:
				parsePolicyNewsResult((SoapObject) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the same request as initPolicyNewsData for the current page and runs the SOAP call in
	 * the background, posting the reply to the handler as 666666. IO and XML errors are only
	 * printed, and it still returns, so onPostExecute always runs.
	 */
	private class GetDataTaskAward extends AsyncTask<String, Void, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			String time = String.valueOf(System.currentTimeMillis());
			SoapService soapService = null;
			if(M_district.equals("镇海区")){
				String ticket = EncryptUtil.getmd5(page + "_"
						+ pageCount + "_" + time);
				String Onepage = Base64Encoder.GetEncoded(page.getBytes());
				String OnepageCount = Base64Encoder
						.GetEncoded(pageCount.getBytes());
				String[] methodNames = { "page", "pageCount", "time", "ticket" };
				Object[] methodValues = { Onepage, OnepageCount, time, ticket };
				soapService = new SoapService(Score.this,
						"http://tempuri.org/", "GetPolicyNews", "",
						methodNames, methodValues);
				
			}else if(M_district.equals("鄞州区")){
				String ticket = EncryptUtil.getmd5("0__" + page
						+ "_" + pageCount + "_" + time);
				String type = Base64Encoder.GetEncoded("0".getBytes());
				String childType = Base64Encoder.GetEncoded("".getBytes());
				String Onepage = Base64Encoder.GetEncoded(page.getBytes());
				String OnepageCount = Base64Encoder
						.GetEncoded(pageCount.getBytes());
				String[] methodNames = { "type","childType", "page", "pageCount", "time", "ticket" };
				Object[] methodValues = { type,childType,Onepage, OnepageCount, time, ticket };
				soapService = new SoapService(Score.this,
						"http://tempuri.org/", "GetPolicyNewsEX", "",
						methodNames, methodValues);
			}
			try {
				SoapObject result = soapService.LoadResult();
				Message msg = new Message();
				msg.what = 666666;
				msg.obj = result;
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return new String[0];
		}

		@Override
		protected void onPostExecute(String[] result) {
			adapter.setPolicyNewslist(policyNewslist);
			adapter.notifyDataSetChanged();
			// The delayed message lets the refresh animation end after one second.
			handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
			super.onPostExecute(result);
		}
	}
}
