/*
 * Shows the signed-in member's own posts in eight categories, one category at a time, chosen by a
 * row of buttons above a single pull-to-refresh list. A button click resets the highlight and the
 * page number, marks exactly one button selected and calls one of three setup methods: a shared
 * one for six categories, one for stories and one for exchanges. Each setup method builds a fresh
 * list and adapter, installs its own refresh and item-click listeners and asks for page 1. The
 * request goes out encrypted through XUtilsPost, and the reply comes back to
 * getIOAuthCallBackRequest, which parses it by action name, appends rows to the current list and
 * stores the last page number in MaxPage. The buttons' selected flags are the shared state that
 * decides which endpoint is called, how a tap opens a detail screen and what a retry reloads.
 */
package com.galvonex.my;

import android.content.Intent;
import android.graphics.Color;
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
import com.galvonex.adapter.StoryrelayAdapter;
import com.galvonex.adapter.VolleyTransactionListAdapter;
import com.galvonex.bean.GetDesireInfo;
import com.galvonex.bean.StoryInfo;
import com.galvonex.bean.TransactionInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.life.DesireDetails;
import com.galvonex.home.life.OnLineDetailsActivity;
import com.galvonex.home.life.StoryrelayDetailsActivity;
import com.galvonex.home.life.TransactionDetailsActivity;
import com.galvonex.home.life.WeekendDetail;
import com.galvonex.home.psychology.ConsultDetails;
import com.galvonex.home.rights.AskDetail;
import com.galvonex.home.rights.WagesDetail;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so all eight category buttons share onClick;
 * getIOAuthCallBackRequest and throwException are the callbacks this activity registers on each
 * XUtilsPost request.
 */
public class Publish extends BaseActivity implements View.OnClickListener {
	/**
	 * 包车/拼车
	 */
	private Button baoche;
	/**
	 * 周末约/找拍档
	 */
	private Button week;
	/**
	 * 移动故事接力
	 */
	private Button story;
	/**
	 * 移动心理咨询
	 */
	private Button psychology;
	/**
	 * 移动许愿池
	 */
	private Button desire;
	/**
	 * 赶集易物
	 */
	private Button exchange;
	/**
	 * 维权信箱
	 */
	private Button wage;
	/**
	 * 法援申请
	 */
	private Button loan;
	/**
	 * One list view serves every category; each setup method replaces its refresh listener, mode,
	 * item-click listener and adapter, so the last setup call wins.
	 */
	private PullToRefreshListView mypublish_lv;
	/**
	 * Shared by the six categories that are not story or exchange; it always shows desirelist.
	 */
	private CommonAdapter<GetDesireInfo> adapter;
	private VolleyTransactionListAdapter adapter_transcation;
	/**
	 * The three lists are replaced, not cleared, on each setup and pull-down, and replies append
	 * to whatever list the field holds at that moment, so the adapter must be handed the same new
	 * reference each time.
	 */
	private ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();
	private ArrayList<TransactionInfo> transcationlist = new ArrayList<TransactionInfo>();
	private ArrayList<StoryInfo> storyArrayList = new ArrayList<StoryInfo>();

	private StoryrelayAdapter storyAdapter;

	/**
	 * Page numbers start at 1; every tab click, checkSelect call and pull-down sets page back to
	 * 1, and a pull-up adds 1 before the request.
	 */
	private int page = 1;
	/**
	 * Kept as a string because it goes straight into the request; story and desire replies parse
	 * it back with Integer.parseInt to work out MaxPage.
	 */
	private String pageCount = "10";
	/**
	 * Holds the last page number from the latest successful reply; a pull-up only sends a request
	 * while page is at most MaxPage.
	 */
	private int MaxPage = 1;
	/**
	 * 易物赶集
	 */
	private String TYPE = "1";

	/**
	 * Used as a background colour int, where -1 is 0xFFFFFFFF, the same value as Color.WHITE.
	 */
	private int whirt = -1;

	/**
	 * initView has to run first because the button fields stay null until it looks them up; then
	 * baoche is marked selected so the first load, its item clicks and any retry all follow the
	 * baoche path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_publish);
		initView();

		initBaseData("我的发布", this);
		baoche.setSelected(true);
		baoche.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
		TYPE = "1";
		initDesireData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Sets up the shared base layout before this screen's own views are looked up.
		initBaseView();

		baoche = (Button) findViewById(R.id.mypublish_baoche);
		week = (Button) findViewById(R.id.mypublish_week);
		story = (Button) findViewById(R.id.mypublish_story);
		psychology = (Button) findViewById(R.id.mypublish_psychology);
		desire = (Button) findViewById(R.id.mypublish_desire);
		exchange = (Button) findViewById(R.id.mypublish_exchange);
		wage = (Button) findViewById(R.id.mypublish_wage);
		loan = (Button) findViewById(R.id.mypublish_loan);
		mypublish_lv = (PullToRefreshListView) findViewById(R.id.base_lv);

		baoche.setOnClickListener(this);
		week.setOnClickListener(this);
		story.setOnClickListener(this);
		psychology.setOnClickListener(this);
		desire.setOnClickListener(this);
		exchange.setOnClickListener(this);
		wage.setOnClickListener(this);
		loan.setOnClickListener(this);
	}

	/**
	 * clearChoice first turns every button black on white, then the matching case highlights one
	 * button and sets only that one as selected; page goes back to 1 so the new category starts at
	 * its first page.
	 */
	@Override
	public void onClick(View v) {
		clearChoice();
		page = 1;
		switch (v.getId()) {
		case R.id.mypublish_baoche:
			baoche.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(true);
			week.setSelected(false);
			story.setSelected(false);
			psychology.setSelected(false);
			desire.setSelected(false);
			exchange.setSelected(false);
			wage.setSelected(false);
			loan.setSelected(false);
			TYPE = "1";
			initDesireData();
			break;
		case R.id.mypublish_week:
			week.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(true);
			story.setSelected(false);
			psychology.setSelected(false);
			desire.setSelected(false);
			exchange.setSelected(false);
			wage.setSelected(false);
			loan.setSelected(false);
			// Week, psychology, desire, wage and loan all use the shared setup; GetDesireData
			// later picks the endpoint from which of these buttons is selected.
			initDesireData();
			break;
		case R.id.mypublish_story:
			story.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(false);
			story.setSelected(true);
			psychology.setSelected(false);
			desire.setSelected(false);
			exchange.setSelected(false);
			wage.setSelected(false);
			loan.setSelected(false);
			initStoryData();
			break;
		case R.id.mypublish_psychology:
			psychology.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(false);
			story.setSelected(false);
			psychology.setSelected(true);
			desire.setSelected(false);
			exchange.setSelected(false);
			wage.setSelected(false);
			loan.setSelected(false);
			initDesireData();
			break;
		case R.id.mypublish_desire:
			desire.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(false);
			story.setSelected(false);
			psychology.setSelected(false);
			desire.setSelected(true);
			exchange.setSelected(false);
			wage.setSelected(false);
			loan.setSelected(false);
			initDesireData();
			break;
		case R.id.mypublish_exchange:
			exchange.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(false);
			story.setSelected(false);
			psychology.setSelected(false);
			desire.setSelected(false);
			exchange.setSelected(true);
			wage.setSelected(false);
			loan.setSelected(false);
			TYPE = "1";
			initTransactionData();
			break;
		case R.id.mypublish_wage:
			wage.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(false);
			story.setSelected(false);
			psychology.setSelected(false);
			desire.setSelected(false);
			exchange.setSelected(false);
			wage.setSelected(true);
			loan.setSelected(false);
			initDesireData();
			break;
		case R.id.mypublish_loan:
			loan.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			baoche.setSelected(false);
			week.setSelected(false);
			story.setSelected(false);
			psychology.setSelected(false);
			desire.setSelected(false);
			exchange.setSelected(false);
			wage.setSelected(false);
			loan.setSelected(true);
			initDesireData();
			break;
		}
	}

	/**
	 * @param i
	 *            101正常状态，显示列表，102网络连接不可用，显示无网络连接页面，103加载失败，显示网络连接失败页面，104正在读取数据，显示加载中页面，105没有获得数据显示无数据页面
	 *
	 */
	private void showLoading(int i) {
		// Hides both the error view and the list first, so each code then shows only one of them;
		// a code outside 101 to 105 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		mypublish_lv.setVisibility(View.GONE);
		switch (i) {
		case 101:
			mErrorHintView.hideLoading();
			// Code 101 is the only one that shows the list again, which is why each reply first
			// calls showLoading(101).
			mypublish_lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// The retry listeners for codes 102 and 103 show the loading page and then reload the
			// selected category through checkSelect.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					checkSelect();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					checkSelect();
				}
			});
			break;
		case 104:
			// While loading, the list stays hidden because of the step above and only the loading
			// view is shown.
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	/**
	 * Reloads whatever tab is selected by testing the flags in a fixed order and taking the first
	 * match; if no button is selected, nothing is loaded. Unlike onClick it does not call
	 * clearChoice, so the other buttons keep their current backgrounds.
	 */
	protected void checkSelect() {
		page = 1;
		if (baoche.isSelected()) {
			baoche.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			TYPE = "1";
			initDesireData();
		} else if (week.isSelected()) {
			week.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			initDesireData();
		} else if (story.isSelected()) {
			story.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			initStoryData();
		} else if (psychology.isSelected()) {
			psychology.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			initDesireData();
		} else if (desire.isSelected()) {
			desire.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			initDesireData();
		} else if (exchange.isSelected()) {
			exchange.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			TYPE = "1";
			initTransactionData();
		} else if (wage.isSelected()) {
			wage.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			initDesireData();
		} else if (loan.isSelected()) {
			loan.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			initDesireData();
		}
	}

	/**
	 * 初始化故事接力列表
	 */

	private void initStoryData() {

		// Precondition: callers set page to 1 before this runs. A new list and adapter each time
		// the tab opens drop rows left from a previous category or visit.
		storyArrayList = new ArrayList<StoryInfo>();
		storyAdapter = new StoryrelayAdapter(this, storyArrayList);

		mypublish_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Restores pulls from both ends, because handler message 100 narrows the mode to
				// pull-from-start once the last page is passed.
				mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);

				// A pull-down replaces the list with a new empty one and hands it to the adapter
				// at once, so the shown rows always match storyArrayList.
				storyArrayList = new ArrayList<StoryInfo>();
				storyAdapter.setStorylist(storyArrayList);
				storyAdapter.notifyDataSetChanged();
				page = 1;
				GetStoryData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// page goes up before the check: with MaxPage 3 and page 3, page becomes 4, no
				// request is sent, and the delayed message 100 ends the refresh after 1000 ms
				// instead. page stays 4 until a pull-down or tab change resets it.
				page++;
				if (page <= MaxPage)
					GetStoryData();
				else
					handler.sendEmptyMessageDelayed(100, 1000);
			}
		});
		// Pulling down reloads from page 1 and pulling up fetches the next page.
		mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);

		ListView listview = mypublish_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(Publish.this, StoryrelayDetailsActivity.class);
				// The tapped position is shifted down by one, so the first data row at position 1
				// maps to index 0 of storyArrayList; the whole StoryInfo goes to the detail screen
				// as a Serializable extra.
				i.putExtra("detail", (Serializable) storyArrayList.get(position - 1));
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(storyAdapter);

		// Loads page 1; later pages come only from pull-up.
		GetStoryData();
	}

	/**
	 * Sends a request only while the device has a connection; without one it shows the no-network
	 * page, whose retry reruns checkSelect. The reply arrives in getIOAuthCallBackRequest tagged
	 * with the action "getMyStoryList".
	 */
	private void GetStoryData() {

		if (NetWorkCenter.isNetworkConnected(Publish.this)) {
			// 正在读取数据显示加载中页面
			showLoading(104);

			// Builds a plain key=value query joined by '&', then encrypts the whole string; unlike
			// GetData and GetDesireData it uses the field MID rather than reading "M_ID" from sp.
			String STEXTValue = "mId=" + MID + "&Date=2015&PAGE=" + page + "&PAGECOUNT=" + pageCount;
			// 加密
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);

			XUtilsPost xUtilsPost = new XUtilsPost(Publish.this);
			xUtilsPost.setOnIOAuthCallBackRequest(Publish.this);
			// HTTP failures go to throwException, which shows the load-failure page.
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXStorys.ashx", "getMyStoryList", STEXTValue);
		} else {// 没有网络显示无网络连接页面
			showLoading(102);
		}
	}

	/**
	 * 初始化易物列表
	 */

	public void initTransactionData() {

		// Same steps as the story setup but for exchange posts; it is public and, like the others,
		// expects page to be set to 1 by the caller.
		transcationlist = new ArrayList<TransactionInfo>();
		adapter_transcation = new VolleyTransactionListAdapter(getApplicationContext(), transcationlist);

		mypublish_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// refreshView is the list view this listener belongs to, so this has the same
				// effect as calling setMode on mypublish_lv.
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				transcationlist = new ArrayList<TransactionInfo>();
				adapter_transcation.setTransactionInfoList(transcationlist);
				adapter_transcation.notifyDataSetChanged();
				page = 1;
				GetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page++;
				if (page <= MaxPage)
					GetData();
				else
					handler.sendEmptyMessageDelayed(100, 1000);
			}
		});
		mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);

		ListView listview = mypublish_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(Publish.this, TransactionDetailsActivity.class);
				// The numeric T_Id is turned into a string by concatenation, and TYPE goes along
				// so the detail screen knows the exchange kind.
				intent.putExtra("t_Id", "" + transcationlist.get(position - 1).getT_Id());
				intent.putExtra("type", TYPE);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter_transcation);

		GetData();
	}

	/**
	 * Reads the member id from sp on each call, so a change there shows up on the next page
	 * request.
	 */
	private void GetData() {
		String MID = sp.get("M_ID");

		if (NetWorkCenter.isNetworkConnected(Publish.this)) {
			// 正在读取数据显示加载中页面
			showLoading(104);

			// TT_ID is sent with an empty value; for page 1 the string before encryption has the
			// form TYPE=1&MID=<id>&TT_ID=&PAGE=1&PAGECOUNT=10.
			String STEXTValue = "TYPE=" + TYPE + "&MID=" + MID + "&TT_ID=" + "&PAGE=" + page + "&PAGECOUNT=" + pageCount;
			// 加密
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);

			XUtilsPost xUtilsPost = new XUtilsPost(Publish.this);
			xUtilsPost.setOnIOAuthCallBackRequest(Publish.this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXTransactions.ashx", "getTransactionByType", STEXTValue);
		} else {// 没有网络显示无网络连接页面
			showLoading(102);
		}
	}

	private void initDesireData() {

		// A fresh list and adapter per setup; bindView fills the same five text views for every
		// category, so each reply parser decides what lands in title, nickname, time, status and
		// kind. For example, the legal-aid parser puts the reply text in the nickname slot.
		desirelist = new ArrayList<GetDesireInfo>();
		adapter = new CommonAdapter<GetDesireInfo>(desirelist, R.layout.home_desire_item) {

			@Override
			public void bindView(ViewHolder holder, GetDesireInfo obj) {
				holder.setText(R.id.desire_item_title, obj.getdTitle());
				holder.setText(R.id.desire_item_nickname, obj.getmNickname());
				holder.setText(R.id.desire_item_time, obj.getdTime());
				holder.setText(R.id.desire_item_status, obj.getdStatus());
				holder.setText(R.id.desire_item_kind, obj.getdKind());
			}
		};

		mypublish_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);
				desirelist = new ArrayList<GetDesireInfo>();
				adapter.setCommonlist(desirelist);
				adapter.notifyDataSetChanged();
				page = 1;
				GetDesireData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// This pull-up also restores pulls from both ends before checking the page, so the
				// mode only stays narrowed after message 100 arrives.
				mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);
				page++;
				if (page <= MaxPage)
					GetDesireData();
				else
					handler.sendEmptyMessageDelayed(100, 1000);
			}
		});
		mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);

		ListView listview = mypublish_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected flag decides the detail screen: desire, loan and psychology send
				// only the row's id string, while week, baoche and wage send the whole
				// GetDesireInfo as a Serializable. The same shift by one maps position to list
				// index.
				if (desire.isSelected()) {
					Intent i = new Intent(Publish.this, DesireDetails.class);
					i.putExtra("d_Id", desirelist.get(position - 1).dId);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (week.isSelected()) {
					Intent i = new Intent(Publish.this, WeekendDetail.class);
					i.putExtra("detail", (Serializable) desirelist.get(position - 1));
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (loan.isSelected()) {
					Intent intent = new Intent(Publish.this, AskDetail.class);
					intent.putExtra("Aid_Id", desirelist.get(position - 1).getdId());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (psychology.isSelected()) {
					Intent intent = new Intent(Publish.this, ConsultDetails.class);
					intent.putExtra("C_Id", desirelist.get(position - 1).getdId());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (baoche.isSelected()) {
					Intent i = new Intent(Publish.this, OnLineDetailsActivity.class);
					i.putExtra("detail", (Serializable) desirelist.get(position - 1));
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (wage.isSelected()) {
					Intent i = new Intent(Publish.this, WagesDetail.class);
					i.putExtra("detail", (Serializable) desirelist.get(position - 1));
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

				}
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);

		GetDesireData();
	}

	/**
	 * Only makes a request while one of the six shared-adapter tabs is selected, and the branch
	 * picks the endpoint and action that getIOAuthCallBackRequest later dispatches on.
	 */
	private void GetDesireData() {
		String MID = sp.get("M_ID");
		if (NetWorkCenter.isNetworkConnected(Publish.this)) {
			showLoading(104);

			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array;
			if (desire.isSelected()) {
				// The array names the keys in the order they are handed to doPost along with the
				// map; every branch fills the map with exactly those keys.
				array = new String[] { "MID", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("PAGE", "" + page);
				dataHashMap.put("PAGECOUNT", pageCount);
				doPost("EXDesire.ashx", "getDesireInfos", dataHashMap, array);
			} else if (week.isSelected()) {
				array = new String[] { "MID", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("PAGE", "" + page);
				dataHashMap.put("PAGECOUNT", pageCount);
				doPost("EXWeekendRendezvous.ashx", "getWeekendRendezvousInfos", dataHashMap, array);
			} else if (loan.isSelected()) {
				array = new String[] { "MID", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("PAGE", "" + page);
				dataHashMap.put("PAGECOUNT", pageCount);
				doPost("EXLegalAid.ashx", "getLegalAidListByMember", dataHashMap, array);
			} else if (psychology.isSelected()) {
				// The psychology request adds u_status with an empty value, in second place in the
				// key order.
				array = new String[] { "MID", "u_status", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("u_status", "");
				dataHashMap.put("PAGE", "" + page);
				dataHashMap.put("PAGECOUNT", pageCount);
				doPost("EXConsult.ashx", "getConsultInfoByPageFrontEnd", dataHashMap, array);
			} else if (wage.isSelected()) {
				array = new String[] { "MID", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("PAGE", "" + page);
				dataHashMap.put("PAGECOUNT", pageCount);
				doPost("EXSalaryArrears.ashx", "getSalaryArrearsListByMember", dataHashMap, array);
			} else if (baoche.isSelected()) {
				// Only the baoche request sends TYPE, as the first key.
				array = new String[] { "TYPE", "MID", "PAGE", "PAGECOUNT" };
				dataHashMap.put("TYPE", TYPE);
				dataHashMap.put("MID", MID);
				dataHashMap.put("PAGE", "" + page);
				dataHashMap.put("PAGECOUNT", pageCount);

				doPost("EXActivity.ashx", "getActivityMessageInfo", dataHashMap, array);
			}

		} else {// 没有网络显示无网络连接页面
			showLoading(102);
		}
	}

	/**
	 * Shows the list first, so any later branch can swap in the no-data page (105) or the failure
	 * page (103). After decryption, "ABNORMAL" only prints a message and leaves the list visible.
	 * RspCod "000000" is parsed by action, "000007" means no data, and any other code or any parse
	 * error shows the failure page.
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {

		// 正常状态显示列表
		showLoading(101);
		try {
			// 解密
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						// 根据Action获取接口返回对应Json
						if (action.equals("getConsultInfoByPageFrontEnd")) {
							// The consult reply uses maxpageCount as the empty marker and reads
							// its last page from "maxPage" with a capital P, while the other
							// branches read "maxpage".
							String maxpageCount = obj.getString("maxpageCount");
							int maxpage = obj.getInt("maxPage");
							if (maxpageCount.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetDesireInfo p = new GetDesireInfo();
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);
									p.setdId(jsonObj.getString("C_Id"));
									p.setdTitle(jsonObj.getString("C_Content"));
									// Keeps the first ten characters of C_Time; a shorter value
									// throws, which the inner catch turns into the failure page.
									p.setdTime(jsonObj.getString("C_Time").substring(0, 10));
									p.setmNickname(jsonObj.getString("Nick_Name"));
									// Status "0" shows as waiting for an answer; any other value
									// shows as answered.
									if ("0".equals(jsonObj.getString("C_Status"))) {
										p.setdStatus("等待回答");
									} else {
										p.setdStatus("已回答");
									}
									// Rows are appended, so pages pile up: page 1 adds ten rows
									// and page 2 adds the next ten after them.
									desirelist.add(p);
								}
								MaxPage = maxpage;
								adapter.setCommonlist(desirelist);
								adapter.notifyDataSetChanged();
							}
						} else if (action.equals("getMyStoryList")) {

							// The story reply gives a total count, Counts, rather than a page
							// count, so MaxPage is worked out below.
							String Counts = obj.getString("Counts");
							if (Counts.equals("0")) {
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);
									StoryInfo storyInfo = new StoryInfo();
									// 故事ID
									storyInfo.setSt_Id(jsonObj.getInt("St_Id"));
									// 用户ID
									storyInfo.setM_Id(jsonObj.getString("M_Id"));
									// 用户名
									storyInfo.setM_NickName(jsonObj.getString("M_NickName"));
									// 故事
									storyInfo.setSt_Story(jsonObj.getString("St_Story"));
									// 状态
									storyInfo.setStatus(jsonObj.getString("Status"));
									// 提交时间
									storyInfo.setSub_Time(AppUtil.formatDate(jsonObj.getString("Sub_Time")));

									storyInfo.setPenName(jsonObj.getString("penName"));// 用户笔名

									storyArrayList.add(storyInfo);
								}

								// Rounds up: Counts 23 with pageCount 10 leaves remainder 3, so
								// MaxPage is 23/10+1 = 3; Counts 20 leaves remainder 0, so MaxPage
								// is 2.
								if (("0").equals(String.valueOf(Integer.parseInt(Counts) % Integer.parseInt(pageCount)))) {
									MaxPage = Integer.parseInt(Counts) / Integer.parseInt(pageCount);
								} else {
									MaxPage = Integer.parseInt(Counts) / Integer.parseInt(pageCount) + 1;
								}

								storyAdapter.setStorylist(storyArrayList);
								storyAdapter.notifyDataSetChanged();
							}
						} else if (action.equals("getDesireInfos")) {
							String Counts = obj.getString("Counts");
							if (Counts.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {

									GetDesireInfo d = new GetDesireInfo();
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);
									String M_NickName = jsonObj.getString("m_NickName");
									String D_Title = jsonObj.getString("d_Title");
									String D_Id = jsonObj.getString("d_Id");
									String D_Time = jsonObj.getString("d_Time");
									// The 'T' between the date and time parts becomes a space for
									// display.
									D_Time = D_Time.replace("T", " ");
									String status = jsonObj.getString("status");

									d.setmNickname(M_NickName);
									d.setdTitle(D_Title);
									d.setdTime(D_Time);
									d.setdId(D_Id);
									// "0" shows as under review, "1" as approved, and any other
									// value as rejected.
									if (status.equals("0")) {
										d.setdStatus("审核中");
									} else if (status.equals("1")) {
										d.setdStatus("已审核");
									} else {
										d.setdStatus("不通过");
									}

									desirelist.add(d);
								}
								if (("0").equals(String.valueOf(Integer.parseInt(Counts) % Integer.parseInt(pageCount)))) {
									MaxPage = Integer.parseInt(Counts) / Integer.parseInt(pageCount);
								} else {
									MaxPage = Integer.parseInt(Counts) / Integer.parseInt(pageCount) + 1;
								}
								adapter.setCommonlist(desirelist);
								adapter.notifyDataSetChanged();
							}
						} else if (action.equals("getActivityMessageInfo")) {
							String maxpageCount = obj.getString("maxpageCount");
							// The activity reply has its own field names, but it follows the same
							// steps: an empty check on maxpageCount, then MaxPage taken straight
							// from "maxpage".
							int maxpage = obj.getInt("maxpage");
							if (maxpageCount.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetDesireInfo activityInfo = new GetDesireInfo();

									JSONObject jsonObj = (JSONObject) jsonArray.get(i);

									activityInfo.setdId(jsonObj.getString("Am_Id"));

									activityInfo.setdTime(jsonObj.getString("Am_time").replace('T', ' '));

									activityInfo.setdTitle(jsonObj.getString("Am_title"));

									activityInfo.setmNickname(jsonObj.getString("NickName"));

									activityInfo.setdContent(jsonObj.getString("Am_content"));

									// Am_status "0" shows as not reviewed, "1" as review passed,
									// and any other value as review failed.
									if (jsonObj.getString("Am_status").equals("0")) {
										activityInfo.setdStatus("未审核");
									} else if (jsonObj.getString("Am_status").equals("1")) {
										activityInfo.setdStatus("审核成功");
									} else {
										activityInfo.setdStatus("审核失败");
									}

									desirelist.add(activityInfo);

								}
								MaxPage = maxpage;
								adapter.setCommonlist(desirelist);
								adapter.notifyDataSetChanged();
							}
						} else if (action.equals("getTransactionByType")) {
							String maxpageCount = obj.getString("maxpageCount");
							int maxpage = obj.getInt("maxpage");
							if (maxpageCount.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									TransactionInfo transactionInfo = new TransactionInfo();
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);
									// T_Id is read as an int here and turned back into a string
									// when a row is tapped.
									transactionInfo.setT_Id(jsonObj.getInt("T_Id"));

									transactionInfo.setT_Title(jsonObj.getString("T_Title"));

									transactionInfo.setT_Price(jsonObj.getString("T_Price"));

									transactionInfo.setT_ImageNames(jsonObj.getString("T_ImageNames"));

									transactionInfo.setT_OldorNew(jsonObj.getString("T_OldorNew"));

									transactionInfo.setT_ClickCount(jsonObj.getString("T_ClickCount"));

									transactionInfo.setT_Time(jsonObj.getString("T_Time"));

									transactionInfo.setT_ClickState(jsonObj.getString("T_ClickState"));

									transcationlist.add(transactionInfo);

								}
								MaxPage = maxpage;
								adapter_transcation.setTransactionInfoList(transcationlist);
								adapter_transcation.notifyDataSetChanged();
							}
						} else if (action.equals("getLegalAidListByMember")) {
							String maxpageCount = obj.getString("maxpageCount");
							int maxpage = obj.getInt("maxpage");
							if (maxpageCount.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetDesireInfo g = new GetDesireInfo();
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);

									// The question gets a "问：" prefix and the nickname slot holds
									// "答：", followed by the reply only when Aid_Status is not "0".
									g.setdTitle("问：" + jsonObj.getString("Aid_Info"));
									if (jsonObj.getString("Aid_Status").equals("0")) {
										g.setdStatus("等待回复");
										g.setmNickname("答：");
									} else {
										g.setdStatus("已回复");
										g.setmNickname("答：" + jsonObj.getString("Aid_Reply"));
									}
									g.setdId(jsonObj.getString("Aid_Id"));
									desirelist.add(g);

								}
							}
							// Here MaxPage and the adapter refresh sit outside the else, so they
							// run even when maxpageCount is "0".
							MaxPage = maxpage;
							adapter.setCommonlist(desirelist);
							adapter.notifyDataSetChanged();
						} else if (action.equals("getSalaryArrearsListByMember")) {
							String maxpageCount = obj.getString("maxpageCount");
							int maxpage = obj.getInt("maxpage");
							if (maxpageCount.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetDesireInfo g = new GetDesireInfo();
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);

									// Arrear fields are stored in the general slots: company in
									// nickname, amount in weekend_num, address in weekend_address;
									// no status is set for these rows.
									g.setdTitle(jsonObj.getString("Arrear_Info"));
									g.setmNickname(jsonObj.getString("Arrear_Company"));
									g.setdTime(AppUtil.formatDate(jsonObj.getString("Arrear_Time")));
									g.setdPhone(jsonObj.getString("Member_Phone"));
									g.setMfiName(jsonObj.getString("Member_Name"));
									g.setWeekend_address(jsonObj.getString("Arrear_Address"));
									g.setWeekend_num(jsonObj.getString("Arrear_Money"));
									desirelist.add(g);

								}
							}
							MaxPage = maxpage;
							adapter.setCommonlist(desirelist);
							adapter.notifyDataSetChanged();
						} else {
							String maxpageCount = obj.getString("maxpageCount");
							int maxpage = obj.getInt("maxpage");
							if (maxpageCount.equals("0")) {
								// 没有数据显示暂无数据页面
								showLoading(105);
							} else {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetDesireInfo g = new GetDesireInfo();
									JSONObject jsonObj = (JSONObject) jsonArray.get(i);
									String Weekend_id = jsonObj.getString("Weekend_id");
									String Weekend_title = jsonObj.getString("Weekend_title");
									String Weekend_content = jsonObj.getString("Weekend_content");
									String Weekend_zone = jsonObj.getString("Weekend_zone");
									String Weekend_address = jsonObj.getString("Weekend_address");
									String Weekend_time = jsonObj.getString("Weekend_time");
									String Weekend_num = jsonObj.getString("Weekend_num");
									String Weekend_phone = jsonObj.getString("Weekend_phone");
									String Weekend_status = jsonObj.getString("Weekend_status");
									// Keeps only the first ten characters of Weekend_datetime as
									// the shown time.
									String Weekend_datetime = jsonObj.getString("Weekend_datetime").substring(0, 10);
									String M_Nickname = jsonObj.getString("M_Nickname");
									g.setdId(Weekend_id);
									g.setdTime(Weekend_datetime);
									g.setdTitle(Weekend_title);
									g.setmNickname(M_Nickname);
									g.setdContent(Weekend_content);
									g.setWeekend_address(Weekend_address);
									g.setWeekend_num(Weekend_num);
									g.setWeekend_time(Weekend_time);
									g.setWeekend_zone(Weekend_zone);
									g.setdPhone(Weekend_phone);
									// "0" shows as not reviewed, "1" as approved, and any other
									// value as review failed.
									if (Weekend_status.equals("0")) {
										g.setdStatus("未审核");
									} else if (Weekend_status.equals("1")) {
										g.setdStatus("审核通过");
									} else {
										g.setdStatus("审核失败");
									}
									desirelist.add(g);

								}
								MaxPage = maxpage;
								adapter.setCommonlist(desirelist);
								adapter.notifyDataSetChanged();
							}
						}
						break;
					// The no-data code shows the empty page instead of the failure page.
					case "000007":
						showLoading(105);
						break;
					default:
						// 加载失败显示网络连接失败页面
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}
		} catch (Exception e1) {// 解析失败
			showLoading(103);
		}
		// Runs after every path through the try blocks, so the refresh spinner stops whether
		// parsing worked or not.
		mypublish_lv.onRefreshComplete();
	}

	/**
	 * Any HTTP error shows the failure page, whose retry reloads the selected category through
	 * checkSelect.
	 */
	@Override
	public void throwException(HttpException ex, String msg) {
		showLoading(103);
	}

	/**
	 * Only resets colours and backgrounds; the selected flags are left alone, so callers must set
	 * them themselves.
	 */
	public void clearChoice() {
		baoche.setTextColor(Color.BLACK);
		baoche.setBackgroundColor(whirt);
		week.setTextColor(Color.BLACK);
		week.setBackgroundColor(whirt);
		story.setTextColor(Color.BLACK);
		story.setBackgroundColor(whirt);
		psychology.setTextColor(Color.BLACK);
		psychology.setBackgroundColor(whirt);
		desire.setTextColor(Color.BLACK);
		desire.setBackgroundColor(whirt);
		exchange.setTextColor(Color.BLACK);
		exchange.setBackgroundColor(whirt);

		loan.setTextColor(Color.BLACK);
		loan.setBackgroundColor(whirt);
		wage.setTextColor(Color.BLACK);
		wage.setBackgroundColor(whirt);

	}

	/**
	 * Message 100 is only posted, 1000 ms late, when a pull-up passes MaxPage. It ends the
	 * refresh, shows the end-of-list toast and allows only pull-down, so pull-up stays off until a
	 * pull-down or a new setup sets the mode back to both ends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				mypublish_lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT)
						.show();
				mypublish_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	};

}
