/*
 * Lists occupations in four groups, one per tab button, and opens OccupationApply for the chosen
 * row. onCreate and every tab click mark one button selected, then initOccupationsData checks the
 * network, shows the loading state and starts OccupationsThread with a timestamp and its MD5
 * ticket. The thread answers through handler: message 1 carries a SoapObject that
 * parseOccupationsResult Base64-decodes into JSON. It builds all four groups but binds only the
 * one whose button is selected. showLoading switches the screen between loading, list, no data,
 * network error and load failure. The last two offer a retry that repeats the request.
 */
package com.galvonex.my.score;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetOccupations;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.soap.SoapService;
import com.galvonex.thread.OccupationsThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 家庭职业列表页面
 *
 */
public class Occupations extends BaseActivity implements View.OnClickListener{
	private ListView lv;
	private Button btn1,btn2,btn3,btn4;

	
	/**
	 * Fixed when the activity is created, so every request from this instance sends the same time
	 * and the same ticket.
	 */
	private 	String time = String.valueOf(System.currentTimeMillis());
	private 	String ticket = "";
	
	/**
	 * Replaced with a new empty adapter on every request; the list view only gets it inside
	 * parseOccupationsResult.
	 */
	private CommonAdapter<GetOccupations> adapter;
	private ArrayList<GetOccupations> occupationsList;

	/**
	 * As a color int, -1 is opaque white, used as the unselected tab background.
	 */
	private int whirt = -1;
	

	/**
	 * 请求结果Handler
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is a successful SOAP result and 8 a failed request; any other code, such
			// as 100, falls to default and is ignored.
			switch (msg.what) {
			case 1:
				showLoading(101);
				parseOccupationsResult((SoapObject)msg.obj);
				// parseOccupationsResult has already replaced the adapter's list, so this redraws
				// the rows.
				adapter.notifyDataSetChanged();
				break;
				case 8:
					showLoading(103);
					break;
	
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.occupations_lv);
		initView();
		initBaseData("保险政策", Occupations.this);
		// The first tab is selected before loading so the first group is the one bound when the
		// result arrives.
		btn1.setSelected(true);
		btn1.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
		initOccupationsData();
	}
	
	private void initView() {
		initBaseView();
		lv =(ListView) findViewById(R.id.oc_lv);
		
		btn1 =(Button) findViewById(R.id.oc_btn1);
		btn2 =(Button) findViewById(R.id.oc_btn2);
		btn3 =(Button) findViewById(R.id.oc_btn3);
		btn4 =(Button) findViewById(R.id.oc_btn4);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
	}
	
	/**
	 * 显示加载显示
	 * 
	 * @param i
	 *            加载类型
	 */
	private void showLoading(int i) {
		// Both views are hidden first, so only the state picked below is visible; a code outside
		// 101 to 105 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		
		switch (i) {
		
		case 104:
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		case 101:
			mErrorHintView.hideLoading();
			lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// Retry shows loading again and repeats the whole request.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initOccupationsData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initOccupationsData();
				}
			});
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initOccupationsData() {
		if(NetWorkCenter.isNetworkConnected(Occupations.this)){
			
			showLoading(104);
			// The ticket is the MD5 of the time string, sent with it to the service.
			ticket = EncryptUtil.getmd5(time);
			Thread t = new Thread(new OccupationsThread( Occupations.this, handler, time, ticket));
			t.start();
			
			// The thread reports through handler, which runs on this same main thread, so the
			// message is handled only after this method returns and the adapter already exists.
			occupationsList = new ArrayList<GetOccupations>();
			adapter = new CommonAdapter<GetOccupations>(occupationsList,
					R.layout.occupations_item) {
				
				@Override
				public void bindView(ViewHolder holder, GetOccupations obj) {
					holder.setText(R.id.occupations_item_code, obj.getoOccupationCode());
					holder.setText(R.id.occupations_item_name, obj.getoOccupationName());
				}
			};
		}else{
			// Without a connection no request is made; the network error view offers a retry
			// instead.
			showLoading(102);
		}
	}

	protected void parseOccupationsResult(SoapObject result) {
		try {
			String resultProject = result.getProperty("GetOccupationsResult").toString(); 
			// The decoded bytes become a String with the platform default charset before JSON
			// parsing.
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			// Only status "1" fills the list; any other status, a missing key or a bad Base64 or
			// JSON body shows the load failure state.
			switch (status) {
			case "1":
				
				// Each group list is final so the click listener below can read rows by the
				// clicked position.
				final ArrayList<GetOccupations> firstList = new ArrayList<GetOccupations>();
				// getJSONArray throws if the key is absent, so all four arrays must be present. If
				// one is missing, the whole result shows the failure state, even after the
				// selected group was bound.
				JSONArray firstdata = obj.getJSONArray("firstdata");
				for (int i = 0; i < firstdata.length(); i++) {
					JSONObject jsonObj = (JSONObject) firstdata.get(i);
					GetOccupations o = new GetOccupations();
					o.setoId(jsonObj.getString("o_id"));
					o.setoType(jsonObj.getString("o_type"));
					o.setoOccupationCode(jsonObj.getString("o_occupationCode"));
					o.setoOccupationName(jsonObj.getString("o_occupationName"));
					firstList.add(o);
				}
				// Only one button is selected at a time, so only one of the four blocks binds;
				// e.g. with the third tab selected only thirddata reaches the screen.
				if(btn1.isSelected()){
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(Occupations.this,OccupationApply.class);
						i.putExtra("o_type",firstList.get(position).oType);
						i.putExtra("o_occupationName",firstList.get(position).oOccupationName);
						// po_id is passed on unchanged from this activity's own intent.
						i.putExtra("po_id", getIntent().getStringExtra("po_id"));
						startActivity(i);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				// Replaces the adapter's data with this group; handler then refreshes the view.
				adapter.setCommonlist(firstList);
				}
				
				final ArrayList<GetOccupations> secondList = new ArrayList<GetOccupations>();
				JSONArray seconddata = obj.getJSONArray("seconddata");
				for (int i = 0; i < seconddata.length(); i++) {
					JSONObject jsonObj = (JSONObject) seconddata.get(i);
					GetOccupations o = new GetOccupations();
					o.setoId(jsonObj.getString("o_id"));
					o.setoType(jsonObj.getString("o_type"));
					o.setoOccupationCode(jsonObj.getString("o_occupationCode"));
					o.setoOccupationName(jsonObj.getString("o_occupationName"));
					secondList.add(o);
				}
				if(btn2.isSelected()){
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(Occupations.this,OccupationApply.class);
						i.putExtra("o_type",secondList.get(position).oType);
						i.putExtra("o_occupationName",secondList.get(position).oOccupationName);
						i.putExtra("po_id", getIntent().getStringExtra("po_id"));
						startActivity(i);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				adapter.setCommonlist(secondList);
				}
				
				final ArrayList<GetOccupations> thirdList = new ArrayList<GetOccupations>();
				JSONArray thirddata = obj.getJSONArray("thirddata");
				for (int i = 0; i < thirddata.length(); i++) {
					JSONObject jsonObj = (JSONObject) thirddata.get(i);
					GetOccupations o = new GetOccupations();
					o.setoId(jsonObj.getString("o_id"));
					o.setoType(jsonObj.getString("o_type"));
					o.setoOccupationCode(jsonObj.getString("o_occupationCode"));
					o.setoOccupationName(jsonObj.getString("o_occupationName"));
					thirdList.add(o);
				}
				if(btn3.isSelected()){
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(Occupations.this,OccupationApply.class);
						i.putExtra("o_type",thirdList.get(position).oType);
						i.putExtra("o_occupationName",thirdList.get(position).oOccupationName);
						i.putExtra("po_id", getIntent().getStringExtra("po_id"));
						startActivity(i);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				adapter.setCommonlist(thirdList);
				}
				
				final ArrayList<GetOccupations> fourthList = new ArrayList<GetOccupations>();
				JSONArray fourthdata = obj.getJSONArray("fourthdata");
				for (int i = 0; i < fourthdata.length(); i++) {
					JSONObject jsonObj = (JSONObject) fourthdata.get(i);
					GetOccupations o = new GetOccupations();
					o.setoId(jsonObj.getString("o_id"));
					o.setoType(jsonObj.getString("o_type"));
					o.setoOccupationCode(jsonObj.getString("o_occupationCode"));
					o.setoOccupationName(jsonObj.getString("o_occupationName"));
					fourthList.add(o);
				}
				if(btn4.isSelected()){
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(Occupations.this,OccupationApply.class);
						i.putExtra("o_type",fourthList.get(position).oType);
						i.putExtra("o_occupationName",fourthList.get(position).oOccupationName);
						i.putExtra("po_id", getIntent().getStringExtra("po_id"));
						startActivity(i);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				adapter.setCommonlist(fourthList);
				}
				
				break;
			default:
				showLoading(103);
				break;
			}
		} catch (JSONException e) {
			showLoading(103);
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void onClick(View v) {
		// All four buttons are reset to black text on white before the clicked one is highlighted
		// and marked selected.
		clearChoice();
		switch (v.getId()) {
		case R.id.oc_btn1:
			btn1.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			btn1.setSelected(true);
			btn2.setSelected(false);
			btn3.setSelected(false);
			btn4.setSelected(false);
			// A tab click does not reuse earlier data; it fetches all groups again and shows the
			// one now selected.
			initOccupationsData();
			break;
		case R.id.oc_btn2:
			btn2.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			btn1.setSelected(false);
			btn2.setSelected(true);
			btn3.setSelected(false);
			btn4.setSelected(false);
			initOccupationsData();
			break;
		case R.id.oc_btn3:
			btn3.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			btn1.setSelected(false);
			btn2.setSelected(false);
			btn3.setSelected(true);
			btn4.setSelected(false);
			initOccupationsData();
			break;
		case R.id.oc_btn4:
			btn4.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			btn1.setSelected(false);
			btn2.setSelected(false);
			btn3.setSelected(false);
			btn4.setSelected(true);
			initOccupationsData();
			break;
		}
	}
	private void clearChoice() {
		btn1.setTextColor(Color.BLACK);
		btn1.setBackgroundColor(whirt);
		btn2.setTextColor(Color.BLACK);
		btn2.setBackgroundColor(whirt);
		btn3.setTextColor(Color.BLACK);
		btn3.setBackgroundColor(whirt);
		btn4.setTextColor(Color.BLACK);
		btn4.setBackgroundColor(whirt);
		
	}

	/**
	 * 异步任务，加载职业列表
	 */
	private class GetDataTaskAward extends AsyncTask<String, Void, String[]> {

		/**
		 * 后台执行，比较耗时的操作都可以放在这里。此方法在后台线程执行
		 */
		@Override
		protected String[] doInBackground(String... params) {

			// A first parameter of "1" starts a fresh list; any other value keeps the current one,
			// and calling with no parameters throws.
			if (params[0].equals("1"))
				occupationsList = new ArrayList<GetOccupations>();

			// Uses the same fixed time as initOccupationsData, so the ticket is the same on every
			// call.
			ticket = EncryptUtil.getmd5(time);
			// Names and values are paired by position to form the GetOccupations SOAP request.
			String[] methodNames = { "time","ticket" };
			Object[] methodValues = {time,ticket};
			SoapService soapService = new SoapService(Occupations.this,
					"http://tempuri.org/", "GetOccupations", "", methodNames,
					methodValues);

			try {
				// Fetches and parses on the background thread; IO and XML errors switch to the
				// load failure state.
				SoapObject result = soapService.LoadResult();
				parseOccupationsResult(result);
			} catch (IOException e) {
				showLoading(103);
			} catch (XmlPullParserException e) {
				showLoading(103);
			}
			// The result array is empty and onPostExecute only passes it to super.
			return new String[] {};
		}

		/**
		 * 后台任务完成后更新列表
		 */
		@Override
		protected void onPostExecute(String[] result) {
			// Shows whatever list the field holds at that moment, which may be the fresh empty
			// list made above.
			adapter.setCommonlist(occupationsList);
			adapter.notifyDataSetChanged();
			// Message 100 reaches handler one second later and falls to its default branch.
			handler.sendEmptyMessageDelayed(100, 1000);
			super.onPostExecute(result);
		}

	}
}
