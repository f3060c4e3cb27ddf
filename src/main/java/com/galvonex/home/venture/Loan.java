/*
 * Shows one microfinance introduction with a collapsible description, followed by a paged
 * pull-to-refresh list of its sub-items. initData sends two requests, one for the introduction and
 * one for page 1 of the list. Both replies arrive in getIOAuthCallBackRequest and are told apart
 * by the action name. Once the introduction text is set, a pre-draw check compares the heights of
 * the short and long text views to decide whether the expand button is needed. Tapping a row goes
 * to login when no member id is stored, and otherwise to the apply screen with that row.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.StoryInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Loan extends BaseActivity implements View.OnClickListener {
	private LinearLayout layout;
	private TextView loan_title, txtShort, txtLong;
	private PullToRefreshListView lv;
	private ArrayList<StoryInfo> list;
	private CommonAdapter<StoryInfo> adapter;
	private Button btn_more;
	private FrameLayout fl_desc;
	/**
	 * Set after the first height comparison so later pre-draw passes skip it; it is never reset.
	 */
	private boolean isInit = false;
	/**
	 * Tracks which description view is visible and is flipped by each tap on the expand button.
	 */
	private boolean isShowShortText = true;
	private int page = 1;
	private String pageCount = "10";
	private int MaxPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_loan);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();

		layout = (LinearLayout) findViewById(R.id.loan_layout);
		loan_title = (TextView) findViewById(R.id.loan_title);
		txtLong = (TextView) findViewById(R.id.policy_detail_longtv);
		txtShort = (TextView) findViewById(R.id.policy_detail_shorttv);
		fl_desc = (FrameLayout) findViewById(R.id.fl_desc);
		btn_more = (Button) findViewById(R.id.policy_detail_btnmore);
		btn_more.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.loan_lv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.policy_detail_btnmore:
			// Swaps which copy of the text is visible, then flips the label and the flag so the
			// next tap reverses it.
			if (isShowShortText) {
				txtShort.setVisibility(View.GONE);
				txtLong.setVisibility(View.VISIBLE);
			} else {
				txtShort.setVisibility(View.VISIBLE);
				txtLong.setVisibility(View.GONE);
			}
			toogleMoreButton(btn_more);
			isShowShortText = isShowShortText ? false : true;
			break;
		}
	}

	/**
	 * Both views hold the same text, so a taller long view means the short one cuts it off.
	 * Example: short 120 px and long 300 px shows the short view and returns true, so the caller
	 * reveals the button; equal heights show the long view and return false. Heights are valid
	 * only after layout, which is why this runs from a pre-draw listener.
	 */
	private boolean mesureDescription(TextView shortView, TextView longView) {
		boolean changed = false;
		int shortHeight = shortView.getHeight();
		int longHeight = longView.getHeight();
		if (longHeight > shortHeight) {
			shortView.setVisibility(View.VISIBLE);
			longView.setVisibility(View.GONE);
			changed = true;
		} else {
			shortView.setVisibility(View.GONE);
			longView.setVisibility(View.VISIBLE);
		}
		return changed;
	}

	private void toogleMoreButton(Button btn) {
		// Any label other than the expand text is treated as the collapse text, so the button
		// alternates between the two.
		String text = (String) btn.getText();
		String moreText = "查看详情";
		String lessText = "收起";
		if (moreText.equals(text)) {
			btn.setText(lessText);
		} else {
			btn.setText(moreText);
		}
	}

	// 101 content, 102 network error, 103 load failure, 104 loading, 105 no data
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		// Hides the whole content layout, not only the list, so the introduction is hidden during
		// loading and errors as well.
		layout.setVisibility(View.GONE);
		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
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
		}
	}

	private void initData() {
		initBaseData("微小贷", this);
		// With no connection neither request is sent, and the network-error retry reruns this
		// method.
		if (NetWorkCenter.isNetworkConnected(Loan.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array = { "mfi_Id" };
			dataHashMap.put("mfi_Id", "1");
			// Sent before the list request; both replies share one callback and are told apart by
			// the action name.
			doPost("EXMicrofinanceIntroduction.ashx",
					"selectMicrofinanceIntroductionInfo", dataHashMap, array);

			list = new ArrayList<StoryInfo>();
			page = 1;
			adapter = new CommonAdapter<StoryInfo>(list, R.layout.story_item) {
				@Override
				public void bindView(ViewHolder holder, StoryInfo obj) {
					// M_Id holds the sub-item name set by the list parser.
					holder.setText(R.id.story_item_txt, obj.getM_Id());
				}
			};

			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// Pull-down reloads only the list from page 1; the introduction stays as it
					// is.
					lv.setMode(PullToRefreshBase.Mode.BOTH);
					list = new ArrayList<StoryInfo>();
					adapter.setCommonlist(list);
					adapter.notifyDataSetChanged();
					page = 1;
					GetData();
				}

				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// Pull-up is never disabled here, so each further pull raises page again and
					// shows the end toast. Example: with MaxPage 2 and page 2, a pull makes page 3
					// and posts the message; the next pull makes 4 and does the same.
					page++;
					if (page <= MaxPage) {
						GetData();
					} else {
						handler.sendEmptyMessageDelayed(100, 1000);
					}
				}
			});
			lv.setMode(PullToRefreshBase.Mode.BOTH);
			ListView listview = lv.getRefreshableView();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// MID and sp come from the base activity. An empty stored member id sends the
					// user to Login with is_visitor set to 0 instead of to the apply screen.
					MID = sp.get("M_ID");
					if (MID.equals("")) {
						ToActivityUtil.toNextActivity(Loan.this, Login.class,
								new String[][] { { "is_visitor", "0" } });
					} else {
						Intent i = new Intent(Loan.this, LoanDetailsApply.class);
						// Position is shifted by one as on the homemaking list, mapping position 1
						// to list index 0.
						i.putExtra("detail", (Serializable) list
								.get(position - 1));
						startActivity(i);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				}
			});
			registerForContextMenu(listview);
			listview.setAdapter(adapter);
			GetData();
		} else {
			showLoading(102);
		}
	}

	/**
	 * Ends the refresh and shows the end-of-list toast when pull-up passes MaxPage; the mode is
	 * left at BOTH.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void GetData() {
		// Hides the content layout until a reply arrives; the first introduction or list reply
		// shows it again.
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "mfi_id", "PAGE", "PAGECOUNT" };
		dataHashMap.put("mfi_id", "1");
		dataHashMap.put("PAGE", page + "");
		dataHashMap.put("PAGECOUNT", pageCount);
		doPost("EXMicrofinanceIntroduction.ashx",
				"selectSubMicrofinanceIntroductionList", dataHashMap, array);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Runs once per reply, so at start it runs twice, and each call shows the content and
		// completes any refresh.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						if (action.equals("selectMicrofinanceIntroductionInfo")) {
							// Only the first element is used; an empty array throws here and lands
							// in the load-failure view.
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);
							fl_desc.setVisibility(View.VISIBLE);
							loan_title.setText(jsonObj.getString("Mfi_Name"));
							txtLong.setText(jsonObj.getString("Mfi_Infor"));
							// The same text goes into both views so that their laid-out heights
							// can be compared.
							txtShort.setText(jsonObj.getString("Mfi_Infor"));

							ViewTreeObserver vto = fl_desc
									.getViewTreeObserver();
							// The listener stays registered, but isInit limits the comparison to
							// the first pre-draw; returning true lets that frame draw.
							vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									if (!isInit) {
										boolean result = mesureDescription(
												txtShort, txtLong);
										if (result) {
											btn_more.setVisibility(View.VISIBLE);
										}
										isInit = true;
									}
									return true;
								}
							});
						} else {
							// maxpage is read only for list replies, since the introduction branch
							// never uses it.
							int maxpage = obj.getInt("maxpage");
							// Rows are appended across pages. Example: after two full pages of 10,
							// the fixed-height rule below gives 20 × 150 = 3000 px, and an empty
							// first page gives 0.
							for (int i = 0; i < jsonArray.length(); i++) {
								StoryInfo g = new StoryInfo();
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);
								// The sub-item name goes into M_Id, which the row shows. Its text,
								// parent id and numeric id fill the other slots and travel with
								// the bean to the apply screen.
								g.setM_Id(jsonObj.getString("Smfi_Name"));
								g.setSt_Story(jsonObj.getString("Smfi_Infor"));
								g.setParent_Id(jsonObj.getString("Mfi_Id"));
								g.setSt_Id(jsonObj.getInt("Smfi_Id"));
								list.add(g);
							}
							// List height is fixed at 150 px per row of the total row count.
							lv.getLayoutParams().height = list.size() * 150;
							MaxPage = maxpage;
							adapter.setCommonlist(list);
							adapter.notifyDataSetChanged();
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
		// Runs after both kinds of reply, so each one completes any refresh in progress.
		lv.onRefreshComplete();
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		// A failure of either request shows the load-failure view, whose retry reruns initData and
		// sends both requests again.
		showLoading(103);
	}
}
