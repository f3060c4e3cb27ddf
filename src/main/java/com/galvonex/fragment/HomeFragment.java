/*
 * Runs the home screen: eight fixed shortcut tiles, an image banner that auto-scrolls with dot
 * indicators, and a pull-to-refresh list of mixed feed items fetched from the server. getData
 * posts an "index" request through XUtilsPost, and the reply comes back to
 * getIOAuthCallBackRequest. That method decrypts it, and AnalyzeData turns its arrays into
 * DataModel rows that MyAdapter draws. showLoading switches between the content layout and the
 * ErrorHintView states. A list tap opens a detail screen chosen by the row's type code. A
 * single-thread scheduler advances the banner every five seconds on the UI thread and is shut down
 * in onDestroyView.
 */
package com.galvonex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.EJob;
import com.galvonex.home.ESchool;
import com.galvonex.home.EScore;
import com.galvonex.home.Life;
import com.galvonex.home.Psychology;
import com.galvonex.home.R;
import com.galvonex.home.Service_Web;
import com.galvonex.home.life.HometownDetailsActivity;
import com.galvonex.home.psychology.ArticleDetails;
import com.galvonex.home.venture.ShopGoods;
import com.galvonex.inter.ExceptionCallBack;
import com.galvonex.inter.IOAuthCallBackRequest;
import com.galvonex.inter.RetryNetwork;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.my.score.PolicyNewsDetail;
import com.galvonex.my.score.Policy_yz;
import com.galvonex.thread.LoginThread;
import com.galvonex.util.AppUtil;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class HomeFragment extends Fragment implements View.OnClickListener,IOAuthCallBackRequest, ExceptionCallBack , RetryNetwork{

	private View view;
	private ViewPager viewPager;
	private LinearLayout ll_dotGroup;
	private LinearLayout layout_home,layoutMap;
	private TextView districtTxt;
	private LinearLayout fh_layout1,fh_layout2,fh_layout3,fh_layout4,fh_layout5,fh_layout6,fh_layout7,fh_layout8;
	private ImageView fh_layout1_img,fh_layout2_img,fh_layout3_img,fh_layout4_img,fh_layout5_img,fh_layout6_img,fh_layout7_img,fh_layout8_img;
	private TextView fh_layout1_tv,fh_layout2_tv,fh_layout3_tv,fh_layout4_tv,fh_layout5_tv,fh_layout6_tv,fh_layout7_tv,fh_layout8_tv;
	private MyAdapter adapter;
	/**
	 * Rows currently shown. onResume and pull-down replace it with a new list and pass it to the
	 * adapter through setArrayList. AnalyzeData appends to whichever list is current at that
	 * moment.
	 */
	private ArrayList<DataModel> arrayList;
	/**
	 * Set to true in onCreateView and cleared by the first onResume. While true, getData shows the
	 * loading overlay, and that first onResume skips refetching because initData has already
	 * requested data.
	 */
	private boolean	first_load = false;
	private PullToRefreshListView aListView;
	private ErrorHintView mErrorHintView;
	public static final int REFRESH_COMPLETE = 100;
	public static  final int HANDY_LOGIN = 11;
	public static  final int AWARD_SUCCESS = 12;
	public static  final int POLICY_SUCCESS = 13;
	public static  final int EXCHANGEPOLICY = 15;
	/**
	 * The four VIEW_* values are the states accepted by showLoading; each one decides which of
	 * layout_home and mErrorHintView is visible.
	 */
	public static final int VIEW_LIST = 0x65;//主页面
	public static final int VIEW_WIFIFAILUER = 0x66;//WIFI错误界面
	public static final int VIEW_LOADFAILURE = 0x67;//连接失败界面
	public static final int VIEW_LOADING = 0x68;//加载界面
	private String phone;
	private String pass;
	private SPUtil sp_score;
	private SPUtil sp_remenber;
	private SPUtil sp_info;
	/**
	 * Refreshed from sp_info on every tap of tile five. An empty value sends the user to Login
	 * instead of EScore.
	 */
	private String M_ID = "";
	/**
	 * Handles messages posted by the LoginThread that isLogin starts. HANDY_LOGIN carries the
	 * SoapObject reply, and what == 8 switches to the load-failure view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDY_LOGIN:
				handyLogin((SoapObject) msg.obj);
				break;
				// 请求连接失败
			case 8:
				showLoading(VIEW_LOADFAILURE);
				break;

			default:
				break;
			}
		}
	};
	/**
	 *自动登录请求结果解析 
	 */
	protected void handyLogin(SoapObject result) {
		// Shows the list first, so the catch below can still replace it with the failure view.
		showLoading(VIEW_LIST);
		try {
			// The reply property is named after LoginThread's method name plus "Result". Its value
			// is Base64 text that decodes to a JSON object.
			String data = result.getProperty(new LoginThread()
					.getMethodName() + "Result").toString();
			// Base64解码
			data = new String(Base64Decoder.GetDecoded(data));
			JSONObject obj = new JSONObject(data);
			String status = obj.getString("status");
			// Only status "1" writes anything, so any other status leaves the stored score info as
			// it was.
			switch (status) {
			case "1":
				// Uses only the first element of the "data" array; any missing key throws and ends
				// in the failure view.
				JSONObject jsonObj = (JSONObject) obj.getJSONArray("data").get(
						0);
				String p_phone = jsonObj.getString("p_phone");
				String p_name = jsonObj.getString("p_name");
				String p_Score = jsonObj.getString("p_Score");
				Map<String, String> map = new HashMap<String, String>();
				map.put("p_phone", p_phone);
				map.put("p_name", p_name);
				map.put("p_Score", p_Score);
				map.put("p_IdNum", jsonObj.getString("p_IdNum"));
				map.put("p_id", jsonObj.getString("p_id"));
				map.put("p_UpdateTime", jsonObj.getString("p_UpdateTime"));
				map.put("p_isExist", jsonObj.getString("p_isExist"));
				// 扭蛋次数
				map.put("lotteryDrawCount", jsonObj.getString("lotteryDrawCount"));
				map.put("p_address", jsonObj.getString("p_address"));
				// sp_score is created only in isLogin, so this path relies on isLogin having run
				// first.
				sp_score.add(map);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			showLoading(VIEW_LOADFAILURE);
		}
	}
	/**
	 * Banner image file names, appended to SystemConst.UPDATE_URL_yz in PicsAdapter.setData. The
	 * array length (four) also sets how many dots initPoints creates.
	 */
	private String[] imgResIds = new String[]{"home_1.png","home_2.png","home_3.png","home_4.png"};
	/**
	 * PicsAdapter reads its pages from this field rather than from its own data, so whichever list
	 * is assigned here is what every PicsAdapter instance displays. views_zh is filled only when
	 * setData receives the zhenhai string.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ImageView> views_zh = new ArrayList<ImageView>();
	private List<ImageView> views_yz = new ArrayList<ImageView>();
	/**
	 * Index of the highlighted dot and of the current banner page. onPageSelected keeps it
	 * current, and ViewPagerTask derives the next page from it.
	 */
	private int curIndex = 0; 

	private String District;
	private String Address;
	private String M_district= "";
	/**
	 * Options for the region dialog; the chosen entry is copied into District.
	 */
	private String[] districts = new String[]{"江东区","海曙区","江北区","鄞州区","镇海区","北仑区","余姚市","慈溪市","奉化市","宁海县","象山县"};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onResume() {
		// M_district is reset to the yinzhou string on every resume, which is the value
		// AnalyzeData checks before adding PolicyNews rows.
		M_district = getString(R.string.yinzhou);
		fh_layout1_tv.setText("e政策");
		fh_layout1_img.setImageDrawable(getResources().getDrawable(R.drawable.e_zhengce));
		fh_layout2_tv.setText("e求职");
		fh_layout2_img.setImageDrawable(getResources().getDrawable(R.drawable.e_job));
		fh_layout3_tv.setText("e维权");
		fh_layout3_img.setImageDrawable(getResources().getDrawable(R.drawable.e_rights));
		fh_layout4_tv.setText("e心理");
		fh_layout4_img.setImageDrawable(getResources().getDrawable(R.drawable.e_xinli));
		fh_layout5_img.setImageDrawable(getResources().getDrawable(R.drawable.e_score));
		fh_layout5_tv.setText("e积分");
		fh_layout6_tv.setText("e学堂");
		fh_layout6_img.setImageDrawable(getResources().getDrawable(R.drawable.e_school));
		fh_layout7_tv.setText("e生活");
		fh_layout7_img.setImageDrawable(getResources().getDrawable(R.drawable.e_live));
		fh_layout8_tv.setText("e服务");
		fh_layout8_img.setImageDrawable(getResources().getDrawable(R.drawable.e_service));
		
		// Empties the list before refetching so rows from an earlier load don't stay under the new
		// ones.
		arrayList = new ArrayList<DataModel>();
		adapter.setArrayList(arrayList);
		adapter.notifyDataSetChanged();
		// The first resume after onCreateView only clears the flag, because initData has already
		// fetched. Later resumes rebind the banner and fetch again.
		if (first_load == true) {
			first_load = false;
		}else{
			
			views = views_yz;
			picsAdapter = picsAdapter_yz;
			viewPager.setAdapter(picsAdapter);
			viewPager.setCurrentItem(curIndex);
			((ImageView)ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.dot2);
			getData();
		}
		super.onResume();
	}
	private PicsAdapter picsAdapter,picsAdapter_zh,picsAdapter_yz;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Set before initData runs, so its first getData shows the loading overlay.
		first_load = true;
		M_district = getString(R.string.yinzhou);
		// Takes the district extra from the host activity's Intent. A null value, the literal text
		// "null" or a blank string falls back to the zhenhai string.
		District = getActivity().getIntent().getStringExtra("district");
		view =inflater.inflate(R.layout.fragment_home, container, false);
		// All three adapters must exist before initView, because initView calls setData on
		// picsAdapter_yz.
		picsAdapter = new PicsAdapter();
		picsAdapter_zh = new PicsAdapter();
		picsAdapter_yz = new PicsAdapter();
		sp_info = new SPUtil(getActivity());
		// initView must run before initData, which uses aListView and the views found there.
		initView();
		if(District==null||District.trim().equals("null")||District.trim().equals("")){
			districtTxt.setText(getActivity().getString(R.string.zhenhai));
		}else
			districtTxt.setText(District);
		initData();
		return view;
	}
	private void initData(){
		arrayList = new ArrayList<DataModel>();
		// The adapter is created here, and onResume uses it, so this must run before the first
		// onResume; the fragment lifecycle guarantees that order.
		adapter = new MyAdapter(arrayList);
		aListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 下拉刷新一些设置
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down swaps in an empty list and refetches, and AnalyzeData then fills the
				// new list.
				arrayList = new ArrayList<DataModel>();
				adapter.setArrayList(arrayList);
				adapter.notifyDataSetChanged();
				getData();
			}

			// Only updates the label; the PULL_FROM_START mode set below allows only the pull-down
			// gesture anyway.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
			}
		});
		aListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listview = aListView.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts its header row at position 0, so list index =
				// position - 1. Type "1" opens activity details, "2" shop goods, "3" an article
				// and "5" policy news. Any other type, including school rows ("4"), opens
				// HometownDetailsActivity.
				if(arrayList.get(position - 1).getType().equals("1")){
					Intent intent = new Intent(getActivity(), HometownDetailsActivity.class);
					intent.putExtra("Ac_id", arrayList.get(position -1).getId());
					startActivity(intent);
				}else if(arrayList.get(position - 1).getType().equals("2")){
					Intent intent = new Intent(getActivity(), ShopGoods.class);
					intent.putExtra("s_Id", arrayList.get(position -1).getId()+"");
					startActivity(intent);
				}else if(arrayList.get(position - 1).getType().equals("3")){
					Intent intent = new Intent(getActivity(), ArticleDetails.class);
					intent.putExtra("Ar_Id", arrayList.get(position -1).getId()+"");
					startActivity(intent);
				}else if(arrayList.get(position - 1).getType().equals("5")){
					Intent intent = new Intent(getActivity(), PolicyNewsDetail.class);
					intent.putExtra("pn_id", arrayList.get(position -1).getId()+"");
					intent.putExtra("pn_title", arrayList.get(position -1).getTitle()+"");
					// The first 10 characters are the yyyy-MM-dd part of the time string. For any
					// district other than the two named ones, no pn_createTime extra is sent.
					if (M_district.equals("镇海区")) {
						intent.putExtra("pn_createTime", arrayList.get(position -1).getTime().substring(0, 10));
						
					}else if (M_district.equals("鄞州区")) {
						// PolicyTime keeps the unshortened formatDateEX text, unlike Time, which
						// AnalyzeData reduces to yyyy-MM-dd; that is why it is cut to 10
						// characters here.
						intent.putExtra("pn_createTime", arrayList.get(position -1).getPolicyTime().substring(0, 10));
						intent.putExtra("pn_childType", arrayList.get(position -1).getChildType());
					}
					intent.putExtra("pn_filePath", arrayList.get(position -1).getPath()+"");
					intent.putExtra("pn_type", arrayList.get(position -1).getType2()+"");
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), HometownDetailsActivity.class);
					intent.putExtra("Ac_id", arrayList.get(position -1).getId());
					startActivity(intent);
				}
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		// Initial fetch; this also runs again whenever a retry callback in showLoading calls
		// initData.
		getData();
	}
	private void getData(){
		// Without a connection, no request is sent and the Wi-Fi error view is shown instead.
		if (NetWorkCenter.isNetworkConnected(getActivity())) {
			// The overlay appears only on first load; later refreshes keep the current list
			// visible while waiting.
			if(first_load)
				showLoading(VIEW_LOADING);
			XUtilsPost xUtilsPost = new XUtilsPost(getActivity());
			xUtilsPost.setOnIOAuthCallBackRequest(HomeFragment.this);
			xUtilsPost.setOnExceptionCallBack(HomeFragment.this);
			// The action here is "index", so the reply takes the non-"getHomePage" branch of
			// getIOAuthCallBackRequest and goes to AnalyzeData.
			xUtilsPost.doPostRequest("EXAdmin.ashx", "index", "");
		}
		else{
			showLoading(VIEW_WIFIFAILUER);
		}

	}
	private void initView()
	{

		fh_layout1 = (LinearLayout)view.findViewById(R.id.fh_layout1);
		fh_layout2 = (LinearLayout)view.findViewById(R.id.fh_layout2);
		fh_layout3 = (LinearLayout)view.findViewById(R.id.fh_layout3);
		fh_layout4 = (LinearLayout)view.findViewById(R.id.fh_layout4);
		fh_layout5 = (LinearLayout)view.findViewById(R.id.fh_layout5);
		fh_layout6 = (LinearLayout)view.findViewById(R.id.fh_layout6);
		fh_layout7 = (LinearLayout)view.findViewById(R.id.fh_layout7);
		fh_layout8 = (LinearLayout)view.findViewById(R.id.fh_layout8);
		fh_layout1_img = (ImageView)view.findViewById(R.id.fh_layout1_img);
		fh_layout1_tv = (TextView)view.findViewById(R.id.fh_layout1_tv);
		fh_layout2_img = (ImageView)view.findViewById(R.id.fh_layout2_img);
		fh_layout2_tv = (TextView)view.findViewById(R.id.fh_layout2_tv);
		fh_layout3_img = (ImageView)view.findViewById(R.id.fh_layout3_img);
		fh_layout3_tv = (TextView)view.findViewById(R.id.fh_layout3_tv);
		fh_layout4_img = (ImageView)view.findViewById(R.id.fh_layout4_img);
		fh_layout4_tv = (TextView)view.findViewById(R.id.fh_layout4_tv);
		fh_layout5_img = (ImageView)view.findViewById(R.id.fh_layout5_img);
		fh_layout5_tv = (TextView)view.findViewById(R.id.fh_layout5_tv);
		fh_layout6_img = (ImageView)view.findViewById(R.id.fh_layout6_img);
		fh_layout6_tv = (TextView)view.findViewById(R.id.fh_layout6_tv);
		fh_layout7_img = (ImageView)view.findViewById(R.id.fh_layout7_img);
		fh_layout7_tv = (TextView)view.findViewById(R.id.fh_layout7_tv);
		fh_layout8_img = (ImageView)view.findViewById(R.id.fh_layout8_img);
		fh_layout8_tv = (TextView)view.findViewById(R.id.fh_layout8_tv);
		// Sets the tile labels and icons once; onResume reapplies the same set each time the
		// fragment becomes visible.
		fh_layout1_tv.setText("e政策");
		fh_layout1_img.setImageDrawable(getResources().getDrawable(R.drawable.e_zhengce));
		fh_layout2_tv.setText("e求职");
		fh_layout2_img.setImageDrawable(getResources().getDrawable(R.drawable.e_job));
		fh_layout3_tv.setText("e维权");
		fh_layout3_img.setImageDrawable(getResources().getDrawable(R.drawable.e_rights));
		fh_layout4_tv.setText("e心理");
		fh_layout4_img.setImageDrawable(getResources().getDrawable(R.drawable.e_xinli));
		fh_layout5_tv.setText("e积分");
		fh_layout5_img.setImageDrawable(getResources().getDrawable(R.drawable.e_score));
		fh_layout6_tv.setText("e学堂");
		fh_layout6_img.setImageDrawable(getResources().getDrawable(R.drawable.e_school));
		fh_layout7_tv.setText("e生活");
		fh_layout7_img.setImageDrawable(getResources().getDrawable(R.drawable.e_live));
		fh_layout8_tv.setText("e服务");
		fh_layout8_img.setImageDrawable(getResources().getDrawable(R.drawable.e_service));

		layout_home = (LinearLayout)view.findViewById(R.id.layout_home);
		viewPager =(ViewPager)view.findViewById(R.id.fmv_viewpager);
		ll_dotGroup = (LinearLayout)view.findViewById(R.id.fmv_dotgroup);
		layoutMap =(LinearLayout)view.findViewById(R.id.map_layout);
		districtTxt =(TextView)view.findViewById(R.id.home_district);
		layoutMap.setOnClickListener(this);
		fh_layout1.setOnClickListener(this);
		fh_layout2.setOnClickListener(this);
		fh_layout3.setOnClickListener(this);
		fh_layout4.setOnClickListener(this);
		fh_layout5.setOnClickListener(this);
		fh_layout6.setOnClickListener(this);
		fh_layout7.setOnClickListener(this);
		fh_layout8.setOnClickListener(this);
		// Only the yinzhou banner set is built, filling views_yz with one ImageView per entry of
		// imgResIds.
		picsAdapter_yz.setData(imgResIds,getActivity().getString(R.string.yinzhou));
		views = views_yz;
		picsAdapter = picsAdapter_yz;
		viewPager.setAdapter(picsAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		initPoints(imgResIds.length);
		// The first tick comes after five seconds, by which time viewPager and the adapter are
		// already set.
		startAutoScroll();
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		aListView = (PullToRefreshListView) view.findViewById(R.id.home_lv);
	}
	/**
	 * 更改布局显示
	 * @param state
	 */
	private void showLoading(int state){
		// Hides both areas first, so each state shows only what it turns back on. VIEW_LOADING and
		// 105 leave layout_home hidden.
		mErrorHintView.setVisibility(View.GONE);
		layout_home.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST://主界面
			mErrorHintView.hideLoading();
			layout_home.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER://WIFI错误
			mErrorHintView.hideLoading();
			// Retry shows the loading view and reruns initData. That creates a fresh adapter and
			// listeners, then fetches again.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					initData();
				}
			});
			break;
		case VIEW_LOADFAILURE://连接失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					initData();
				}
			});
			break;
		case VIEW_LOADING://数据加载
			mErrorHintView.loadingData();
			break;
		// State 105 shows the no-data view; no named constant is defined for it.
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh_layout1:
			ToActivityUtil.toNextActivity(getActivity(), Policy_yz.class);
			break;
		case R.id.fh_layout2:
			ToActivityUtil.toNextActivity(getActivity(), EJob.class);
			break;
		case R.id.fh_layout3:
			// Tile three only shows a toast and opens no screen.
			Toast.makeText(getActivity(), "对不起，此功能暂未开放~", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fh_layout4:
			ToActivityUtil.toNextActivity(getActivity(), Psychology.class);
			break;
		case R.id.fh_layout5:
			// Read fresh on every tap, so a login made on another screen takes effect without
			// recreating the fragment.
			M_ID = sp_info.get("M_ID");
			if("".equals(M_ID)){
				ToActivityUtil.toNextActivity(getActivity(), Login.class,new String[][]{{"is_visitor","0"}});
			}else{
				ToActivityUtil.toNextActivity(getActivity(), EScore.class);
			}
			break;
		case R.id.fh_layout6:
			ToActivityUtil.toNextActivity(getActivity(), ESchool.class);
			break;
		case R.id.fh_layout7:
			ToActivityUtil.toNextActivity(getActivity(), Life.class);
			break;
		case R.id.fh_layout8:
			ToActivityUtil.toNextActivity(getActivity(), Service_Web.class);
			break;
		case R.id.map_layout:
			new Dialog(getActivity());
			// Each radio choice is stored in District right away. The confirm button copies
			// District into districtTxt, and cancel only closes the dialog.
			Dialog mDialog = BaseAlertDialog.createRadioDialog(getActivity(), "选择区域", districts, "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					districtTxt.setText(District);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					District = districts[which];
				}
			});
			mDialog.show();
			// With cancelable off, back and outside taps don't dismiss the dialog; only its two
			// buttons do.
			mDialog.setCancelable(false);
			break;
		default:
			break;
		}
	}


	/**
	 * Adds one 15x15 px dot per banner page, with a 20 px right margin on every dot but the last.
	 * The dot at curIndex (0 at start) is then drawn with dot2.
	 */
	private void initPoints(int count) {
		ImageView iv;
		for (int i = 0; i < count; i++) {
			iv = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			if(i == count - 1){
				params.setMargins(0, 0, 0, 0);
			}else{
				params.setMargins(0, 0, 20, 0);
			}
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.dot1);
			ll_dotGroup.addView(iv);
		}
		((ImageView)ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.dot2);
	}

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Uses a fixed delay, so each tick starts five seconds after the previous one finished, with
	 * the first tick five seconds after start.
	 */
	private void startAutoScroll() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onDestroyView() {
		if (scheduledExecutorService != null) {
			// shutdownNow stops further ticks once the ViewPager they drive is torn down.
			scheduledExecutorService.shutdownNow();
		}
		super.onDestroyView();
	}

	/**
	 * Page count and page views come from the outer views field. PagerAdapter keys each page by
	 * the ImageView itself.
	 */
	class PicsAdapter extends PagerAdapter {  
		@Override  
		public int getCount() {  
			return views == null ? 0 : views.size();  
		}  

		/**
		 * Builds one full-size FIT_XY ImageView per file name and loads it through Volley's
		 * ImageLoader, using the same drawable as the loading and error placeholder. Each view
		 * goes into views_zh or views_yz depending on the district string; any other value adds it
		 * to neither. Each call appends, so two calls with the same district would double the
		 * pages.
		 */
		public void setData(String[] imgResIds,String district){  
			ImageView iv;
			for(int i = 0;i < imgResIds.length;i ++){
				iv =new ImageView(getActivity());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv, R.drawable.image_loss_385_90, R.drawable.image_loss_385_90);
				imageLoader.get(SystemConst.UPDATE_URL_yz + imgResIds[i] , listener);
				iv.setOnClickListener(onclick);

				if (district.equals(getActivity().getString(R.string.zhenhai))) {
					views_zh.add(iv);
				}else if (district.equals(getActivity().getString(R.string.yinzhou))) {
					views_yz.add(iv);
				}
			}
		}  

		/**
		 * A banner tap sends getHomePage with type = page index + 1 (page 0 gives type=1, page 2
		 * gives type=3), and any index from 3 up sends type=4. The reply is handled in the
		 * getHomePage branch of getIOAuthCallBackRequest.
		 */
		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = viewPager.getCurrentItem();
				if(i == 0){
					XUtilsPost xUtilsPost = new XUtilsPost(getActivity());
					xUtilsPost.setOnIOAuthCallBackRequest(HomeFragment.this);
					xUtilsPost.setOnExceptionCallBack(HomeFragment.this);
					// The parameter string is passed through EncryptUtil.requestSecret before
					// posting.
					String STEXTValue = EncryptUtil.requestSecret("type=1&");
					xUtilsPost.doPostRequest("EXActivity.ashx","getHomePage",STEXTValue);
				}else if(i == 1){
					XUtilsPost xUtilsPost = new XUtilsPost(getActivity());
					xUtilsPost.setOnIOAuthCallBackRequest(HomeFragment.this);
					xUtilsPost.setOnExceptionCallBack(HomeFragment.this);
					String STEXTValue = EncryptUtil.requestSecret("type=2&");
					xUtilsPost.doPostRequest("EXActivity.ashx","getHomePage",STEXTValue);
				}else if(i == 2){
					XUtilsPost xUtilsPost = new XUtilsPost(getActivity());
					xUtilsPost.setOnIOAuthCallBackRequest(HomeFragment.this);
					xUtilsPost.setOnExceptionCallBack(HomeFragment.this);
					String STEXTValue = EncryptUtil.requestSecret("type=3&");
					xUtilsPost.doPostRequest("EXActivity.ashx","getHomePage",STEXTValue);
				}else{
					XUtilsPost xUtilsPost = new XUtilsPost(getActivity());
					xUtilsPost.setOnIOAuthCallBackRequest(HomeFragment.this);
					xUtilsPost.setOnExceptionCallBack(HomeFragment.this);
					String STEXTValue = EncryptUtil.requestSecret("type=4&");
					xUtilsPost.doPostRequest("EXActivity.ashx","getHomePage",STEXTValue);
				}

			}
		};

		/**
		 * Returns null for any position at or past the page count instead of throwing.
		 */
		public Object getItem(int position) {  
			return position < getCount() ? views.get(position) : null;
		}  

		@Override
		public boolean isViewFromObject(View pageview, Object obj) {  
			return pageview == obj;  
		}  

		@Override  
		public void destroyItem(View arg0, int arg1, Object arg2) {  
			// The bounds check skips removal when views has shrunk below the position ViewPager is
			// releasing.
			if(arg1<views.size()){
				((ViewPager) arg0).removeView(views.get(arg1));  
			} 
		}  

		@Override  
		public int getItemPosition(Object arg0) {  
			// A view no longer in the list gives -1, which is PagerAdapter.POSITION_UNCHANGED, so
			// ViewPager keeps such a page where it is.
			return views.indexOf(arg0);
		}  

		@Override  
		public Object instantiateItem(View arg0, int arg1) {  
			Object o = null;
			// An out-of-range position adds no view and returns null as the page key.
			if(arg1<views.size()){
				ImageView imageView = views.get(arg1);
				((ViewPager) arg0).addView(imageView);
				o = views.get(arg1);
			}
			return o;
		}  
	}


	/**
	 * The scroll states are ViewPager's 0 idle, 1 dragging and 2 settling. isDragging is cleared
	 * when a drag starts and set once the pager settles.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isDragging = false;

		@Override
		public void onPageScrollStateChanged(int pos) {
			switch (pos) {
			case 1:
				isDragging = false;
				break;
			case 2:
				isDragging = true;
				break;
			// On idle, the pager wraps from the last page to 0 or from page 0 to the last page,
			// but only if no settle came after the last drag began. A drag released without
			// settling (1 then 0) wraps, while a swipe or a setCurrentItem call that settles (2
			// then 0) does not.
			case 0:
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
				.getCount() - 1 && !isDragging) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isDragging) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int pos, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Swaps the highlight from the old dot to the new one. The null checks skip any
			// position with no matching dot child.
			ImageView imageView1 = (ImageView)ll_dotGroup.getChildAt(pos);
			ImageView imageView2 = (ImageView)ll_dotGroup.getChildAt(curIndex);
			if(imageView1!=null)
				imageView1.setImageResource(R.drawable.dot2);
			if(imageView2!=null)
				imageView2.setImageResource(R.drawable.dot1);
			// Auto-scroll reads this index, so it must be updated after the dots are repainted
			// from the old value.
			curIndex = pos;
		}
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// The task runs on the scheduler thread, so the page change is posted to the UI
			// thread, where ViewPager must be touched.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int count = picsAdapter.getCount();
					// Steps forward and wraps: with 4 pages, index 3 gives (3+1)%4 = 0. This
					// relies on count being nonzero, since % 0 throws ArithmeticException.
					viewPager.setCurrentItem((curIndex + 1) % count);
				}
			});
		}

	}
	/**
	 * Keeps its own list reference, so every time the outer arrayList is replaced, setArrayList
	 * must be called before notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter { 
		private ArrayList<DataModel> arrayList;
		private ImageLoader mImageLoader;

		public MyAdapter(ArrayList<DataModel> list) {
			this.arrayList = list;
			// One ImageLoader with its BitmapCache serves every row this adapter draws.
			mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		}

		public void setArrayList(ArrayList<DataModel> arrayList){
			this.arrayList = arrayList;
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and looks up the row views only for a new row and caches them in a
			// ViewHolder on the tag. defaultImage captures the layout's initial drawable so rows
			// can be reset to it later.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_home_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textTitle = (TextView) convertView
						.findViewById(R.id.title_txt);
				viewHolder.textTime = (TextView) convertView
						.findViewById(R.id.time_txt);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.defaultImage = viewHolder.image.getDrawable();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textTitle.setText(arrayList.get(position).getTitle());
			// Shop rows get the time "1970-01-01" in AnalyzeData, so this check shows them with an
			// empty date.
			if(arrayList.get(position).getTime().contains("1970")){
				viewHolder.textTime.setText("");
			}else{
				viewHolder.textTime.setText(arrayList.get(position).getTime());
			}
			// A recycled row may still have an earlier image request pending
			if (viewHolder.imageRequest != null) {
				viewHolder.imageRequest.cancelRequest();
			}
			// Only policy rows ("5") load a remote image, from PolicyImage_URL_yz plus the image
			// name. The placeholder depends on Type2, and for Type2 "1" also on childType; unknown
			// types get image_loss.
			if (arrayList.get(position).getType().equals("5")) {
					String url = SystemConst.PolicyImage_URL_yz + arrayList.get(position).getImageName();
					switch (arrayList.get(position).getType2()) {
					case "0":
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.morenfufen0, R.drawable.morenfufen0);
						viewHolder.imageRequest = mImageLoader.get(url,listener);
						break;
					case "1":
						if (arrayList.get(position).getChildType().equals("0")) {
							listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.morenfufen10, R.drawable.morenfufen10);
							viewHolder.imageRequest = mImageLoader.get(url,listener);
						}else if (arrayList.get(position).getChildType().equals("1")) {
							listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.morenfufen11, R.drawable.morenfufen11);
							viewHolder.imageRequest = mImageLoader.get(url,listener);
						}else{
							listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.morenfufen12, R.drawable.morenfufen12);
							viewHolder.imageRequest = mImageLoader.get(url,listener);
						}
						break;
					case "2":
						listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.morenfufen2, R.drawable.morenfufen2);
						viewHolder.imageRequest = mImageLoader.get(url,listener);
						break;
					case "3":
						listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.morenfufen3, R.drawable.morenfufen3);
						viewHolder.imageRequest = mImageLoader.get(url,listener);
						break;
					default:
						listener = ImageLoader.getImageListener(viewHolder.image, R.drawable.image_loss, R.drawable.image_loss);
						viewHolder.imageRequest = mImageLoader.get(url,listener);
						break;
					}
			} else {
				// Non-policy rows fall back to the layout's own drawable, so a recycled row
				// doesn't keep a policy image.
				viewHolder.image.setImageDrawable(viewHolder.defaultImage);
			}

			return convertView;
		}
	}
	/**
	 * imageRequest holds the row's pending load so getView can cancel it when the row is reused.
	 */
	static class ViewHolder 
	{
		TextView textTitle;
		TextView textTime;
		ImageView image;
		Drawable defaultImage;
		ImageLoader.ImageContainer imageRequest;
	
	}
	static class ViewHolder1 
	{
		TextView textTitle;
		TextView textTime;
	
	}
	/**
	 * One feed row. type is "1" for activity, "2" for shop, "3" for article, "4" for school and
	 * "5" for policy news, as set in AnalyzeData. Time is the sort key and is rewritten to
	 * yyyy-MM-dd after sorting. Path, Type2, childType and PolicyTime are filled only for policy
	 * rows.
	 */
	class DataModel
	{
		private int id;
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		private String Title;
		private String Time;
		private String PolicyTime;
		private String ImageName;
		private String Context;
		private String Path;
		private String Type2;
		private String childType;

		public String getTitle()
		{
			return Title;
		}

		public void setTitle(String title)
		{
			this.Title = title;
		}

		public String getTime() 
		{
			return Time;
		}
		public void setTime(String time)  
		{ 
			this.Time = time; 
		}

		public String getImageName() 
		{ 
			return ImageName; 
		} 
		public void setImageName(String imageName)  
		{ 
			this.ImageName = imageName; 
		}
		public String getContext() 
		{ 
			return Context; 
		} 
		public void setContext(String context)  
		{ 
			this.Context = context; 
		}
		public String getPath() {
			return Path;
		}

		public void setPath(String path) {
			Path = path;
		}

		public String getType2() {
			return Type2;
		}

		public void setType2(String type2) {
			Type2 = type2;
		}
		public String getChildType() {
			return childType;
		}

		public void setChildType(String childType) {
			this.childType = childType;
		}

		public String getPolicyTime() {
			return PolicyTime;
		}

		public void setPolicyTime(String policyTime) {
			PolicyTime = policyTime;
		}

	}
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Shows the list first; any failure below then replaces it with the failure view.
		showLoading(VIEW_LIST);
		try {
			String result_2 = EncryptUtil.decryptSecret(result);
			// A decrypted value of "ABNORMAL" only prints a message, so the screen stays on the
			// list view.
			if (result_2.equals("ABNORMAL")) {
				System.out.println("解析失败");
			}else{
				try 
				{
					JSONObject obj = new JSONObject(result_2);
					String RspCod = obj.getString("RspCod");
					// The action separates a banner-tap reply ("getHomePage") from the feed reply
					// to the "index" request.
					if (action.equals("getHomePage")) {
						switch (RspCod) {
						case "000000":
							// In this reply RspMsg is an array, and only the first element's
							// homeLink is used. An empty link opens nothing.
							JSONObject objMsg = (JSONObject)obj.getJSONArray("RspMsg").get(0);
							String homeLink = objMsg.getString("homeLink");
							if(!homeLink.equals("")){
								Intent intent = new Intent(getActivity(), CY2.class);
								intent.putExtra("homelink", homeLink);
								startActivity(intent);
							}
							break;
						// Code "000104" and any other code in the getHomePage branch leave the
						// screen unchanged.
						case "000104":



							break;
						}
					}else{
						
						switch (RspCod) {
						case "000000":

							this.AnalyzeData(obj);

							break;

						default:
							showLoading(VIEW_LOADFAILURE);
							break;
						}
					}
				} catch (Exception e) {
					showLoading(VIEW_LOADFAILURE);
				}
			}
		} catch (Exception e) {
			showLoading(VIEW_LOADFAILURE);
		}
		// Always ends the pull-to-refresh spinner, whatever the outcome.
		aListView.onRefreshComplete();
	}
	private void AnalyzeData(JSONObject obj)
			throws Exception {
		// Here RspMsg is an object, and all four arrays must be present or the caller shows the
		// failure view. Rows are appended to the current arrayList, which callers empty
		// beforehand.
		JSONObject objMsg = obj.getJSONObject("RspMsg");
		JSONArray jsonArrayAc = objMsg.getJSONArray("Activity");
		JSONArray jsonArrayS = objMsg.getJSONArray("Shop");
		JSONArray jsonArrayAr = objMsg.getJSONArray("Article");
		JSONArray jsonArrayD = objMsg.getJSONArray("School");
		for (int i = 0; i < jsonArrayAc.length(); i++) {
			DataModel dataModel = new DataModel();
			JSONObject jsonObj = (JSONObject) jsonArrayAc.get(i);
			dataModel.setId(jsonObj.getInt("ac_Id"));
			dataModel.setTime(AppUtil.formatDateEX(jsonObj.getString("ac_Time")));
			dataModel.setTitle(jsonObj.getString("ac_Title"));
			dataModel.setImageName(jsonObj.getString("ac_ImageName"));
			dataModel.setType("1");
			arrayList.add(dataModel);
		}
			for (int i = 0; i < jsonArrayAr.length(); i++) {
				DataModel dataModel = new DataModel();
				JSONObject jsonObj = (JSONObject) jsonArrayAr.get(i);
				dataModel.setId(jsonObj.getInt("ar_Id"));
				dataModel.setTime(AppUtil.formatDateEX(jsonObj.getString("ar_Time")));
				dataModel.setTitle(jsonObj.getString("ar_Title"));
				dataModel.setImageName(jsonObj.getString("ar_Pic"));
				dataModel.setType("3");
				arrayList.add(dataModel);
			}
		//学堂
		for (int i = 0; i < jsonArrayD.length(); i++) {
			DataModel dataModel = new DataModel();
			JSONObject jsonObj = (JSONObject) jsonArrayD.get(i);
			dataModel.setId(jsonObj.getInt("ac_Id"));
			dataModel.setTime(AppUtil.formatDateEX(jsonObj.getString("ac_Time")));
			dataModel.setTitle(jsonObj.getString("ac_Title"));
			dataModel.setImageName(jsonObj.getString("ac_ImageName"));
			dataModel.setType("4");
			arrayList.add(dataModel);
		}
		//增加政策信息
		if(M_district.equals(getActivity().getString(R.string.yinzhou))){
			JSONArray jsonArrayN = objMsg.getJSONArray("PolicyNews");
			for (int i = 0; i < jsonArrayN.length(); i++) {
				DataModel dataModel = new DataModel();
				JSONObject jsonObj = (JSONObject) jsonArrayN.get(i);
				dataModel.setId(jsonObj.getInt("pn_id"));
				// substring(0,19) needs at least 19 characters; a shorter value throws and ends in
				// the failure view. Time and PolicyTime get the same value.
				dataModel.setTime(AppUtil.formatDateEX(jsonObj.getString("pn_policyTime").substring(0,19)));
				dataModel.setPolicyTime(AppUtil.formatDateEX(jsonObj.getString("pn_policyTime").substring(0,19)));
				dataModel.setTitle(jsonObj.getString("pn_title"));
				dataModel.setPath(jsonObj.getString("pn_attachment"));
				dataModel.setType2(jsonObj.getString("pn_type"));
				dataModel.setChildType(jsonObj.getString("pn_childType"));
				dataModel.setImageName(jsonObj.getString("pn_image"));
				dataModel.setType("5");
				arrayList.add(dataModel);
			}
		}
		//        按时间倒序排序
		Collections.sort(arrayList, new CalendarComparator());
		//将日历的时间戳形式换成对应日期
		for (int j = 0; j < arrayList.size(); j++) {
				DataModel dataModel = arrayList.get(j);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String temp = dataModel.Time;
			Date d = df.parse(temp);
			String  dateStr = df.format(d);
				dataModel.setTime(dateStr);
		}

		// Shop rows have no date and get the placeholder "1970-01-01", which getView displays as
		// blank.
		for (int i = 0; i < jsonArrayS.length(); i++) {
			DataModel dataModel = new DataModel();
			JSONObject jsonObj = (JSONObject) jsonArrayS.get(i);
			dataModel.setId(jsonObj.getInt("s_Id"));
			dataModel.setTime("1970-01-01");
			dataModel.setTitle(jsonObj.getString("m_NickName"));
			dataModel.setImageName(jsonObj.getString("s_Pic"));
			dataModel.setType("2");
			arrayList.add(dataModel);
		}
		adapter.setArrayList(arrayList);
		adapter.notifyDataSetChanged();


	}
	/**
	 * 按照日历的时间戳进行排序的方法
	 *
	 */
	static class CalendarComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			DataModel p1 = (DataModel) object1; // 强制转换
			DataModel p2 = (DataModel) object2;
			// Compares the Time strings as text, in reverse order. This matches time order only
			// when all values share one fixed-width layout.
			return p2.Time.compareTo(p1.Time);
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		// Any HTTP failure from XUtilsPost shows the connection-failure view with its retry
		// action.
		showLoading(VIEW_LOADFAILURE);
	}
	@Override
	public void retry() {

	}
	@Override
	public void netError() {
	}
	private void isLogin() {
		// Reads the saved phone and password from the "Remenber" preferences and creates sp_score,
		// which handyLogin later writes to.
		sp_score = new SPUtil(getActivity(), "ScoreInfo", Context.MODE_PRIVATE);
		sp_remenber = new SPUtil(getActivity(), "Remenber", Context.MODE_PRIVATE);
		phone = sp_remenber.get("M_Phone");
		pass = sp_remenber.get("M_Pwd");

		String time = String.valueOf(System.currentTimeMillis());
		// The MD5 ticket is computed from the lowercased plain "phone_pass_time" text, so this
		// must happen before both values are Base64-encoded below.
		String ticket = EncryptUtil.getmd5((phone + "_" + pass + "_" + time)
				.toLowerCase());
		// Overwrites the phone field with its Base64 form; LoginThread receives only the encoded
		// phone and password.
		phone = Base64Encoder.GetEncoded(phone.getBytes());
		String password = Base64Encoder.GetEncoded(pass.getBytes());

		// LoginThread posts its result to handler, which passes HANDY_LOGIN replies to handyLogin.
		Thread t = new Thread(new LoginThread(getActivity(), handler, phone,
				password, time, ticket));
		t.start();
	}
}
