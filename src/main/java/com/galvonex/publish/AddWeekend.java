/*
 * Lets a user fill in a weekend activity form and publish it to a server. onCreate loads the
 * stored phone number and the district, then initView binds the fields, prefills the phone and
 * wires the street and day pickers, which keep the chosen indexes in ZoneNum and TimeNum. The
 * publish button runs initData, which validates the input and then builds, encrypts and posts a
 * form-style body. The reply comes back in getIOAuthCallBackRequest, which closes the screen on
 * success.
 */
package com.galvonex.publish;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

public class AddWeekend extends BaseActivity {

	private Dialog dialog = null;

	/**
	 * Set once from a string resource in onCreate; it decides which street list the road picker
	 * offers and what the road text shows first.
	 */
	private String M_district;// 区域
	private String Zone; // 所属地区
	private String Time;
	/**
	 * ZoneNum and TimeNum are the indexes sent to the server, not the labels; both start at 0, so
	 * a picker the user never opens submits the first entry of its list.
	 */
	private int ZoneNum;
	private int TimeNum;

	private SPUtil sp_remenber;
	private String m_phone;// 手机号码

	private EditText title,content;
	private TextView road,time;
	private EditText people,address,phone;//活动人数，集合地址，联系电话
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_weekend);
		// initView must run after m_phone and M_district are set, because it reads both to prefill
		// the phone field and choose the street list.
		sp_remenber = new SPUtil(this, "Remenber", 0);
		m_phone = sp_remenber.get("M_Phone");
		M_district = getString(R.string.yinzhou);
		initView();

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Back asks for confirmation: the positive button leaves through setDialog and the
				// negative one only closes the dialog; setCancelable(false) stops a tap outside or
				// the back key from dismissing it.
				dialog = BaseAlertDialog.createNormaltDialog(
						AddWeekend.this, "提示", "放弃将不保存编辑内容", "放弃编辑", "继续编辑",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								setDialog();

							}
						},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						});

				dialog.show();
				dialog.setCancelable(false);
			}
		});
		txtTitle.setText("活动心愿");


	}


	private void initView() {
		initBaseView();
		road = (TextView) findViewById(R.id.weekend_road);
		// The preset text is the first entry of the matching street array, which agrees with
		// ZoneNum's default of 0.
		if (M_district.equals("镇海区")) {
			road.setText("招宝山街道");
		} else if (M_district.equals("鄞州区")) {
			road.setText("下应街道");
		}
		
		time = (TextView) findViewById(R.id.weekend_time);
		
		title = (EditText) findViewById(R.id.edit_transaction_title);
		content = (EditText) findViewById(R.id.edit_transaction_content);
		content.setHint("补充一下您具体的活动以及地点等等");
		title.setHint("一句话描述一下您的周末活动");
		people=(EditText) findViewById(R.id.weekend_people);
		address=(EditText) findViewById(R.id.weekend_address);
		phone=(EditText) findViewById(R.id.weekend_phone);
		phone.setText(m_phone);
		btn=(Button) findViewById(R.id.weekend_publish);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
		road.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mDialog = new Dialog(AddWeekend.this);
				final String[] roads1 = { "招宝山街道", "蛟川街道", "骆驼街道", "庄市街道",
						"贵驷街道", "澥浦镇", "九龙湖镇" };
				final String[] roads2 = { "下应街道", "潘火街道", "中河街道",
						"钟公庙街道", "首南街道", "东郊街道", "福明街道", "白鹤街道",
						"百丈街道", "东胜街道", "明楼街道", "东柳街道", "梅墟街道",
						"新明街道", "瞻岐镇", "咸祥镇", "塘溪镇", "东吴镇", "五乡镇",
						"邱隘镇", "云龙镇", "横溪镇","姜山镇","东钱湖镇"};
				// The third listener fires on each item tap and stores the index and the label at
				// once, so the confirm listener has nothing left to do.
				if (M_district.equals("镇海区")) {
					mDialog = BaseAlertDialog.createRadioDialog(
							AddWeekend.this, "街道", roads1, "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									ZoneNum = arg1;
									Zone = roads1[arg1];
									road.setText(Zone);

								}
							});
				} else if (M_district.equals("鄞州区")) {
					mDialog = BaseAlertDialog.createRadioDialog(
							AddWeekend.this, "街道", roads2, "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									ZoneNum = arg1;
									Zone = roads2[arg1];
									road.setText(Zone);

								}
							});
				}

				mDialog.show();
				mDialog.setCancelable(false);

			}
		});

		time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog = new Dialog(AddWeekend.this);
				// TimeNum ends up 0 for the first entry and 1 for the second.
				final String[] times={"周六","周日"};
				mDialog = BaseAlertDialog.createRadioDialog(
						AddWeekend.this, "时间", times, "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								TimeNum = arg1;
								Time = times[arg1];
								time.setText(Time);

							}
						});
				mDialog.show();
				mDialog.setCancelable(false);
				
			}
		});
	}

	private void initData() {
		// weekend_title,weekend_content,weekend_zone,weekend_address,weekend_time,weekend_num,weekend_phone,M_Id
		String Title=title.getText().toString().trim();
		String Content=content.getText().toString().trim();
		String Address=address.getText().toString().trim();
		String Phone=phone.getText().toString().trim();
		String Num=people.getText().toString().trim();
		// Every text field must be non-empty after trimming, and only then is the phone checked
		// with AppUtil.isMobileNO; nothing is sent unless both checks pass.
		if (Title.equals("")||Content.equals("")||Address.equals("")||Phone.equals("")||Num.equals("")) {
			SPUtil.showMsg(this, "请填写完整");
		}else {
			if (!AppUtil.isMobileNO(Phone)) {
				SPUtil.showMsg(this, "手机格式不正确");
			}else {
				showRequestDialog();
				// Title, content and address go through Uri.encode so that an & or = typed in them
				// cannot split the fields, while Num and Phone go in as typed. For example,
				// ZoneNum 2 and TimeNum 1 produce "weekend_zone=2" and "weekend_time=1".
				String STEXTValue ="weekend_title="+Uri.encode(Title)+"&weekend_content="+Uri.encode(Content)+"&weekend_zone="+ZoneNum+"&weekend_address="+Uri.encode(Address)+"&weekend_time="+TimeNum+"&weekend_num="+Num+"&weekend_phone="+Phone+"&M_Id="+MID;
				// The whole body is encrypted before posting, and the reply is decrypted with
				// EncryptUtil.decryptSecret in getIOAuthCallBackRequest.
				STEXTValue=EncryptUtil.requestSecret(STEXTValue);
				XUtilsPost xUtilsPost = XUtilsPost.getInstance(this);
				// This activity is registered as both the response and the exception callback, so
				// the server reply arrives in getIOAuthCallBackRequest.
				xUtilsPost.setOnIOAuthCallBackRequest(this);
				xUtilsPost.setOnExceptionCallBack(this);
				xUtilsPost.doPostRequest("EXWeekendRendezvous.ashx", "addWeekendRendezvousInfo", STEXTValue);
			}
		}
	}
	/**
	 * 解析网络返回数据
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// mDialog is dismissed before decoding, so it closes whether or not the reply can be read.
		mDialog.dismiss();

		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// An "ABNORMAL" result from decryptSecret is treated as unreadable and is only logged.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject json_in = new JSONObject(resultStr);
				String RspCod = json_in.getString("RspCod");

				// Only RspCod "000000" does anything: it shows a message and finishes. Any other
				// code, and any exception while decoding or reading the JSON, leaves the form open
				// with no message.
				switch (RspCod) {
				case "000000":
					SPUtil.showMsg(this, "发布成功");
					finish();
					break;

				default:
					break;
				}

			}
		} catch (Exception e) {
		}
	}
	/**
	 *  activity 结束动画效果
	 */
	protected void setDialog() {
		// The slide transition is set right after finish so that it applies to this closing.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
