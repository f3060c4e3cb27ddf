/*
 * Shows one offer's details and lets the user apply for it with their points. onCreate calls
 * initData, which fetches the detail on a background thread; the reply comes back through the
 * handler to policyDetail, which fills the views and stores the offer's title and choice type in
 * the "Status" preferences. Tapping the status button reads those stored values and the
 * "ScoreInfo" score, then submits through initExchangeData, either directly or after a street
 * dialog or input dialog. The submit reply returns through the handler to exchangeStatus.
 * showLoading switches between the loading, content, failure and network-error screens throughout.
 */
package com.galvonex.my.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.thread.GetExchangePolicysThread;
import com.galvonex.thread.GetPolicyDetailThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.DialogFactory;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Also serves as the click listener for the expand button and the status (apply) button, which
 * initView registers.
 */
public class PolicyDetail extends BaseActivity implements View.OnClickListener {

	private ScrollView layout;
	private View view;
	private Button btn_more;
	private FrameLayout fl_desc;
	private TextView score;
	private TextView num;
	private Button status;
	private TextView content;
	private TextView detailtitle;
	private TextView createTime;
	private TextView endTime;
	private TextView beennum;
	private TextView hint;
	private TextView remark;
	private TextView policyShort;
	private TextView policyLong;
	/**
	 * Set once the pre-draw check has compared the two description heights, so the comparison runs
	 * only on the first pass.
	 */
	private boolean isInit = false;
	/**
	 * Tracks which of the short or long description is showing; the expand button flips it.
	 */
	private boolean isShowShortText = true;

	/**
	 * Filled only by a successful detail reply; onClick compares the user's score against poScore.
	 */
	private String poPolicy;
	private String poScore;
	private SPUtil sp_score;
	private SPUtil sp_status;
	/**
	 * Hint text from the detail reply, appended to the confirm message and passed to the input
	 * dialog.
	 */
	private String Po_hint;
	/**
	 * Street choices offered by DialogRoad when M_district matches the first district name;
	 * roads_yz serves the second.
	 */
	private String[] roads_zh = { "招宝山街道", "蛟川街道", "骆驼街道", "庄市街道", "贵驷街道",
			"澥浦镇", "九龙湖镇" };
	private String[] roads_yz = { "下应街道", "潘火街道", "中河街道", "钟公庙街道", "首南街道",
			"东郊街道", "福明街道", "白鹤街道", "百丈街道", "东胜街道", "明楼街道", "东柳街道", "梅墟街道",
			"新明街道", "瞻岐镇", "咸祥镇", "塘溪镇", "东吴镇", "五乡镇", "邱隘镇", "云龙镇", "横溪镇",
			"姜山镇", "东钱湖镇" };
	private String M_Road;
	private String address;
	private String M_district;
	/**
	 * Sent to the server as the chosen street; empty when no street is needed, and set from the
	 * radio selection in DialogRoad.
	 */
	private String chooseType;
	private String statu;

	/**
	 * Runs on the thread that created the activity, so the worker threads post results here
	 * instead of touching views. Code 1 carries the detail reply, 10 the submit reply, 8 shows the
	 * failure screen, and 101 carries an address string to submit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取详情
				policyDetail((SoapObject) msg.obj);
				break;
			case 8:
				showLoading(103);
				break;
			case 10:// 兑换部分
				exchangeStatus((SoapObject) msg.obj);
				break;
			case 101:
				// An address submission carries no street, so chooseType is cleared before
				// sending.
				chooseType = "";
				address = (String) msg.obj;
				initExchangeData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_policy_detail);
		// The district decides which street list DialogRoad offers.
		M_district = getString(R.string.yinzhou);
		sp_score = new SPUtil(PolicyDetail.this, "ScoreInfo",
				Context.MODE_PRIVATE);
		sp_status = new SPUtil(PolicyDetail.this, "Status",
				Context.MODE_PRIVATE);
		initView();
		initBaseData("详情", this);
		initData();
	}

	/**
	 * Must run before initBaseData and initData, since the handler callbacks write into these
	 * views.
	 */
	private void initView() {
		initBaseView();
		view = findViewById(R.id.policy_detail_view);
		policyLong = (TextView) findViewById(R.id.policy_detail_longtv);
		policyShort = (TextView) findViewById(R.id.policy_detail_shorttv);
		fl_desc = (FrameLayout) findViewById(R.id.fl_desc);
		btn_more = (Button) findViewById(R.id.policy_detail_btnmore);
		btn_more.setOnClickListener(this);
		score = (TextView) findViewById(R.id.policy_detail_score);
		num = (TextView) findViewById(R.id.policy_detail_num);
		hint = (TextView) findViewById(R.id.policy_detail_hint);
		beennum = (TextView) findViewById(R.id.policy_detail_beenNum);
		status = (Button) findViewById(R.id.policy_detail_status);
		status.setOnClickListener(this);
		content = (TextView) findViewById(R.id.policy_detail_content);
		remark = (TextView) findViewById(R.id.policy_detail_remark);
		detailtitle = (TextView) findViewById(R.id.policy_detail_title);
		createTime = (TextView) findViewById(R.id.policy_detail_createtime);
		endTime = (TextView) findViewById(R.id.policy_detail_endtime);
		layout = (ScrollView) findViewById(R.id.policydetail_scroll);
	}

	/**
	 * All screens are hidden first, then one is shown: 104 spinner, 101 content, 103 load failure,
	 * 102 no network. Any other value leaves everything hidden.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (state) {
		case 104:
			mErrorHintView.loadingData();
			break;
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			// The retry button on either error screen reloads the detail with initData, even when
			// the error came from a submit.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the status branch.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(PolicyDetail.this,
						android.R.style.Theme_Holo_Light));
		switch (v.getId()) {
		case R.id.policy_detail_btnmore:
			// Swaps which TextView is visible, then updates the button label and the flag to
			// match.
			if (isShowShortText) {
				policyShort.setVisibility(View.GONE);
				policyLong.setVisibility(View.VISIBLE);
			} else {
				policyShort.setVisibility(View.VISIBLE);
				policyLong.setVisibility(View.GONE);
			}
			toogleMoreButton(btn_more);
			isShowShortText = !isShowShortText;
			break;
		case R.id.policy_detail_status:
			// An empty stored score means no one is logged in, and the whole apply branch is then
			// skipped.
			String p_score = sp_score.get("p_Score");
			if(!"".equals(p_score)){
				// Example: a stored score of "80" against an offer needing "100" shows the
				// not-enough-points message and stops.
				if(Float.valueOf(p_score) < Float.valueOf(poScore)){
					SPUtil.showMsg(PolicyDetail.this, "积分不足");
					return;
				}
				// A stored p_isExist of "0" blocks applying; confirming the message closes the
				// activity.
				if(sp_score.get("p_isExist").equals("0")){
					builder.setTitle("提示")
					.setMessage("您的积分暂时被冻结，请到综合积分申评窗口办理解冻")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					}).show();
					builder.setCancelable(false);
					return;
				}
				chooseType = sp_status.get("Po_chooseType");//申请地址
				String Po_title = sp_status.get("Po_title");
				// Any choice type other than empty or "0" means the user must pick a street before
				// submitting.
				if (!"".equals(chooseType) && !"0".equals(chooseType)) {
					DialogRoad();
				} else {
					// The offer title picks the flow: one title hands off to Occupations with the
					// same po_id and closes this screen, another opens an input dialog that
					// reports back through the handler with code 101, and any other title asks for
					// a simple confirmation.
					if (Po_title.equals("商业保险")) {
						ToActivityUtil.toNextActivity(PolicyDetail.this,
								Occupations.class,
								new String[][] { { "po_id",
										getIntent().getStringExtra("po_id") } });
						finish();
					} else if(Po_title.equals("报纸赠阅")){
						DialogFactory.createPolicyInputDialog(PolicyDetail.this,handler,Po_hint);
					}else{
						builder.setTitle("提示")
								.setMessage("确定申请吗?\n"+Po_hint)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										// A plain confirmation submits with no street and no
										// address.
										chooseType = "";
										address = "";
										initExchangeData();
									}
								}).setNegativeButton("取消", null).show();
						builder.setCancelable(false);
					}
				}
			}
			break;
		}
	}

	/**
	 * The radio listener stores the tapped street in chooseType, and the confirm button submits
	 * with it. If confirm is pressed before any street is tapped, chooseType still holds the
	 * stored choice-type value. If M_district matches neither name, the empty Dialog created first
	 * is the one shown.
	 */
	private void DialogRoad() {
		mDialog = new Dialog(PolicyDetail.this);
		if (M_district.equals("镇海区")) {
			mDialog = BaseAlertDialog.createRadioDialog(PolicyDetail.this,
					"所属街道", roads_zh, "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							initExchangeData();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							M_Road = roads_zh[which];
							chooseType = M_Road;
						}
					});
		} else if (M_district.equals("鄞州区")) {
			mDialog = BaseAlertDialog.createRadioDialog(PolicyDetail.this,
					"所属街道", roads_yz, "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							initExchangeData();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							M_Road = roads_yz[which];
							chooseType = M_Road;
						}
					});
		}
		mDialog.show();
		mDialog.setCancelable(false);
	}

	/**
	 * Submits an application for this offer with status "1", the current chooseType and the
	 * current address. Without a network connection it shows the network-error screen and sends
	 * nothing.
	 */
	private void initExchangeData() {
		String pId = sp_score.get("p_id");
		String poId = getIntent().getStringExtra("po_id");// 优惠ID
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);

			String time = String.valueOf(System.currentTimeMillis());
			// Null is turned into an empty string so the ticket never contains "null" and getBytes
			// does not fail.
			if (address == null) {
				address = "";
			}
			// The ticket is an MD5 of the raw, lowercased fields joined by underscores, so it is
			// computed before the values are Base64 encoded. Example: pId "12", poId "7", empty
			// street and address, and time T give "12_7_1___T".
			String ticket = EncryptUtil.getmd5(
					(pId + "_" + poId + "_" + 1 + "_" + chooseType + "_"
							+ address + "_" + time).toLowerCase()).toString();
			pId = new String(Base64Encoder.GetEncoded(pId.getBytes()));
			poId = new String(Base64Encoder.GetEncoded(poId.getBytes()));
			statu = new String(Base64Encoder.GetEncoded("1".getBytes()));
			String chooseTypeOne = new String(Base64Encoder.GetEncoded(chooseType
					.getBytes()));
			String addressOne = new String(Base64Encoder.GetEncoded(address.getBytes()));
			Thread t = new Thread(new GetExchangePolicysThread(
					PolicyDetail.this, handler, pId, poId, statu, chooseTypeOne,
					addressOne, time, ticket));
			t.start();
		} else {
			showLoading(102);
		}
	}

	/**
	 * Requests the offer detail for the po_id from the intent; the ticket is an MD5 of "poId_time"
	 * taken before the id is Base64 encoded.
	 */
	private void initData() {
		showLoading(104);
		String poId = getIntent().getStringExtra("po_id");// 优惠ID
		String time = String.valueOf(System.currentTimeMillis()); // 获取时间戳
		String ticket = EncryptUtil.getmd5((poId + "_" + time).toLowerCase())
				.toString();
		poId = new String(Base64Encoder.GetEncoded(poId.getBytes()));// ID加密

		Thread t = new Thread(new GetPolicyDetailThread(this, handler, poId,
				time, ticket));
		t.start();
	}

	/**
	 * The reply property is named after the thread's method plus "Result" and holds Base64-encoded
	 * JSON. Only status "1" fills the screen, from the first element of "data". Any other status,
	 * or any parse error or missing key, shows the failure screen.
	 */
	private void policyDetail(SoapObject result) {
		showLoading(101);
		try {
			String s = result.getProperty(
					new GetPolicyDetailThread().getMethodName() + "Result")
					.toString();
			String json = new String(Base64Decoder.GetDecoded(s));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			switch (status) {
			case "1":
				JSONObject jsonObj = (JSONObject) obj.getJSONArray("data")
						.get(0);
				poPolicy = jsonObj.getString("Po_policy");
				poScore = jsonObj.getString("Po_score");
				Po_hint = jsonObj.getString("Po_hint");
				score.setText(poScore + "分及以上");
				// 未登录时没有积分，不做比较
				if (!"".equals(sp_score.get("p_Score"))
						&& Float.valueOf(sp_score.get("p_Score")) < Float
						.valueOf(poScore)) {
					this.status.setBackgroundResource(R.drawable.btn_selector_gry);
				}
				// A count of "-1" means the offer has no limit.
				if (jsonObj.getString("Po_num").equals("-1")) {
					num.setText("数量:无限量");
				} else {
					num.setText("数量:" + jsonObj.getString("Po_num"));
				}
				if (poPolicy.equals("")) {
					fl_desc.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					fl_desc.setVisibility(View.VISIBLE);
					policyLong.setText(poPolicy);
					policyShort.setText(poPolicy);
					// Heights are known only after layout, so the comparison waits for the first
					// pre-draw. The listener is never removed, but isInit makes later passes do
					// nothing.
					ViewTreeObserver vto = fl_desc.getViewTreeObserver();
					vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (!isInit) {
								if (mesureDescription(policyShort, policyLong)) {
									view.setVisibility(View.VISIBLE);
									btn_more.setVisibility(View.VISIBLE);
								}
								isInit = true;
							}
							return true;
						}
					});
				}
				remark.setText("注：\n" + jsonObj.getString("Po_remark"));
				detailtitle.setText(jsonObj.getString("Po_title"));
				content.setText(jsonObj.getString("Po_content"));
				if (!"".equals(jsonObj.getString("Po_num_hint").trim())) {
					hint.setText("("+jsonObj.getString("Po_num_hint")+")");
				} else {
					hint.setText("");
				}
				// Takes the first ten characters of the timestamp text; a shorter value throws and
				// ends in the failure screen.
				createTime.setText("发布于"+jsonObj.getString("Po_createTime").substring(0, 10));
				endTime.setText("申请截至日期："
						+ jsonObj.getString("Po_endTime").substring(0, 10));
				this.status.setText("申请");
				beennum.setText("目前已累计申请人数:"+jsonObj.getString("Po_beenNum"));
				// 保存优惠属性，申请时使用
				Map<String,String> map = new HashMap<String,String>();
				map.put("Po_title", jsonObj.getString("Po_title"));
				map.put("Po_status", jsonObj.getString("Po_status"));
				map.put("Po_chooseType", jsonObj.getString("Po_chooseType"));
				map.put("Po_isQrCode", jsonObj.getString("Po_isQrCode"));
				sp_status.add(map);
				break;
			default:
				showLoading(103);
				break;
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	/**
	 * Decodes the submit reply the same way as policyDetail, then maps the server status to a
	 * local code: 1 success, 110 low stock, 109 already applied, 108 no such offer, 111 deadline
	 * passed, 112 not enough points. Any other status or error shows the failure screen.
	 */
	protected void exchangeStatus(SoapObject result) {
		int resultCode = 0;
		showLoading(101);
		try {
			String s = result.getProperty(
					new GetExchangePolicysThread().getMethodName() + "Result")
					.toString();
			String json = new String(Base64Decoder.GetDecoded(s));
			String status = new JSONObject(json).getString("status");
			switch (status) {
			case "1":
				resultCode = 0;
				break;
			case "108":
				resultCode = 3;
				break;
			case "109":
				resultCode = 2;
				break;
			case "110":
				resultCode = 1;
				break;
			case "111":
				resultCode = 4;
				break;
			case "112":
				resultCode = 5;
				break;
			default:
				resultCode = -1;
				break;
			}
			switch (resultCode) {
			case 0:
				// Besides the toast, one offer title also gets a success dialog.
				if (sp_status.get("Po_title").equals("报纸赠阅")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(PolicyDetail.this,
									android.R.style.Theme_Holo_Light));
					builder.setTitle("提示").setMessage("已申请成功！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
					builder.setCancelable(false);
				}
				SPUtil.showMsg(PolicyDetail.this, "申请已提交，请去记录里查看");
				break;
			case 1:
				SPUtil.showMsg(PolicyDetail.this,
						getResources().getString(R.string.lowstocks));
				break;
			case 2:
				SPUtil.showMsg(PolicyDetail.this, "已申请过,请到申请记录查询结果");
				break;
			case 3:
				SPUtil.showMsg(PolicyDetail.this, "优惠不存在");
				break;
			case 4:
				SPUtil.showMsg(PolicyDetail.this, "截止时间已过");
				break;
			case 5:
				SPUtil.showMsg(PolicyDetail.this, "积分不足");
				break;
			default:
				showLoading(103);
				break;
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	/**
	 * Shows the short view and returns true only when the long text is taller, meaning it was cut
	 * and the expand button is needed. Otherwise it shows the long text alone and returns false.
	 */
	private boolean mesureDescription(TextView shortView, TextView longView) {
		boolean measured = false;
		int shortHeight = shortView.getHeight();
		int longHeight = longView.getHeight();
		if (longHeight > shortHeight) {
			shortView.setVisibility(View.VISIBLE);
			longView.setVisibility(View.GONE);
			measured = true;
		} else {
			shortView.setVisibility(View.GONE);
			longView.setVisibility(View.VISIBLE);
		}

		return measured;
	}

	/**
	 * Flips the label by comparing it with the expand text. Any other label, including the
	 * collapse text, becomes the expand text.
	 */
	private void toogleMoreButton(Button btn) {
		String text = (String) btn.getText();
		String moreText = "查看详情";
		String lessText = "收起";

		if (moreText.equals(text)) {
			btn.setText(lessText);
		} else {
			btn.setText(moreText);
		}

	}
}
