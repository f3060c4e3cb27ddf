/*
 * Shows a sequence of documents fetched for the config ID passed in the intent, one at a time in a
 * web view, and reports how long the user spent reading when they save. onCreate reads the intent,
 * builds the views, shows a notice dialog, sends the list request and starts the chronometer, so
 * timing begins before the list has loaded. Server replies come back through
 * getIOAuthCallBackRequest, which branches on the action name: the list reply fills list and calls
 * getData, and any other successful reply confirms the save and closes the screen. The list and
 * index fields are shared by the Last/Next buttons, show and getData, which decides which document
 * is loaded and which buttons are enabled.
 */
package com.galvonex.home.eschool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;
import com.galvonex.view.ProgressWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESchoolTesPaperGuidance extends BaseActivity implements View.OnClickListener{

	private ProgressWebView content;
	private Chronometer time;
	/**
	 * index is the position in list of the document currently loaded; it starts at 0, so the first
	 * reply shows the first item.
	 */
	int SumTime = 0,index = 0;
	/**
	 * Filled only by the examTestData reply; it stays null if the first request is skipped for
	 * lack of a network.
	 */
	private ArrayList<GetESchoolTest> list;
	private String Config_ID,Data_Info;
	private String M_district;
	private Button last,next;
	private RelativeLayout layout;
	private final static String APP_CACAHE_DIRNAME = "/webcache";			//网页缓存设置代码
	
	/**
	 * initSp must run before initData because the request uses Config_ID, and initView must run
	 * before it because initData registers listeners on the Last and Next buttons.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eschool_test_guidance);
		M_district = getString(R.string.yinzhou);
		initSp();
		initView();
		initDialog();
		initData();
		TimeStart();
	}
	
	private void initSp() {	
		Config_ID = getIntent().getStringExtra("Config_Id");
	}
	
	private void initView(){
		initBaseView();
		
		txtTitle.setEms(6);
		time = (Chronometer) findViewById(R.id.eschool_test_guidanceTime);
		content = (ProgressWebView) findViewById(R.id.eschool_test_guidanceWebview);
		initWebView();
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("保存");
		last = (Button) findViewById(R.id.eschool_test_guidanceLast);
		next = (Button) findViewById(R.id.eschool_test_guidanceNext);
		layout = (RelativeLayout) findViewById(R.id.layout);
	}
	
	private void initWebView() {
		content.getSettings().setJavaScriptEnabled(true);
		
	    content.setWebChromeClient(new WebChromeClient());
        content.setWebViewClient(new WebViewClient());
		
		// setDisplayZoomControls exists only from API 11, so older devices skip it; on newer ones
		// pinch zoom works without the on-screen zoom buttons.
		if (Build.VERSION.SDK_INT >= 11) {
			content.getSettings().setDisplayZoomControls(false);
		}
		content.getSettings().setBuiltInZoomControls(true);
		
		// Wide viewport together with overview mode starts the page zoomed out to fit the screen
		// width.
		content.getSettings().setUseWideViewPort(true);
		content.getSettings().setLoadWithOverviewMode(true);
		
		content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		content.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    	content.getSettings().setDomStorageEnabled(true);
        content.getSettings().setDatabaseEnabled(true);
        // One directory under the app's private files dir holds both the web database and the app
        // cache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        content.getSettings().setDatabasePath(cacheDirPath);
        content.getSettings().setAppCachePath(cacheDirPath);
        content.getSettings().setAppCacheEnabled(true);
	}
	
	/**
	 * 对话框
	 */
	private void initDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
		builder.setTitle("温馨提示")
			.setMessage(getResources().getString(R.string.extTishi))
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
		builder.setCancelable(false);
	}
	
	/**
	 * 状态提示
	 */
	private void showLoading(int i){
		// Both the status view and the content layout are hidden first, so each case only has to
		// show what it needs; codes not listed leave both hidden.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (i) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// The retry action switches to the loading state and repeats the list request.
			mErrorHintView.netError(new ErrorHintView.OperateListener(){
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener(){
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks for confirmation before leaving; cancelling keeps the screen and the running
		// chronometer as they are.
		case R.id.back:
			AlertDialog.Builder builderSure = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
			builderSure.setTitle("提示")
				.setMessage("您还未保存，是否确定退出")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
		    			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
					}
				}).setNegativeButton("取消", null).show();
			builderSure.setCancelable(false);
			break;
		case R.id.btn_publish:
			// The chronometer is stopped before its text is read in initAddData, so the time sent
			// matches what is displayed.
			time.stop();
			initAddData();
			break;
		case R.id.eschool_test_guidanceLast:
			// No bounds check here: getData disables Last at index 0 and Next at the final item,
			// so these clicks can't step outside the list.
			index--;
			show();
			break;
		case R.id.eschool_test_guidanceNext:
			index++;
			show();
			break;
		}
	}
	
	private void show(){
		Data_Info = list.get(index).Data_Infor;
		getData();
	}
	
	/**
	 * 获取列表
	 */
	private void initData() {
		// Listeners are set on every call, including retries; setting them again replaces the same
		// listener.
		initBaseData("",this);
		btnPublish.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		if (NetWorkCenter.isNetworkConnected(this)) {
			// A fresh list is made before each request so that a retry does not append the items a
			// second time.
			list = new ArrayList<GetESchoolTest>();
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			
			String[] array = {"config_id","m_id"};
			dataHashMap.put("config_id", Config_ID);
			dataHashMap.put("m_id", MID);
			doPost("EXExamUserTest.ashx", "examTestData", dataHashMap, array);
		} else {
			showLoading(102);
		}
	}
	
	public void initAddData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			// MID is read again from preferences so the save goes with the currently stored member
			// ID.
			MID = sp.get("M_ID");
			int TimeCount;
			String time_String = time.getText().toString();
			String[] arrayTime = time_String.split(":");
			// The chronometer text is "MM:SS", or "H:MM:SS" past one hour: "1:02:05" becomes 3725
			// seconds, the value sent as "time".
			TimeCount = 0;
			for (String part : arrayTime) {
				TimeCount = TimeCount * 60 + Integer.valueOf(part);
			}
			showLoading(104);
			
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			
			String[] array = { "config_id", "m_Id","time"};
			dataHashMap.put("config_id",getIntent().getStringExtra("Config_Id") );
			dataHashMap.put("m_Id", MID);
			dataHashMap.put("time", String.valueOf(TimeCount));
			
			doPost("EXExamUserTest.ashx", "addReadRecord", dataHashMap, array);
		} else {
			showLoading(102);
		}
	}
	
	/**
	 * 获取返回值解析JSON
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content layout is made visible before parsing; error and empty cases below replace
		// it with a status view, while the ABNORMAL case only prints and keeps it.
		showLoading(101);
		String resultStr = "";
		try {
			resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			}else {
				JSONObject obj = new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				// Only RspCod 000000 continues; any other code, or a missing key or bad JSON that
				// throws, shows the load failure view with its retry.
				switch (RspCod) {
				case "000000":
					if(action.equals("examTestData")){
						// A count of "0" shows the no-data view and leaves list empty, so getData
						// is never called on an empty list.
						if(obj.getString("count").equals("0")){
							showLoading(105);
						}else{
							GetESchoolTest g;
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for(int i = 0; i<jsonArray.length(); i++){
								g = new GetESchoolTest();
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					
								g.setData_Infor(jsonObj.getString("Data_Infor"));
								g.setData_Id(jsonObj.getString("Data_Id"));
								g.setData_ReadingTime(jsonObj.getString("Data_ReadingTime"));
								g.setData_OrgId(jsonObj.getString("Data_OrgId"));
								g.setData_Title(jsonObj.getString("Data_Title"));
								list.add(g);
							}
							// Shows the item at the current index, which is 0 on the first load.
							getData();
						}
					}else{
						// Any successful reply to an action other than examTestData, here the
						// addReadRecord save, shows a confirmation whose button closes the screen.
						AlertDialog.Builder builderSureUse = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
						builderSureUse.setTitle("提示")
							.setMessage(getResources().getString(R.string.extSave))
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									time.stop();
									finish();
					    			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
								}
							}).show();
						builderSureUse.setCancelable(false);
					}
					break;
				default:
					showLoading(103);
					break;
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}

	}
	
	private void getData() {
		// Button state is chosen by position: with 3 items, index 0 disables Last, index 2
		// disables Next, and index 1 enables both; a single item disables both.
		if(list.size() == 1){
			last.setBackgroundResource(R.drawable.btn_into_false);
			next.setBackgroundResource(R.drawable.btn_into_false);
			last.setEnabled(false);
			next.setEnabled(false);
		}else if(index == 0){
			last.setBackgroundResource(R.drawable.btn_into_false);
			next.setBackgroundResource(R.drawable.btn_into);
			last.setEnabled(false);
			next.setEnabled(true);
		}else if(index+1 == list.size()){
			next.setBackgroundResource(R.drawable.btn_into_false);
			last.setBackgroundResource(R.drawable.btn_into);
			next.setEnabled(false);
			last.setEnabled(true);
		}else{
			last.setBackgroundResource(R.drawable.btn_into);
			next.setBackgroundResource(R.drawable.btn_into);
			last.setEnabled(true);
			next.setEnabled(true);
		}
		txtTitle.setText(list.get(index).getData_Title());
		// The marquee scrolls only for a focused single-line view, so focus and single-line mode
		// are set with the ellipsize mode.
		txtTitle.setFocusableInTouchMode(true);
		txtTitle.setFocusable(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		txtTitle.setSingleLine(true);
		txtTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The item's Data_Infor is appended to the SystemConst.pdf_yz prefix to form the address
		// loaded into the web view.
		String url = SystemConst.pdf_yz + list.get(index).Data_Infor;
		content.loadUrl(url);	
	}
	
	private void TimeStart() {
		// Setting the base to the current elapsed time makes the display start from zero.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
	}

	private void NextData() {
		index++;	
		// Converts the previous item's Data_ReadingTime from minutes to milliseconds: "5" gives
		// 300000.
		SumTime = Integer.valueOf(list.get(index - 1).getData_ReadingTime()) * 60 * 1000;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a repeat is handled; it is consumed so the activity closes
		// only through the dialog's confirm button, which also stops the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
			builder.setTitle("提示")
				.setMessage("您还未保存，是否确定退出")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						time.stop();
						finish();
		    			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
					}
				}).setNegativeButton("取消", null).show();
			builder.setCancelable(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The clients are detached and JavaScript turned off before destroy, and the field is
		// nulled so later code can test it; the null check makes a second run harmless.
		if (content != null) {
			content.setWebViewClient(null);
			content.setWebChromeClient(null);
			content.getSettings().setJavaScriptEnabled(false);
			content.destroy();
			content=null;
		}
	}
}
