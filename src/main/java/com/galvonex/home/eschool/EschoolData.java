/*
 * Shows three paged lists (training institutions, company training, personal training) in one
 * pull-to-refresh list, with buttons acting as tabs. Each tab has an init method that resets page
 * and list, builds a fresh adapter and refresh listener, and fetches page 1 through a Get method
 * that posts PAGE and PAGECOUNT. Replies come back through getIOAuthCallBackRequest, which drops
 * those not for the selected tab, parses the JSON into GetESchoolTest rows and appends them to
 * list. The fields page, list, adapter and MaxPage are shared by all three tabs, and the button
 * selection state decides which tab's methods run. showLoading switches between the list and the
 * error or loading view.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学堂信息
 */
public class EschoolData extends BaseActivity implements View.OnClickListener{
	/**
	 * One refreshable list reused by every tab; each tab's init replaces its adapter and refresh
	 * listener.
	 */
	private PullToRefreshListView lv; 
	private Button trainBtn;
	private Button companyBtn;
	private Button personBtn;
	private CommonAdapter<GetESchoolTest> adapter; 
	 /**
	  * Rows for the current tab; pages are appended here. Init and pull-down replace it with a new
	  * empty list, and the adapter only sees the new list when the next reply calls setCommonlist.
	  */
	 private ArrayList<GetESchoolTest> list = new ArrayList<GetESchoolTest>();
	 /**
	  * One-based page number sent as PAGE; only reset to 1 by a tab init or a pull-down.
	  */
	 private int page = 1;
	 /**
	  * Rows per page, sent as PAGECOUNT as a string.
	  */
	 private String pageCount = "10";
	 /**
	  * Last page number reported by the server ("maxpage"). It is only written on a successful,
	  * non-empty reply, so after a tab switch it keeps the previous tab's value until the new
	  * tab's first page arrives.
	  */
	 private int MaxPage=1;
	 /**
	  * District name read from a string resource; it picks which zone-code-to-label table is used
	  * for company and personal rows.
	  */
	 private String M_district;
	/**
	 * Only sets up views here; the first fetch happens in onResume, which always runs after
	 * onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_psychology);
		// Must be read before any reply is parsed, because the company and personal branches
		// compare it against the two district names.
		M_district = getString(R.string.yinzhou);
		initView();
		initBaseData("学堂信息",this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(trainBtn.isSelected()){
			trainBtn.setSelected(true);
			companyBtn.setSelected(false);
			personBtn.setSelected(false);
			initTraingData();
		}else if(personBtn.isSelected()){
			trainBtn.setSelected(false);
			companyBtn.setSelected(false);
			personBtn.setSelected(true);
			initPersonData();
		}else{
			trainBtn.setSelected(false);
			companyBtn.setSelected(true);
			personBtn.setSelected(false);
			initCompanyData();
		}
	}
	private void initView() {
		// initBaseView comes from BaseActivity and presumably sets up mErrorHintView, which
		// showLoading uses; it has to run before that is used.
		initBaseView();
		lv = (PullToRefreshListView)findViewById(R.id.base_lv);
		trainBtn = (Button)findViewById(R.id.psychlogy_article);
		trainBtn.setText("培训机构");
		trainBtn.setOnClickListener(this);
		// Training is the default tab; onResume reads this flag to decide which list to load
		// first.
		trainBtn.setSelected(true);
		companyBtn = (Button)findViewById(R.id.psychlogy_consult);
		companyBtn.setText("公司培训");
		companyBtn.setOnClickListener(this);
		personBtn = (Button)findViewById(R.id.psychology_test);
		personBtn.setText("个人培训");
		personBtn.setOnClickListener(this);
	}

	// 101 success, 102 network error, 103 load failure, 104 loading, 105 no data
	private void showLoading(int what){
		// Both views are hidden first, so each case only has to show what it needs. For 104 the
		// list stays hidden while loading, and for 105 the list stays hidden with the empty hint.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (what) {
		case 101:
			mErrorHintView.hideLoading();
			lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// The retry callback re-selects the same tab and calls its init, so the page goes back
			// to 1 and the list is rebuilt rather than only the failed page being fetched again.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					// Shows the loading view at once; the Get method called by init does the same
					// again if the network is up, or switches to 102 if it is not.
					showLoading(104);
					if(trainBtn.isSelected()){
						trainBtn.setSelected(true);
						companyBtn.setSelected(false);
						personBtn.setSelected(false);
						initTraingData();
					}else if(personBtn.isSelected()){
						trainBtn.setSelected(false);
						companyBtn.setSelected(false);
						personBtn.setSelected(true);
						initPersonData();
					}else{
						trainBtn.setSelected(false);
						companyBtn.setSelected(true);
						personBtn.setSelected(false);
						initCompanyData();
					}
				}
			});
			
			break;
		case 103:
			mErrorHintView.hideLoading();
			// Same retry path as the network-error case, used when a reply fails to parse or has a
			// non-success code.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					showLoading(104);
					if(trainBtn.isSelected()){
						trainBtn.setSelected(true);
						companyBtn.setSelected(false);
						personBtn.setSelected(false);
						initTraingData();
					}else if(personBtn.isSelected()){
						trainBtn.setSelected(false);
						companyBtn.setSelected(false);
						personBtn.setSelected(true);
						initPersonData();
					}else{
						trainBtn.setSelected(false);
						companyBtn.setSelected(true);
						personBtn.setSelected(false);
						initCompanyData();
					}
				}
			});
			
			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			// After noData the switch falls into default, which only breaks, so nothing else runs.
			mErrorHintView.noData();
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The three button ids are matched to the tabs as they are labelled in initView:
		// psychlogy_article is training, psychology_test is personal, psychlogy_consult is
		// company. Keep this mapping in step with isSelectedAction and onResume.
		switch (v.getId()) {
		case R.id.psychlogy_article:
			trainBtn.setSelected(true);
			companyBtn.setSelected(false);
			personBtn.setSelected(false);
			initTraingData();
			break;
		case R.id.psychology_test:
			trainBtn.setSelected(false);
			companyBtn.setSelected(false);
			personBtn.setSelected(true);
			initPersonData();
			break;
		case R.id.psychlogy_consult:
			trainBtn.setSelected(false);
			companyBtn.setSelected(true);
			personBtn.setSelected(false);
			initCompanyData();
			break;
		default:
			break;
		}
	}

	private void initTraingData() {
		// A new list and page 1 drop rows from any other tab before the new adapter is built on
		// this list.
		list = new ArrayList<GetESchoolTest>();
		page = 1;
		// All three tabs use the same row layout and bind the same four getters; the parser
		// decides what text each getter holds for each tab.
		adapter = new CommonAdapter<GetESchoolTest>(list, R.layout.eschool_info_readexam_item) {

			@Override
			public void bindView(ViewHolder holder, final GetESchoolTest obj) {
				holder.setText(R.id.readexam_item_txt1, obj.getData_Title()); 
				holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
				holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
				holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
				
			}
		};
		// Replacing the listener on each init makes pull gestures fetch this tab's endpoint.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL); 
    			// 更新显示下拉刷新时间 
    			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    			// Pull-down starts over from page 1 with an empty list. The adapter keeps showing
    			// the old rows until the reply swaps in this list.
    			list = new ArrayList<GetESchoolTest>();
    			page = 1;
    			// Mode goes back to BOTH, which re-enables pull-up after the end-of-data handler
    			// limited it to pull-down.
    			lv.setMode(PullToRefreshBase.Mode.BOTH);
    			GetTrainingData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL); 
    			// 更新显示上拉刷新时间 
    			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    			lv.setMode(PullToRefreshBase.Mode.BOTH);
    			// page is increased before the check and stays increased when the end is reached.
    			// Pull-down and the tab's init set it back to 1.
    			page++;
    			// Example: with MaxPage 3, pulls after page 1 fetch pages 2 and 3. The next pull
    			// makes page 4, which is above 3, so message 100 is posted one second later.
    			if(page<=MaxPage){
    				GetTrainingData();
    			}else{
    				handler.sendEmptyMessageDelayed(100, 1000);
    			}
			} 
		});
		// Allows both gestures on a fresh tab.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 
			}
		});
		registerForContextMenu(listview);
		// Setting the adapter on the inner ListView is what connects this tab's list to the
		// screen.
		listview.setAdapter(adapter);
		GetTrainingData();
	}
	private void GetTrainingData() {
		// With no connection nothing is posted and the network-error view with its retry callback
		// is shown instead.
		if (NetWorkCenter.isNetworkConnected(EschoolData.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			// Key names passed to doPost alongside the map; the names match the map keys put
			// below.
			String arrays[] = { "PAGE","PAGECOUNT" };
			dataHashMap.put("PAGE", ""+page);
			dataHashMap.put("PAGECOUNT", pageCount);
			// The action name "getTrainingList" is what isSelectedAction and the reply parser test
			// to route the response.
			doPost("EXTrainingSchool.ashx", "getTrainingList", dataHashMap, arrays);
		} else {
			showLoading(102);
		}
	}

	/**
	 * Same setup as the training tab, but every fetch posts the "getCompanyDesire" action.
	 */
	private void initCompanyData() {
		list = new ArrayList<GetESchoolTest>();
		page = 1;
		adapter = new CommonAdapter<GetESchoolTest>(list, R.layout.eschool_info_readexam_item) {

			@Override
			public void bindView(ViewHolder holder, final GetESchoolTest obj) {
				holder.setText(R.id.readexam_item_txt1, obj.getData_Title()); 
				holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
				holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
				holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
				
			}
		};
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL); 
    			// 更新显示下拉刷新时间 
    			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    			list = new ArrayList<GetESchoolTest>();
    			page = 1;
    			lv.setMode(PullToRefreshBase.Mode.BOTH);
    			GetCompanyData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL); 
    			// 更新显示上拉刷新时间 
    			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    			lv.setMode(PullToRefreshBase.Mode.BOTH);
    			page++;
    			// Same page limit check as the training tab, using the shared MaxPage.
    			if(page<=MaxPage){
    				GetCompanyData();
    			}else{
    				handler.sendEmptyMessageDelayed(100, 1000);
    			}
			} 
		});
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetCompanyData();
	}
	private void GetCompanyData() {
		if (NetWorkCenter.isNetworkConnected(EschoolData.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String arrays[] = { "PAGE","PAGECOUNT" };
			dataHashMap.put("PAGE", ""+page);
			dataHashMap.put("PAGECOUNT", pageCount);
			// Same endpoint as the other tabs; only the action name differs.
			doPost("EXTrainingSchool.ashx", "getCompanyDesire", dataHashMap, arrays);
		} else {
			showLoading(102);
		}
	}

	/**
	 * Same setup as the training tab, but every fetch posts the "getSchoolDesire" action.
	 */
	private void initPersonData() {
		list = new ArrayList<GetESchoolTest>();
		page = 1;
		adapter = new CommonAdapter<GetESchoolTest>(list, R.layout.eschool_info_readexam_item) {

			@Override
			public void bindView(ViewHolder holder, final GetESchoolTest obj) {
				holder.setText(R.id.readexam_item_txt1, obj.getData_Title()); 
				holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
				holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
				holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
				
			} 
		};
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL); 
    			// 更新显示下拉刷新时间 
    			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    			list = new ArrayList<GetESchoolTest>();
    			page = 1;
    			lv.setMode(PullToRefreshBase.Mode.BOTH);
    			GetPersonData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL); 
    			// 更新显示上拉刷新时间 
    			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    			lv.setMode(PullToRefreshBase.Mode.BOTH);
    			page++;
    			if(page<=MaxPage){
    				GetPersonData();
    			}else{
    				handler.sendEmptyMessageDelayed(100, 1000);
    			}
			} 
		});
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetPersonData();
	}
	private void GetPersonData() {
		if (NetWorkCenter.isNetworkConnected(EschoolData.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String arrays[] = { "PAGE","PAGECOUNT" };
			dataHashMap.put("PAGE", ""+page);
			dataHashMap.put("PAGECOUNT", pageCount);
			// Personal training posts "getSchoolDesire"; in the parser it shares the zone-label
			// logic with the company action.
			doPost("EXTrainingSchool.ashx", "getSchoolDesire", dataHashMap, arrays);
		} else {
			showLoading(102);
		}
	}

	/**
	 * Checks a reply's action against the tab that is selected now, so a late reply for a tab the
	 * user has left is not appended to the new tab's list. The order of checks matches onResume:
	 * training, then personal, otherwise company.
	 */
	private boolean isSelectedAction(String action) {
		if (trainBtn.isSelected()) {
			return "getTrainingList".equals(action);
		}
		if (personBtn.isSelected()) {
			return "getSchoolDesire".equals(action);
		}
		return "getCompanyDesire".equals(action);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// A dropped reply returns before the loading view changes or onRefreshComplete runs.
		if (!isSelectedAction(action)) {
			return;
		}
		// Shows the list first; later branches hide it again with 105 or 103 if the reply is empty
		// or bad.
		showLoading(101);
			try {
				// The raw reply is decrypted before it is parsed; the string "ABNORMAL" from this
				// step marks a reply that could not be read.
				result = EncryptUtil.decryptSecret(result);
				// In this case only a console message is printed; the list stays as it was and the
				// refresh still completes below.
				if (result.equals("ABNORMAL")) {
					System.out.println("解析失败");
				} else { 
					JSONObject obj = new JSONObject(result);  
					// All three keys are read before RspCod is checked, so a reply missing any of
					// them throws and shows the 103 failure view even when its code is not a
					// success.
					String RspCod = obj.getString("RspCod");
					String maxpageCount = obj.getString("maxpageCount"); 
					int maxpage = obj.getInt("maxpage"); 
					// Only "000000" is handled as success; any other code shows the load-failure
					// view with retry.
					switch (RspCod) {
					case "000000":
						if(action.equals("getTrainingList")){
							// "0" in maxpageCount is treated as no rows at all and shows the empty
							// view; MaxPage and the list are left unchanged.
							if (maxpageCount.equals("0")) {
			    				showLoading(105);
			    			} else {
			    				JSONArray jsonArray = obj.getJSONArray("RspMsg");
			    				for(int i = 0;i < jsonArray.length();i++){
			    					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
			    					GetESchoolTest t = new GetESchoolTest();
			    					t.setData_Title(jsonObj.getString("Course_Name"));
			    					// For training rows the second text field holds a head count,
			    					// e.g. People_Number "30" shows as "人数:30".
			    					t.setRead_time("人数:"+jsonObj.getString("People_Number"));
			    					t.setIsPass(jsonObj.getString("Course_Info"));
			    					// Keeps only the first ten characters of Course_Time as the
			    					// deadline; a value shorter than ten characters throws and
			    					// ends in the 103 view.
			    					t.setPassTime("截止日期:"+jsonObj.getString("Course_Time").substring(0, 10));
			    					list.add(t);
			    				}
			    				// MaxPage is taken from the reply before the adapter refresh, so
			    				// the next pull-up compares against this count.
			    				MaxPage = maxpage;
			    				// Passing list again is needed because a pull-down or init may
			    				// have replaced list with a new object since the adapter was
			    				// built.
			    				adapter.setCommonlist(list);
			    				adapter.notifyDataSetChanged();
			    			}
						}else if(action.equals("getSchoolDesire")){
							if (maxpageCount.equals("0")) {
			    				showLoading(105);
			    			}else{  
			    				JSONArray jsonArray = obj.getJSONArray("RspMsg");
			    				// The zone labels depend on the district resource. When M_district
			    				// matches neither name, no rows are added, but MaxPage and the
			    				// adapter are still updated.
			    				if(M_district.equals("镇海区")){
			    					for(int i = 0;i < jsonArray.length();i++){
				    					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				    					GetESchoolTest t = new GetESchoolTest();
				    					t.setData_Title(jsonObj.getString("context"));
				    					// Zone codes "1" to "6" map to named areas; "0" and any
				    					// other code all get the same label as "0".
				    					if(jsonObj.getString("zone").equals("1")){
				    						t.setRead_time("蛟川街道");
				    					}else if(jsonObj.getString("zone").equals("2")){
				    						t.setRead_time("骆驼街道");
				    					}else if(jsonObj.getString("zone").equals("3")){
				    						t.setRead_time("庄市街道");
				    					}else if(jsonObj.getString("zone").equals("4")){
				    						t.setRead_time("贵驷街道");
				    					}else if(jsonObj.getString("zone").equals("5")){
				    						t.setRead_time("澥浦镇");
				    					}else if(jsonObj.getString("zone").equals("6")){
				    						t.setRead_time("九龙湖镇");
				    					}else if(jsonObj.getString("zone").equals("0")){
				    						t.setRead_time("招宝山街道");
				    					}else{
				    						t.setRead_time("招宝山街道");
				    					}
				    					// Same ten-character cut as the training deadline, here
				    					// taken from createTime.
				    					t.setPassTime("截止日期:"+jsonObj.getString("createTime").substring(0, 10));
				    					list.add(t);
				    				}
			    				}else if(M_district.equals("鄞州区")){
			    					for(int i = 0;i < jsonArray.length();i++){
				    					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				    					GetESchoolTest t = new GetESchoolTest();
				    					t.setData_Title(jsonObj.getString("context"));
				    					// In this district codes "1" to "23" have their own
				    					// labels, and "0" or any unlisted code falls back to one
				    					// default label.
				    					if(jsonObj.getString("zone").equals("1")){
				    						t.setRead_time("潘火街道");
				    					}else if(jsonObj.getString("zone").equals("2")){
				    						t.setRead_time("中河街道");
				    					}else if(jsonObj.getString("zone").equals("3")){
				    						t.setRead_time("钟公庙街道");
				    					}else if(jsonObj.getString("zone").equals("4")){
				    						t.setRead_time("首南街道");
				    					}else if(jsonObj.getString("zone").equals("5")){
				    						t.setRead_time("东郊街道");
				    					}else if(jsonObj.getString("zone").equals("6")){
				    						t.setRead_time("福明街道");
				    					}else if(jsonObj.getString("zone").equals("7")){
				    						t.setRead_time("白鹤街道");
				    					}else if(jsonObj.getString("zone").equals("8")){
				    						t.setRead_time("百丈街道");
				    					}else if(jsonObj.getString("zone").equals("9")){
				    						t.setRead_time("东胜街道");
				    					}else if(jsonObj.getString("zone").equals("10")){
				    						t.setRead_time("明楼街道");
				    					}else if(jsonObj.getString("zone").equals("11")){
				    						t.setRead_time("东柳街道");
				    					}else if(jsonObj.getString("zone").equals("12")){
				    						t.setRead_time("梅墟街道");
				    					}else if(jsonObj.getString("zone").equals("13")){
				    						t.setRead_time("新明街道");
				    					}else if(jsonObj.getString("zone").equals("14")){
				    						t.setRead_time("瞻岐镇");
				    					}else if(jsonObj.getString("zone").equals("15")){
				    						t.setRead_time("咸祥镇");
				    					}else if(jsonObj.getString("zone").equals("16")){
				    						t.setRead_time("塘溪镇");
				    					}else if(jsonObj.getString("zone").equals("17")){
				    						t.setRead_time("东吴镇");
				    					}else if(jsonObj.getString("zone").equals("18")){
				    						t.setRead_time("五乡镇");
				    					}else if(jsonObj.getString("zone").equals("19")){
				    						t.setRead_time("邱隘镇");
				    					}else if(jsonObj.getString("zone").equals("20")){
				    						t.setRead_time("云龙镇");
				    					}else if(jsonObj.getString("zone").equals("21")){
				    						t.setRead_time("横溪镇");
				    					}else if(jsonObj.getString("zone").equals("22")){
				    						t.setRead_time("姜山镇");
				    					}else if(jsonObj.getString("zone").equals("23")){
				    						t.setRead_time("东钱湖镇");
				    					}else if(jsonObj.getString("zone").equals("0")){
				    						t.setRead_time("下应街道");
				    					}else{
				    						t.setRead_time("下应街道");
				    					}
				    					t.setPassTime("截止日期:"+jsonObj.getString("createTime").substring(0, 10));
				    					list.add(t);
				    				}	
			    				}
			    				// Shared by both district branches, so it runs even when no rows
			    				// were added.
			    				MaxPage = maxpage;
			    				adapter.setCommonlist(list);
			    				adapter.notifyDataSetChanged();
			    			}
						}else{
							// Any action other than the training and personal ones lands here,
							// which in practice is "getCompanyDesire"; its parsing matches the
							// personal branch line for line.
							if (maxpageCount.equals("0")) {
			    				showLoading(105);
			    			} else{
			    				JSONArray jsonArray = obj.getJSONArray("RspMsg");
			    				if(M_district.equals("镇海区")){
			    					for(int i = 0;i < jsonArray.length();i++){
				    					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				    					GetESchoolTest t = new GetESchoolTest();
				    					t.setData_Title(jsonObj.getString("context"));
				    					if(jsonObj.getString("zone").equals("1")){
				    						t.setRead_time("蛟川街道");
				    					}else if(jsonObj.getString("zone").equals("2")){
				    						t.setRead_time("骆驼街道");
				    					}else if(jsonObj.getString("zone").equals("3")){
				    						t.setRead_time("庄市街道");
				    					}else if(jsonObj.getString("zone").equals("4")){
				    						t.setRead_time("贵驷街道");
				    					}else if(jsonObj.getString("zone").equals("5")){
				    						t.setRead_time("澥浦镇");
				    					}else if(jsonObj.getString("zone").equals("6")){
				    						t.setRead_time("九龙湖镇");
				    					}else if(jsonObj.getString("zone").equals("0")){
				    						t.setRead_time("招宝山街道");
				    					}else{
				    						t.setRead_time("招宝山街道");
				    					}
				    					t.setPassTime("截止日期:"+jsonObj.getString("createTime").substring(0, 10));
				    					list.add(t);
				    				}
			    				}else if(M_district.equals("鄞州区")){
			    					for(int i = 0;i < jsonArray.length();i++){
				    					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				    					GetESchoolTest t = new GetESchoolTest();
				    					t.setData_Title(jsonObj.getString("context"));
				    					if(jsonObj.getString("zone").equals("1")){
				    						t.setRead_time("潘火街道");
				    					}else if(jsonObj.getString("zone").equals("2")){
				    						t.setRead_time("中河街道");
				    					}else if(jsonObj.getString("zone").equals("3")){
				    						t.setRead_time("钟公庙街道");
				    					}else if(jsonObj.getString("zone").equals("4")){
				    						t.setRead_time("首南街道");
				    					}else if(jsonObj.getString("zone").equals("5")){
				    						t.setRead_time("东郊街道");
				    					}else if(jsonObj.getString("zone").equals("6")){
				    						t.setRead_time("福明街道");
				    					}else if(jsonObj.getString("zone").equals("7")){
				    						t.setRead_time("白鹤街道");
				    					}else if(jsonObj.getString("zone").equals("8")){
				    						t.setRead_time("百丈街道");
				    					}else if(jsonObj.getString("zone").equals("9")){
				    						t.setRead_time("东胜街道");
				    					}else if(jsonObj.getString("zone").equals("10")){
				    						t.setRead_time("明楼街道");
				    					}else if(jsonObj.getString("zone").equals("11")){
				    						t.setRead_time("东柳街道");
				    					}else if(jsonObj.getString("zone").equals("12")){
				    						t.setRead_time("梅墟街道");
				    					}else if(jsonObj.getString("zone").equals("13")){
				    						t.setRead_time("新明街道");
				    					}else if(jsonObj.getString("zone").equals("14")){
				    						t.setRead_time("瞻岐镇");
				    					}else if(jsonObj.getString("zone").equals("15")){
				    						t.setRead_time("咸祥镇");
				    					}else if(jsonObj.getString("zone").equals("16")){
				    						t.setRead_time("塘溪镇");
				    					}else if(jsonObj.getString("zone").equals("17")){
				    						t.setRead_time("东吴镇");
				    					}else if(jsonObj.getString("zone").equals("18")){
				    						t.setRead_time("五乡镇");
				    					}else if(jsonObj.getString("zone").equals("19")){
				    						t.setRead_time("邱隘镇");
				    					}else if(jsonObj.getString("zone").equals("20")){
				    						t.setRead_time("云龙镇");
				    					}else if(jsonObj.getString("zone").equals("21")){
				    						t.setRead_time("横溪镇");
				    					}else if(jsonObj.getString("zone").equals("22")){
				    						t.setRead_time("姜山镇");
				    					}else if(jsonObj.getString("zone").equals("23")){
				    						t.setRead_time("东钱湖镇");
				    					}else if(jsonObj.getString("zone").equals("0")){
				    						t.setRead_time("下应街道");
				    					}else{
				    						t.setRead_time("下应街道");
				    					}
				    					t.setPassTime("截止日期:"+jsonObj.getString("createTime").substring(0, 10));
				    					list.add(t);
				    				}	
			    				}
			    				MaxPage = maxpage;
			    				adapter.setCommonlist(list);
			    				adapter.notifyDataSetChanged();
			    			}
						}
						
						break;
					default:
						// Non-success code: the list is hidden behind the failure view, whose
						// retry reloads the selected tab from page 1.
						showLoading(103);
						break;
					} 
				} 
			} catch (Exception e) {
				// Any JSON error, missing key or short date string lands here, shows the failure
				// view and then still falls through to onRefreshComplete below.
				showLoading(103);
			}
        // Ends the pull indicator for every reply handled for the selected tab, whether it
        // succeeded or not.
        lv.onRefreshComplete();
	}

	/**
	 * Created when the activity is built, so messages are handled on the thread that created it;
	 * only message 100, posted by the pull-up listeners when page passes MaxPage, is acted on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// Completes the pull-up that found no more pages, since no request was sent to end
				// it.
				lv.onRefreshComplete();
				// Shows the end-of-list hint text from resources.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
				// Switching to PULL_FROM_START blocks further pull-up. Mode goes back to BOTH when
				// a tab is reinitialised or on the next pull-down.
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		};
	};
}
