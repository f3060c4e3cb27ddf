/*
 * Shows a three-tab screen of articles, tests and consultations in a single pull-to-refresh list,
 * loaded page by page from a server. A tab click or onResume calls initArticleData or
 * initConsultData. Each of those resets the page to 1, builds a new adapter and refresh listener,
 * and requests the first page. getIOAuthCallBackRequest decrypts and parses each reply and appends
 * the entries to the list that matches the action name. All tabs share page and MaxPage, and which
 * of the three buttons is selected decides the request sent and the screen an item click opens.
 */
package com.galvonex.home;

import android.content.Intent;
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
import com.galvonex.adapter.GetArticleTypeAdapter;
import com.galvonex.bean.GetDesireInfo;
import com.galvonex.bean.GetPsychlogy;
import com.galvonex.home.psychology.ArticleDetails;
import com.galvonex.home.psychology.ConsultDetails;
import com.galvonex.home.psychology.TeamInfo;
import com.galvonex.home.psychology.TestGuidance;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心理模块
 * 
 */
public class Psychology extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView psychology_lv;
	private Button article, consult, test;
	private ArrayList<GetPsychlogy> psychlogylist = new ArrayList<GetPsychlogy>();
	private ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();
	private CommonAdapter<GetDesireInfo> adapter;
	private GetArticleTypeAdapter adapter_article;
	/**
	 * Current 1-based page, shared by all tabs; reset to 1 whenever a tab is initialised or pulled
	 * down.
	 */
	private int page = 1;
	/**
	 * Page size, sent as the PAGECOUNT string.
	 */
	private String pageCount = "10";
	/**
	 * Last page reported by the latest successful reply; pull-up stops once page would go past it.
	 */
	private int MaxPage = 1;

	/**
	 * Message 100 ends a pull-up that ran past the last page. It closes the refresh indicator,
	 * shows the end hint and switches to pull-down-only mode, so pull-up stays off until a
	 * pull-down sets BOTH again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				psychology_lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
				psychology_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_psychology);
		// No data is loaded here; initView only marks the article tab selected, and the first
		// request comes from onResume.
		initView();
		initBaseData("e心理", Psychology.this);
	}

	private void initView() {
		initBaseView();
		psychology_lv = (PullToRefreshListView) findViewById(R.id.base_lv);
		article = (Button) findViewById(R.id.psychlogy_article);
		article.setOnClickListener(this);
		// Article is the default tab; onResume and checkSelect read this selection to pick what to
		// load.
		article.setSelected(true);
		consult = (Button) findViewById(R.id.psychlogy_consult);
		consult.setOnClickListener(this);
		test = (Button) findViewById(R.id.psychology_test);
		test.setOnClickListener(this);
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("心理团队");
		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Psychology.this, TeamInfo.class);
				i.putExtra("A", 2);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	
	/**
	 * Codes: 101 shows the list, 104 the loading view and 105 the empty view. 102 (no network) and
	 * 103 (load failure) show a retry that returns to loading and reloads the selected tab through
	 * checkSelect. Both views are hidden first, so only 101 leaves the list visible.
	 */
	private void showLoading(int what) {
		mErrorHintView.setVisibility(View.GONE);
		psychology_lv.setVisibility(View.GONE);
		switch (what) {
		case 101:
			mErrorHintView.hideLoading();
			psychology_lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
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
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads whichever tab is selected. The test tab also uses initArticleData, which branches on
	 * the selection.
	 */
	protected void checkSelect() {
		if (article.isSelected()) {
			article.setSelected(true);
			test.setSelected(false);
			consult.setSelected(false);
			initArticleData();
		}else if(consult.isSelected()){
			article.setSelected(false);
			test.setSelected(false);
			consult.setSelected(true);
			initConsultData();
		}else if(test.isSelected()){
			article.setSelected(false);
			test.setSelected(true);
			consult.setSelected(false);
			initArticleData();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.psychlogy_article:
			article.setSelected(true);
			test.setSelected(false);
			consult.setSelected(false);
			initArticleData();
			break;
		case R.id.psychology_test:
			article.setSelected(false);
			test.setSelected(true);
			consult.setSelected(false);
			initArticleData();
			break;
		case R.id.psychlogy_consult:
			article.setSelected(false);
			test.setSelected(false);
			consult.setSelected(true);
			initConsultData();
			break;
		default:
			break;
		}
	}

	/**
	 * 心理咨询列表
	 */
	private void initConsultData() {
		// A new list and page 1 on each call, so switching to this tab drops earlier consultation
		// results.
		desirelist = new ArrayList<GetDesireInfo>();
		page = 1;
		adapter = new CommonAdapter<GetDesireInfo>(desirelist,
				R.layout.home_desire_item) {
			@Override
			public void bindView(ViewHolder holder, GetDesireInfo obj) {
				holder.setText(R.id.desire_item_title, obj.getdTitle());
				holder.setText(R.id.desire_item_nickname, obj.getmNickname());
				holder.setText(R.id.desire_item_time, obj.getdTime());
				holder.setText(R.id.desire_item_status, obj.getdStatus());
				holder.setText(R.id.desire_item_kind, obj.getdKind());
			}
		};
		// This replaces any listener set by initArticleData, so paging follows the current tab.
		psychology_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down restarts from an empty list at page 1 and turns pull-up back
						// on in case message 100 had switched it off.
						desirelist = new ArrayList<GetDesireInfo>();
						adapter.setCommonlist(desirelist);
						adapter.notifyDataSetChanged();
						page = 1;
						GetConsultData();
						psychology_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						psychology_lv.setMode(PullToRefreshBase.Mode.BOTH);
						// Example: with MaxPage 3 and page 3, pull-up makes page 4, which is over
						// 3. No request is sent; page goes back to 3 and message 100 fires after
						// 1000 ms.
						page = page + 1;
						if (page <= MaxPage) {
							GetConsultData();
						} else {
							page = page - 1;
							handler.sendEmptyMessageDelayed(100, 1000);
						}
					}
				});
		// 设置刷新模式为上拉和下拉
		psychology_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = psychology_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Psychology.this,
						ConsultDetails.class);
				// The click position minus one is used as the list index, so position 1 maps to
				// the first entry.
				intent.putExtra("C_Id", desirelist.get(arg2 - 1)
						.getdId());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);

		GetConsultData();
	}

	/**
	 * Requests the current page of consultations, and the reply arrives in
	 * getIOAuthCallBackRequest under this action name. Without a network it shows the
	 * network-error view with retry.
	 */
	private void GetConsultData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array = { "M_ID", "u_status", "PAGE", "PAGECOUNT" };
			dataHashMap.put("M_ID", "");
			dataHashMap.put("u_status", "1");
			dataHashMap.put("PAGE", page + "");
			dataHashMap.put("PAGECOUNT", pageCount);
			doPost("EXConsult.ashx", "getConsultInfoByPageFrontEnd",
					dataHashMap, array);
		} else {
			showLoading(102);
		}
	}

	/**
	 * 文章与测试列表
	 */
	private void initArticleData() {
		// Fresh list, page 1 and adapter, shared by the article and test tabs.
		psychlogylist = new ArrayList<GetPsychlogy>();
		page = 1;
		adapter_article = new GetArticleTypeAdapter(getApplicationContext(),
				psychlogylist);
		psychology_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						psychlogylist = new ArrayList<GetPsychlogy>();
						adapter_article.setArticlelist(psychlogylist);
						adapter_article.notifyDataSetChanged();
						page = 1;
						GetArticleData();
						psychology_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Same bound as the consult tab: paging past MaxPage undoes the increment
						// and sends message 100.
						page = page + 1;
						if (page <= MaxPage) {
							GetArticleData();
						} else {
							page = page - 1;
							handler.sendEmptyMessageDelayed(100, 1000);
						}
					}
				});
		// 设置刷新模式为上拉和下拉
		psychology_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = psychology_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Articles and tests share this list, so the current selection decides which
				// screen opens.
				if(article.isSelected()){
					Intent intent = new Intent(Psychology.this,
							ArticleDetails.class);
					intent.putExtra("Ar_Id", psychlogylist.get(arg2 - 1)
							.getArId());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else if(test.isSelected()){
					Intent intent = new Intent(Psychology.this,
							TestGuidance.class);
					// Test entries keep their guidance in the ArTime field (see the
					// getPaperInfoList parsing), so getArTime supplies P_Guidance.
					intent.putExtra("P_Title", psychlogylist.get(arg2 - 1)
							.getArTitle());
					intent.putExtra("P_Guidance", psychlogylist.get(arg2 - 1)
							.getArTime());
					intent.putExtra("P_ImageName", psychlogylist.get(arg2 - 1)
							.getArPic());
					intent.putExtra("P_Id", psychlogylist.get(arg2 - 1)
							.getpId());
					intent.putExtra("P_Result1", psychlogylist.get(arg2 - 1)
							.getPResult1());
					intent.putExtra("P_Result2", psychlogylist.get(arg2 - 1)
							.getPResult2());
					intent.putExtra("P_Result3", psychlogylist.get(arg2 - 1)
							.getPResult3());
					intent.putExtra("P_Result4", psychlogylist.get(arg2 - 1)
							.getPResult4());
					intent.putExtra("P_ResultScore1", psychlogylist.get(arg2 - 1)
							.getPResultScore1());
					intent.putExtra("P_ResultScore2", psychlogylist.get(arg2 - 1)
							.getPResultScore2());
					intent.putExtra("P_ResultScore3", psychlogylist.get(arg2 - 1)
							.getPResultScore3());
					intent.putExtra("P_ResultScore4", psychlogylist.get(arg2 - 1)
							.getPResultScore4());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter_article);

		GetArticleData();
	}

	/**
	 * Articles are requested with PAGE and PAGECOUNT; tests add TYPE 0 and use a different
	 * endpoint and action. The selected tab decides which request is sent.
	 */
	private void GetArticleData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			if(article.isSelected()){
				HashMap<String, String> dataHashMap = new HashMap<String, String>();
				String[] array = { "PAGE", "PAGECOUNT" };
				dataHashMap.put("PAGE", page + "");
				dataHashMap.put("PAGECOUNT", pageCount);
				doPost("EXArticle.ashx", "getArticleInfoByFrontEnd",
						dataHashMap, array);
			}else if (test.isSelected()){
				HashMap<String, String> dataHashMap = new HashMap<String, String>();
				String[] array = { "PAGE", "PAGECOUNT", "TYPE" };
				dataHashMap.put("PAGE", page + "");
				dataHashMap.put("PAGECOUNT", pageCount);
				dataHashMap.put("TYPE", "0");
				doPost("EXPaper.ashx", "getPaperInfoList",
						dataHashMap, array);
			}
		} else {
			showLoading(102);
		}
	}

	/**
	 * Handles every server reply for this screen. It shows the list, decrypts the body, and on
	 * RspCod 000000 appends the page's entries to the list for the action, stores maxPage in
	 * MaxPage and refreshes the adapter. A different code, a missing key or any exception shows
	 * the load-failure view. The refresh indicator is closed on every path.
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// An ABNORMAL result is only logged, and the list stays visible as set by 101.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Both totals are read before RspCod is checked, so a reply missing either one
					// ends in the failure view.
					String maxpageCount = obj.getString("maxpageCount");
					int maxPage = obj.getInt("maxPage");
					switch (RspCod) {
					case "000000":
						// A total of "0" shows the empty view and leaves the list hidden.
						if (maxpageCount.equals("0")) {
							showLoading(105);
						} else {
							if (action.equals("getConsultInfoByPageFrontEnd")) {
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetDesireInfo p = new GetDesireInfo();
									JSONObject jsonObj = (JSONObject) jsonArray
											.get(i);
									p.setdId(jsonObj.getString("C_Id"));
									p.setdTitle(jsonObj.getString("C_Content"));
									// Only the first ten characters of C_Time are kept; a shorter
									// value throws and ends in the failure view.
									p.setdTime(jsonObj.getString("C_Time")
											.substring(0, 10));
									p.setmNickname(jsonObj
											.getString("Nick_Name"));
									// Status 0 is shown as waiting for an answer; any other value
									// is shown as answered.
									if ("0".equals(jsonObj.getString("C_Status"))) {
										p.setdStatus("等待回答");
									}else {
										p.setdStatus("已回答");
									}
									// Entries are appended, so pull-ups add pages to the list;
									// pull-down or a tab reset supplies a fresh list.
									desirelist.add(p);
								}
								MaxPage = maxPage;
								adapter.setCommonlist(desirelist);
								adapter.notifyDataSetChanged();
							} else if(action.equals("getPaperInfoList")){
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetPsychlogy p = new GetPsychlogy();
									JSONObject jsonObj = (JSONObject) jsonArray
											.get(i);
									p.setpId(jsonObj.getString("P_Id"));
									p.setArTitle(jsonObj.getString("P_Title"));
									// Test entries reuse the article fields: P_Guidance goes into
									// ArTime and P_ImageName into ArPic.
									p.setArTime(jsonObj.getString("P_Guidance"));
									p.setArPic(jsonObj.getString("P_ImageName"));
									p.setPResult1(jsonObj.getString("P_Result1"));
									p.setPResult2(jsonObj.getString("P_Result2"));
									p.setPResult3(jsonObj.getString("P_Result3"));
									p.setPResult4(jsonObj.getString("P_Result4"));
									p.setPResultScore1(jsonObj.getString("P_ResultScore1"));
									p.setPResultScore2(jsonObj.getString("P_ResultScore2"));
									p.setPResultScore3(jsonObj.getString("P_ResultScore3"));
									p.setPResultScore4(jsonObj.getString("P_ResultScore4"));
									psychlogylist.add(p);
								}
								MaxPage = maxPage;
								adapter_article.setArticlelist(psychlogylist);
								adapter_article.notifyDataSetChanged();
							}else {
								// getArticleInfoByFrontEnd, the article action, has no branch of
								// its own and is parsed here.
								JSONArray jsonArray = obj.getJSONArray("RspMsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									GetPsychlogy p = new GetPsychlogy();
									JSONObject jsonObj = (JSONObject) jsonArray
											.get(i);
									p.setArId(jsonObj.getString("Ar_Id"));
									p.setArtId(jsonObj.getString("ArT_Id"));
									p.setGood(jsonObj.getString("Good"));
									p.setBad(jsonObj.getString("Bad"));
									p.setRemark(jsonObj.getString("Remark"));
									// Click count and time are stored with their display prefixes
									// already attached; the time is cut to ten characters like
									// C_Time.
									p.setArClickCount("阅读"
											+ jsonObj.getString("Ar_CilckCount"));
									p.setArPic(jsonObj.getString("Ar_Pic"));
									p.setArTime("发布于"
											+ jsonObj.getString("Ar_Time")
													.substring(0, 10));
									p.setArTitle(jsonObj.getString("Ar_Title"));
									psychlogylist.add(p);
								}
								MaxPage = maxPage;
								adapter_article.setArticlelist(psychlogylist);
								adapter_article.notifyDataSetChanged();
							}
						}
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
		psychology_lv.onRefreshComplete();
	}

	@Override
	public void throwException(HttpException ex, String str) {
		// Any HTTP failure shows the load-failure view with retry.
		showLoading(103);
	}
	
	/**
	 * Reloads the selected tab from page 1 on every resume, including return from a detail screen.
	 * If neither article nor consult is selected, it falls back to the test tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(article.isSelected()){
			article.setSelected(true);
			test.setSelected(false);
			consult.setSelected(false);
			initArticleData();
		}else if (consult.isSelected()){
			article.setSelected(false);
			test.setSelected(false);
			consult.setSelected(true);
			initConsultData();
		}else {
			article.setSelected(false);
			test.setSelected(true);
			consult.setSelected(false);
			initArticleData();
		}
	}
}
