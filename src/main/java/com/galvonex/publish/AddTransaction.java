/*
 * Collects a second-hand item listing and posts it, encrypted, to addTransactionInfo; a reply code
 * of 000000 closes the screen. Two values are chosen outside the text boxes. The condition comes
 * from a radio dialog that stores its index in OldorNew. The category comes from
 * MyGoodsTypeActivity, whose result fills TtId and the shown name. The phone box starts with the
 * number saved in the "Remenber" preferences. The back button asks for confirmation before the
 * edits are thrown away.
 */
package com.galvonex.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.MyGoodsTypeActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

/**
 * 发布二手交换物品：标题、描述、参考价值、新旧程度、物品类别、联系电话、QQ、备注
 * "type" 为物品列表的类型（0 交换，1 交易，2 义卖），作为 T_Type 提交
 */
public class AddTransaction extends BaseActivity {

	/** 新旧程度，T_OldorNew 为其下标 */
	public static String[] oldNewItem = { "全新", "九成新", "八成新", "七成新及以下" };

	/** 物品类别选择的请求码，MyGoodsTypeActivity 以结果码 10 返回 "Id"、"Name" */
	private static final int REQUEST_GOODS_TYPE = 10;

	/**
	 * The discard confirmation, built anew on each tap of back.
	 */
	private Dialog dialog = null;

	private String type;// 物品列表类型
	private int OldorNew = 0;// 新旧程度下标，未选择时为“全新”
	private String TtId = "";// 物品类别id

	private SPUtil sp_remenber;
	private String m_phone;// 手机号码

	private EditText title, content, price, phone, qq, remark;
	private TextView oldNew, goodsType;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_transaction);
		sp_remenber = new SPUtil(this, "Remenber", Context.MODE_PRIVATE);
		// 预填登录时保存的手机号
		m_phone = sp_remenber.get("M_Phone");
		// Passed through unchanged as T_Type in the posted form.
		type = getIntent().getStringExtra("type");
		initView();

		// Set after initView, which runs initBaseView. From then on, back asks before leaving
		// instead of closing at once.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog = BaseAlertDialog.createNormaltDialog(
						AddTransaction.this, "提示", "放弃将不保存编辑内容", "放弃编辑", "继续编辑",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The "放弃编辑" button finishes through setDialog, using the same
								// slide-out animation as a successful publish.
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
				// Set after show(): tapping outside or pressing back no longer closes the dialog;
				// only its two buttons do.
				dialog.setCancelable(false);
			}
		});
		txtTitle.setText("二手交换");
	}

	private void initView() {
		initBaseView();
		title = (EditText) findViewById(R.id.edit_transaction_title);
		content = (EditText) findViewById(R.id.edit_transaction_content);
		title.setHint("一句话描述一下您的物品");
		content.setHint("补充一下物品的来源、使用情况等等");
		price = (EditText) findViewById(R.id.edit_transaction_price);
		oldNew = (TextView) findViewById(R.id.transaction_oldnew);
		// Shows index 0 until a choice is made, which matches the 0 posted if the condition dialog
		// is never opened.
		oldNew.setText(oldNewItem[OldorNew]);
		goodsType = (TextView) findViewById(R.id.transaction_goodstype);
		phone = (EditText) findViewById(R.id.edit_transaction_phone);
		phone.setText(m_phone);
		// 超过11位时号码显示为红色
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only recolours the text, e.g. a 12th digit turns it red. The number itself is
				// validated on publish.
				if (s.length() > 11) {
					phone.setTextColor(Color.RED);
				} else {
					phone.setTextColor(Color.BLACK);
				}
			}
		});
		qq = (EditText) findViewById(R.id.edit_transaction_qq);
		remark = (EditText) findViewById(R.id.edit_transaction_remark);
		btn = (Button) findViewById(R.id.transaction_publish);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		});

		oldNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog = BaseAlertDialog.createRadioDialog(
						AddTransaction.this, "新旧程度", oldNewItem, "确定", "取消",
						new DialogInterface.OnClickListener() {
							// The confirm button does nothing itself; the choice has already been
							// stored by the item listener below.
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
								// 提交的是下标 T_OldorNew
								OldorNew = arg1;
								// For example, tapping 八成新 gives arg1 = 2, so T_OldorNew=2 is
								// posted.
								oldNew.setText(oldNewItem[arg1]);
							}
						});
				mDialog.show();
				mDialog.setCancelable(false);
			}
		});

		goodsType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddTransaction.this,
						MyGoodsTypeActivity.class);
				// The request code is matched in onActivityResult, together with the list's result
				// code 10.
				startActivityForResult(intent, REQUEST_GOODS_TYPE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes and non-null data are required. Leaving the type list any other way keeps the
		// earlier category.
		if (requestCode == REQUEST_GOODS_TYPE && resultCode == 10 && data != null) {
			TtId = data.getStringExtra("Id");
			goodsType.setText(data.getStringExtra("Name"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 校验并提交；标题、描述、价值、类别、电话必填，QQ 与备注可空
	 */
	private void initData() {
		String Title = title.getText().toString().trim();
		String Content = content.getText().toString().trim();
		String Price = price.getText().toString().trim();
		String Phone = phone.getText().toString().trim();
		String QQ = qq.getText().toString().trim();
		String Remark = remark.getText().toString().trim();
		// Checks run in order: blank fields, then category, then phone format. Only the first
		// failure is shown.
		if (Title.equals("") || Content.equals("") || Price.equals("")
				|| Phone.equals("")) {
			SPUtil.showMsg(this, "请填写完整");
		} else if (TtId.equals("")) {
			SPUtil.showMsg(this, "请选择物品类别");
		} else if (!AppUtil.isMobileNO(Phone)) {
			SPUtil.showMsg(this, "手机格式不正确");
		} else {
			showRequestDialog();
			// Only the free-text fields (title, content, remark) are URI-encoded. Price, phone,
			// QQ, condition index, type and category id go in as they are.
			String STEXTValue = "MID=" + MID + "&T_Title=" + Uri.encode(Title)
					+ "&T_Content=" + Uri.encode(Content) + "&T_Price=" + Price
					+ "&T_OldorNew=" + OldorNew + "&T_Type=" + type
					+ "&Tt_Id=" + TtId + "&T_Phone=" + Phone + "&T_qq=" + QQ
					+ "&Remark=" + Uri.encode(Remark);
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			// Uses the shared instance, and points its callbacks at this activity before each
			// post.
			XUtilsPost xUtilsPost = XUtilsPost.getInstance(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXTransactions.ashx", "addTransactionInfo", STEXTValue);
		}
	}

	/**
	 * 解析网络返回数据
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// ABNORMAL means the reply could not be decrypted. The form stays open with its
			// contents.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject json_in = new JSONObject(resultStr);
				String RspCod = json_in.getString("RspCod");
				switch (RspCod) {
				case "000000":
					SPUtil.showMsg(this, "发布成功");
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a reply that is not JSON or lacks RspCod, shows this message
			// and keeps the form.
			SPUtil.showMsg(this, "服务器开小差了");
		}
	}

	@Override
	public void throwException(HttpException ex, String action) {
		// A network failure closes the progress dialog and leaves the form filled in, so the user
		// can retry.
		mDialog.dismiss();
		SPUtil.showMsg(this, getResources().getString(R.string.failure));
	}

	/**
	 *  activity 结束动画效果
	 */
	protected void setDialog() {
		// Used by the discard button; it leaves without saving anything.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
