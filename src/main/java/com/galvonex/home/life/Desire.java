/*
 * Shows a paged, pull-to-refresh list of wishes fetched with the "getDesireInfos" action, lets the
 * user tick rows one by one or all at once, and claims the ticked rows in one
 * "addBatchDesireRelation" request. Each loaded row is appended both to desirelist and to the
 * shared ShoppingCanst.desirelist, and row selection lives in the adapter's static map keyed by
 * row index. Both server replies arrive in getIOAuthCallBackRequest, which tells them apart by
 * action name, while HTTP errors go to throwException. Handler messages keep the selected count
 * and the select-all box in step with the rows.
 */
package com.galvonex.home.life;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.GetDesireInfoChooseAdapter;
import com.galvonex.bean.GetDesireInfo;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.my.MyDesire;
import com.galvonex.publish.AddDesire;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心愿清单
 */
public class Desire extends BaseActivity implements View.OnClickListener {

	/**
	 * Rows shown in the list. Reloads replace this object rather than clearing it, so the adapter
	 * must be handed the new list again, which the reply handler does through setDesirelist.
	 */
	private ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();
	private PullToRefreshListView desire_lv;
	private GetDesireInfoChooseAdapter adapter;
	private CheckBox allSelect;
	/**
	 * Rows picked for the current batch claim, rebuilt on every claim.
	 */
	private ArrayList<GetDesireInfo> list = new ArrayList<GetDesireInfo>();

	/**
	 * page is 1-based and restarts at 1 on each reload, pageCount is sent as text and parsed again
	 * for the page math, and MaxPage is recomputed from the server's Counts after each page
	 * arrives.
	 */
	private int page = 1;
	private String pageCount = "10";
	private int MaxPage = 1;
	private Button sure_btn;
	/**
	 * Value that the next select-all click writes into every row. It is changed only by handler
	 * message 21, never by the click itself.
	 */
	private boolean flag = true;
	private String shopIndex;
	private TextView checkNum;
	/**
	 * Number of ticked rows. While it is zero the confirm button only shows a hint and sends
	 * nothing.
	 */
	private int desireNum = 0;
	private RelativeLayout relayout;

	/**
	 * The adapter is given this handler. Message 100 ends a pull-up past the last page, 20 carries
	 * the selected count, and 21 carries whether every row is ticked.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Sent one second late from onPullUpToRefresh, so the refresh spinner is visible
			// briefly before it is stopped.
			if (msg.what == 100) {
				desire_lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == 20) {
				// A count of zero or below is shown as 0 and stored as 0.
				desireNum = (int) msg.obj;
				if (desireNum > 0) {
					checkNum.setText("合计" + desireNum + "个心愿");
				} else {
					checkNum.setText("合计0个心愿");
					desireNum = 0;
				}
			} else if (msg.what == 21) {

				// obj is a Boolean. For example, true ticks the box and sets flag to false, so the
				// next select-all click unticks every row.
				flag = !(Boolean) msg.obj;
				allSelect.setChecked((Boolean) msg.obj);
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_desire);
		initView();
		initBaseData("小微心愿", this);

	}

	/**
	 * Resets the selection display and reloads from page 1 on every return, so rows claimed
	 * elsewhere are refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		allSelect.setChecked(false);
		checkNum.setText("合计0个心愿");
		desireNum = 0;
		initData();
	}

	private void initView() {
		initBaseView();
		relayout = (RelativeLayout) findViewById(R.id.relayout);
		allSelect = (CheckBox) findViewById(R.id.desire_cbAll);
		sure_btn = (Button) findViewById(R.id.desire_sureBtn);
		desire_lv = (PullToRefreshListView) findViewById(R.id.base_lv);
		checkNum = (TextView) findViewById(R.id.desire_checkNumTxt);
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("发布心愿");

		btnPublish.setOnClickListener(this);
		allSelect.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_publish:
			// An empty MID means no user is logged in, so the login screen opens with is_visitor
			// "0".
			if ("".equals(MID)) {
				ToActivityUtil.toNextActivity(Desire.this, Login.class,
						new String[][] { { "is_visitor", "0" } });
			} else {

				ToActivityUtil.toNextActivity(Desire.this, AddDesire.class);
			}
			
			break;

		case R.id.desire_cbAll:

			// Indexes 0 to size-1 match desirelist positions, which CheckOutDesire reads back
			// later.
			for (int i = 0; i < desirelist.size(); i++) {
				GetDesireInfoChooseAdapter.getIsSelected().put(i, flag);
			}
			adapter.notifyDataSetChanged();
			// The total shows the full list size when flag is true and zero when the rows were
			// just unchecked.
			desireNum = flag ? desirelist.size() : 0;
			checkNum.setText("合计" + desireNum + "个心愿");
			break;
		case R.id.desire_sureBtn:
			// 确定

			if ("".equals(MID)) {
				ToActivityUtil.toNextActivity(Desire.this, Login.class,
						new String[][] { { "is_visitor", "0" } });
				finish();
			} else {
				// desireNum changes through handler message 20, a select-all click or the reset in
				// onResume.
				if (desireNum == 0) {
					SPUtil.showMsg(Desire.this, "您还未选中任何心愿");
				} else {
					sure_btn.setEnabled(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(Desire.this,
									android.R.style.Theme_Holo_Light));
					builder.setTitle("提示")
							.setMessage("确定认领吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// 确定
											GetBatchDesireData();
											dialog.dismiss();

										}
									}).setNegativeButton("取消", null).show();
					builder.setCancelable(false);
				}
			}

			break;
		}
	}

	/**
	 * Builds a new list and adapter each time, so older rows and selections are dropped and the
	 * list starts again from page 1.
	 */
	private void initData() {
		desirelist = new ArrayList<GetDesireInfo>();
		ShoppingCanst.desirelist.clear();
		page = 1;

		list = new ArrayList<GetDesireInfo>();
		// The new adapter is bound to the new empty list and to this handler.
		adapter = new GetDesireInfoChooseAdapter(getApplicationContext(),
				desirelist, handler);

		// 下拉刷新
		desire_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Restores both pull directions before reloading from page 1.
						desire_lv.setMode(PullToRefreshBase.Mode.BOTH);
						desirelist = new ArrayList<GetDesireInfo>();
						ShoppingCanst.desirelist.clear();
						page = 1;
						GetData();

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
						// With Counts 25 and pageCount 10, MaxPage is 3, so a fourth pull makes
						// page 4 and only sends message 100.
						page = page + 1;
						if (page <= MaxPage) {
							GetData();
						} else {
							handler.sendEmptyMessageDelayed(100, 1000);
						}
					}

				});
		desire_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = desire_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(Desire.this, DesireDetails.class);
				// Position 0 is taken by the pull-to-refresh header, so row i sits at position
				// i+1.
				i.putExtra("d_Id", desirelist.get(position - 1).dId);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();

	}

	/**
	 * Sends page and pageCount through doPost, with array giving the keys. The reply returns with
	 * action "getDesireInfos". When offline, the network-error view is shown, and its retry runs
	 * initData.
	 */
	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(this)) {

			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array = { "MID", "PAGE", "PAGECOUNT" };
			dataHashMap.put("MID", "");
			dataHashMap.put("PAGE", "" + page);
			dataHashMap.put("PAGECOUNT", pageCount);
			doPost("EXDesire.ashx",
					"getDesireInfos", dataHashMap, array);

		} else {
			showLoading(102);
		}

	}

	/**
	 * Positions from CheckOutDesire are looked up in ShoppingCanst.desirelist, which is filled in
	 * the same order as desirelist and cleared whenever desirelist is rebuilt, so the indexes line up.
	 */
	private void GetBatchDesireData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			// A comma-separated list of ticked row indexes, for example "0,2" when the first and
			// third rows are ticked.
			shopIndex = CheckOutDesire();
			list = new ArrayList<GetDesireInfo>();
			String[] shopIndexs = shopIndex.split(",");
			for (String ss : shopIndexs) {
				int position = Integer.valueOf(ss);

				// The index is looked up in the shared list, which relies on it matching
				// desirelist order.
				GetDesireInfo bean = ShoppingCanst.desirelist.get(position);
				list.add(bean);

			}
			showLoading(104);
			// For ids a and b, DID becomes "a,b,". The substring cuts off the last comma, so the
			// encrypted body is "MID=<MID>&DID=a,b".
			String DID = "";
			for (int i = 0; i < list.size(); i++) {
				DID += list.get(i).dId + ",";
			}
			String STEXTValue = "MID=" + MID + "&DID=" + DID;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue.substring(0,
					STEXTValue.lastIndexOf(",")));
			// The reply comes back to this activity with action "addBatchDesireRelation".
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXDesire.ashx",
					"addBatchDesireRelation", STEXTValue);

		} else {
			showLoading(102);
		}

	}

	private String CheckOutDesire() {

		StringBuffer sb = new StringBuffer();

		// Each index whose selection flag is true is appended with a comma. For example, ticked
		// rows 1 and 3 give "1,3,", and the last comma is then removed.
		for (int i = 0; i < desirelist.size(); i++) {
			if (GetDesireInfoChooseAdapter.getIsSelected().get(i)) {
				sb.append(i);
				sb.append(",");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Both views are hidden first, then one state is applied: 101 shows the list, 102 shows a
	 * network error, 103 shows a load failure, 104 shows the spinner and 105 shows no data. The
	 * retry buttons of 102 and 103 reload from page 1.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		desire_lv.setVisibility(View.GONE);

		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			desire_lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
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

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing, and later branches may switch to the failure or empty
		// views.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// A decrypted value of "ABNORMAL" is only logged, and the screen keeps the list view.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						
							if (action.equals("getDesireInfos")) {
								// Counts is the total across all pages. "0" shows the no-data view
								// and hides relayout.
								String Counts = obj.getString("Counts");
								if (Counts.equals("0")) {
									showLoading(105);
									relayout.setVisibility(View.GONE);
								} else {
									relayout.setVisibility(View.VISIBLE);
									JSONArray jsonArray = obj
											.getJSONArray("RspMsg");
		
									for (int i = 0; i < jsonArray.length(); i++) {
										GetDesireInfo g = new GetDesireInfo();
										JSONObject jsonObj = (JSONObject) jsonArray
												.get(i);
										String d_Id = jsonObj.getString("d_Id");
										String d_Title = jsonObj
												.getString("d_Title");
										String m_NickName = jsonObj
												.getString("m_NickName");
										// Only the first 10 characters of d_Time are kept.
										String d_Time = jsonObj
												.getString("d_Time").substring(
														0, 10);
										g.setdId(d_Id);
										g.setdTime(d_Time);
										g.setdTitle(d_Title);
										g.setmNickname(m_NickName);
										g.setChoosed(false);
										desirelist.add(g);
										// Appended in the same order as desirelist, which keeps
										// the shared-list indexes valid for GetBatchDesireData.
										ShoppingCanst.desirelist.add(g);
									}
									// MaxPage is Counts divided by pageCount, rounded up. For
									// example, 20 gives 2 and 21 gives 3.
									if(Integer
											.parseInt(Counts)
											% Integer.parseInt(pageCount) == 0){
										MaxPage = Integer.parseInt(Counts)
												/ Integer.parseInt(pageCount);
									}else{
										MaxPage = Integer.parseInt(Counts)
												/ Integer.parseInt(pageCount) + 1;
									}
									
									// Re-pointed because a pull-down may have replaced desirelist
									// with a new list.
									adapter.setDesirelist(desirelist);
									adapter.notifyDataSetChanged();
								}
		
							} else {
								// Any other action here is the batch claim. The server's RspMsg
								// text is shown as it stands in a dialog.
								JSONObject obj1 = new JSONObject(resultStr);
								final String RspMsg = obj1.getString("RspMsg");
								AlertDialog.Builder builder = new AlertDialog.Builder(
										new ContextThemeWrapper(Desire.this,
												android.R.style.Theme_Holo_Light));
								builder.setTitle("提示")
										.setMessage(RspMsg)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														// 确定
														dialog.dismiss();
														// MyDesire opens unless the message contains
														// "认领成功0个".
														if(!RspMsg.contains("认领成功0个")){
															ToActivityUtil.toNextActivity(Desire.this, MyDesire.class);
														}
														
		
													}
												});
								builder.show();
								adapter.setDesirelist(desirelist);
								adapter.notifyDataSetChanged();
							}
						
						
						break;
					case "000010":
						// Only a toast is shown, and the list is left as it is.
						SPUtil.showMsg(Desire.this, "心愿已被认领");
		
						break;
		
					default:
						// An unknown code, like any JSON or decrypt failure, shows the failure
						// view with a retry.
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

		// Runs on every path, so the pull spinner always stops.
		desire_lv.onRefreshComplete();

	}

	@Override
	public void throwException(HttpException ex, String message) {
		// Transport errors show the failure view, whose retry reloads from page 1.
		showLoading(103);
	}

}
