/*
 * Shows one wish, loaded by the id from the "d_Id" extra, and lets a logged-in user claim it or
 * open the dialer with its phone number. onResume reads the id and calls initData, which posts
 * "getDesireDetails". The claim button posts "addDesireRelation" through doPost. Both replies
 * reach getIOAuthCallBackRequest, which branches on the action name. The claim button is enabled
 * only when the returned Status is "1".
 */
package com.galvonex.home.life;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.my.MyDesire;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心愿详情
 */
public class DesireDetails extends BaseActivity {
	/**
	 * Copied from d_idString when a claim is sent.
	 */
	private String dId;
	private String d_idString;
	private TextView getDesire, title, nickname, content, time;
	/**
	 * Holds the parsed fields before they are copied into the text views.
	 */
	private GetDesireInfo d=new GetDesireInfo();
	private String Status;
	/**
	 * Filled from the details reply and read by the dial click.
	 */
	private String D_Phone;
	private LinearLayout phoneView;
	private RelativeLayout layout;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desiredetail);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so the details reload each time the screen returns.
		d_idString = getIntent().getStringExtra("d_Id");
		initData();
	}

	private void initView() {
		initBaseView();
		layout=(RelativeLayout) findViewById(R.id.layout);
		phoneView = (LinearLayout) super.findViewById(R.id.phone);
		getDesire = (TextView) super.findViewById(R.id.getDesire);

		nickname = (TextView) findViewById(R.id.desiredetail_nickname);
		title = (TextView) findViewById(R.id.desiredetail_title);
		content = (TextView) findViewById(R.id.desiredetail_content);
		time = (TextView) findViewById(R.id.desiredetail_time);
		phoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. This screen then
				// closes.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ D_Phone));
				// 此行为为新建一个task任务栈
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		getDesire.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty MID means no user is logged in, so the login screen opens instead of
				// the confirm dialog.
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(DesireDetails.this,
							Login.class, new String[][] { { "is_visitor", "0" } });

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(DesireDetails.this,
									android.R.style.Theme_Holo_Light));
					builder.setTitle("提示").setMessage("确定认领吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// 确定
									GetDesireData();
									dialog.dismiss();

								}
							}).setNegativeButton("取消", null).show();
					builder.setCancelable(false);
				}

			}

		});

	}

	/**
	 * Sends MID and D_ID, and the reply comes back with action "addDesireRelation".
	 */
	private void GetDesireData() {
		dId = d_idString;
		if (NetWorkCenter.isNetworkConnected(this)) {
			
			showLoading(104);
		
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String[] array = { "MID", "D_ID" };
			hashMap.put("MID", MID);
			hashMap.put("D_ID", dId);
		
			doPost("EXDesire.ashx",
					"addDesireRelation", hashMap, array);

		} else {
			showLoading(102);
		}

	}
	
	/**
	 * Works like the list screen's state switch but toggles the detail layout. Retries of 102 and
	 * 103 call initData.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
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
	
		default:
			break;
		}
	}
	
	

	

	/**
	 * Sets the title on every call. The body "D_Id=<id>" is encrypted before posting. When offline
	 * this shows the load-failure view, not the network-error view.
	 */
	private void initData() {
		initBaseData("心愿详情", this);
		String d_id= d_idString;
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			String STEXTValue = "D_Id=" + d_id;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXDesire.ashx",
					"getDesireDetails", STEXTValue);
		} else {
			showLoading(103);
		}

	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
// Shows the layout first, and later branches may replace it with the failure view.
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
						// Empties the shared list on every successful reply, whichever action it
						// answers.
						ShoppingCanst.desirelist.clear();
						if (action.equals("addDesireRelation")) {
							
								AlertDialog.Builder builder = new AlertDialog.Builder(
									new ContextThemeWrapper(DesireDetails.this,
											android.R.style.Theme_Holo_Light));
							builder.setTitle("提示")
									.setMessage("您已认领成功，请去我认领的心愿查看")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog, int id) {
													// 确定
													dialog.dismiss();
													ToActivityUtil.toNextActivity(DesireDetails.this, MyDesire.class);
	
												}
											}).setNegativeButton("取消", null)
									.show();
							builder.setCancelable(false);
							// Reloads the details right after a claim, so Status and the button
							// reflect the new state.
							initData();
							
							
						} else {
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							// Only the first element of RspMsg is read.
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);
							String M_NickName = jsonObj.getString("M_NickName");
							String D_Title = jsonObj.getString("D_Title");
							String D_Content = jsonObj.getString("D_Content");
							// Only the first 10 characters of D_Time are kept.
							String D_Time = jsonObj.getString("D_Time").substring(
									0, 10);
						
							Status = jsonObj.getString("Status");
							D_Phone = jsonObj.getString("D_Phone");
							d.setmNickname(M_NickName);
							d.setdTitle(D_Title);
							d.setdPhone(D_Phone);
							d.setdTime(D_Time);
							d.setdContent(D_Content);
							// Only Status "1" leaves the claim button clickable. Any other value
							// disables it and turns it gray.
							if (Status.equals("1")) {
								getDesire.setEnabled(true);
								getDesire.setBackgroundResource(R.color.darkbule);
							} else {
								getDesire.setEnabled(false);
								getDesire.setBackgroundResource(R.color.gray);
							}
	
							title.setText(d.getdTitle());
							content.setText(d.getdContent());
							time.setText(d.getdTime());
							nickname.setText(d.getmNickname());
	
						}
						break;
					case "000010":
						// Already claimed, so the button is disabled and grayed.
						getDesire.setEnabled(false);
						getDesire.setBackgroundResource(R.color.gray);
						SPUtil.showMsg(DesireDetails.this, "您已认领过，不能重复认领");
	
						break;
					case "000008":
						
						// For the user's own wish the button is only grayed, and its enabled state
						// is left unchanged.
						getDesire.setBackgroundResource(R.color.gray);
						SPUtil.showMsg(DesireDetails.this, "无法认领自己的心愿");
	
						break;
	
					default:
						// Unknown codes, like parse failures, show the failure view with a retry.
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
		

	}

	@Override
	public void throwException(HttpException ex, String message) {
		showLoading(103);
	}

	

}
