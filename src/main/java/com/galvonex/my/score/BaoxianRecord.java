/*
 * Shows the details of one insurance order named by the "pd_id" intent extra. initData posts pd_id
 * with doPost when a network is available. getIOAuthCallBackRequest overrides the base activity's
 * callback: it decrypts the result string, parses the JSON and fills the labels. It also keeps the
 * price, numbers, product name, policy number and validate code in fields, so the two click
 * listeners can forward them to OccupationPay and BaoxianPDF. showLoading switches between the
 * content and the hint view's loading, error and retry states.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class BaoxianRecord extends BaseActivity {

	private String pd_id,policyNo,validateCode;
	private TextView policyHolderName,policyHolderPhone,policyHolderIdNum,
	insuredPersonName,insuredPersonType,insuredPersonIdNum,order,applyPolicyNo,
	noticeNo,productType,beginTime,endTime,price,status,rebate,pdfOnclick;
	private LinearLayout paylayout,layout;
	private ImageView arrow;
	/**
	 * Raw values from the first RspMsg entry, kept for the pay screen; each stays null until a
	 * "000000" response has been parsed.
	 */
	private String Price,NoticeNo,ApplyPolicyNo,ProductName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_baoxian);
		// Read before initData, which sends it as the only request parameter; a missing extra puts
		// null into the map.
		pd_id=getIntent().getStringExtra("pd_id");
		initView();
		initData();
	}
	private void initView() {
		initBaseView();
		paylayout=(LinearLayout) findViewById(R.id.baoxian_pay);
		arrow=(ImageView) findViewById(R.id.baoxian_arrow);
		policyHolderName=(TextView) findViewById(R.id.baoxian_holderName);
		policyHolderPhone=(TextView) findViewById(R.id.baoxian_holderPhone);
		policyHolderIdNum=(TextView) findViewById(R.id.baoxian_holderIdnum);
		insuredPersonName=(TextView) findViewById(R.id.baoxian_insuredName);
		insuredPersonType=(TextView) findViewById(R.id.baoxian_insuredPhone);
		insuredPersonIdNum=(TextView) findViewById(R.id.baoxian_insuredIdnum);
		order=(TextView) findViewById(R.id.baoxian_order);
		beginTime=(TextView) findViewById(R.id.baoxian_beginTime);
		endTime=(TextView) findViewById(R.id.baoxian_endTime);
		price=(TextView) findViewById(R.id.baoxian_price);
		rebate=(TextView) findViewById(R.id.baoxian_rebate);
		applyPolicyNo=(TextView) findViewById(R.id.baoxian_applyPolicyNo);
		noticeNo=(TextView) findViewById(R.id.baoxian_noticeNo);
		productType=(TextView) findViewById(R.id.baoxian_prductType);
		status=(TextView) findViewById(R.id.baoxian_status);
		paylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The values are whatever the last successful response left in the fields, so a
				// click before that forwards nulls.
				ToActivityUtil.toNextActivity(BaoxianRecord.this, 
						OccupationPay.class, new String[][]{{"Price",Price},{"NoticeNo",NoticeNo},
						{"ApplyPolicyNo",ApplyPolicyNo},{"ProductName",ProductName}});
			}
		});
		pdfOnclick=(TextView) findViewById(R.id.baoxian_pdf);
		pdfOnclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToActivityUtil.toNextActivity(BaoxianRecord.this, 
						BaoxianPDF.class, new String[][]{{"policyNo",policyNo},{"validateCode",validateCode}});
			}
		});
		layout=(LinearLayout) findViewById(R.id.layout);
	}
	/**
	 * 等待框
	 * @param loadingView
	 */
	private void showLoading(int loadingView) {
		// Both the hint view and the content are hidden first, so each code starts from the same
		// state: 101 content, 102 network error, 103 load failure, 104 loading, 105 no data; any
		// other value leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (loadingView) {
		case 101:
			//停止动画
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			//停止动画
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// Retry puts the hint view into its loading state and reruns initData, which
					// checks the network again.
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:
			//停止动画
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
	public void getIOAuthCallBackRequest(String Result, String netStatus) {
		// Content is shown before parsing; any later failure replaces it with the load-failure
		// view through showLoading(103).
		showLoading(101);
		try{
			String js = EncryptUtil.decryptSecret(Result);
			if (js.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj=new JSONObject(js);
					String RspCod=obj.getString("RspCod");
					main:switch (RspCod) {
					case "000000":
						// Only the first element of RspMsg is read; an empty array or a missing
						// key throws JSONException, which is caught below.
						JSONObject jsonObject=(JSONObject)obj.getJSONArray("RspMsg").get(0);
						Price=jsonObject.getString("io_price");
						NoticeNo=jsonObject.getString("noticeNo");
						ApplyPolicyNo=jsonObject.getString("applyPolicyNo");
						ProductName=jsonObject.getString("product_type");
						policyHolderName.setText("投保人："+jsonObject.getString("io_policyHolderName"));
						policyHolderPhone.setText(jsonObject.getString("io_phone"));
						policyHolderIdNum.setText("身份证号："+jsonObject.getString("io_policyHolderIDNum"));
						insuredPersonName.setText("被投保人："+jsonObject.getString("io_insuredPersonName"));
						insuredPersonType.setText(jsonObject.getString("o_occupationName"));
						insuredPersonIdNum.setText("身份证号："+jsonObject.getString("io_insuredPersonIDNum"));
						applyPolicyNo.setText(ApplyPolicyNo);
						noticeNo.setText(NoticeNo);
						productType.setText(jsonObject.getString("product_type"));
						// io_rebate is a fraction turned into a tenths discount: "0.85" becomes
						// 8.5 and is shown as "8.5折". A non-numeric value throws, so the labels
						// set above keep their text while the failure view is shown.
						String Rebate=jsonObject.getString("io_rebate");
						double r=Double.valueOf(Rebate);
						Rebate=String.valueOf(r*10);
						rebate.setText(Rebate+"折");
						price.setText("￥"+Price);
						order.setText(jsonObject.getString("io_order"));
						// Timestamps separate date and time with "T"; replacing it with a space
						// gives a readable form.
						beginTime.setText(jsonObject.getString("insuranceBeginTime").replace("T", " "));
						endTime.setText(jsonObject.getString("insuranceEndTime").replace("T", " "));
						// Status "1" marks an issued policy, so the pay row stops taking clicks
						// and the PDF link appears; any other value shows awaiting payment with
						// the pay row enabled.
						if (jsonObject.getString("io_status").equals("1")) {
							status.setText("承保成功");
							paylayout.setClickable(false);
							arrow.setVisibility(View.GONE);
							pdfOnclick.setVisibility(View.VISIBLE);
						} else {
							status.setText("等待支付");
							paylayout.setClickable(true);
							arrow.setVisibility(View.VISIBLE);
							pdfOnclick.setVisibility(View.GONE);
						}
						// Read last, so if any earlier getString throws, these keep their previous
						// values.
						policyNo=jsonObject.getString("policyNo");
						validateCode=jsonObject.getString("validateCode");
						break main;
					default:
						showLoading(103);
						break main;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}
		}catch(Exception e){
			showLoading(103);
		}
	}
	
	
	/*
	 * 联网获取数据
	 */
	private void initData() {
		initBaseData("投保详情",this);
		// Without a connection no request is sent, and the network-error view offers a retry.
		if (NetWorkCenter.isNetworkConnected(BaoxianRecord.this)) {
			showLoading(104);
			 HashMap<String, String> params = new HashMap<String, String>();
				params.put("pd_id", pd_id);
			doPost("EXInsuranceOrders.ashx","getInsuranceOrderBypdid",params);
		}else{
			showLoading(102);
		}
	}
}
