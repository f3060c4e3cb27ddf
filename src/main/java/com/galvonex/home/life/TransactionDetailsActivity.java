/*
 * Shows the details of one posted trade item. initData checks the network and posts the item id
 * taken from the launching intent. getIOAuthCallBackRequest decrypts the reply, fills the shared
 * transactionInfo and calls setData to fill the views. showLoading switches between the content
 * layout and the error hint view by a state code, and its retry actions run initData again. After
 * setData, a pre-draw listener compares the heights of a short copy and a long copy of the
 * description to decide whether to show the toggle button. onClick then flips between the two
 * copies, opens the order screen or opens the dialer.
 */
package com.galvonex.home.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.TransactionInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.PayActivityOrders;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.publish.AddTransaction;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TransactionDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image;
    private TextView tTitle;
    private TextView tPrice;
    private TextView typeNameTxt;
    private TextView
    tTime;
    private TextView tCount;
    private TextView oldNewTxt;
    private TextView nickNameTxt;
    private TextView phoneTxt;
    private TextView qqTxt;
    private String M_district;
    /**
     * Base address for the item image; setData appends the item's image name to it to build the
     * full request address.
     */
    private String URL;
    /**
     * Created fresh in initData before each request and filled field by field in the callback;
     * setData and onClick read from it afterwards.
     */
    private TransactionInfo transactionInfo;

	private LinearLayout addLayout, phoneView,layout;
	private LinearLayout submit;
	private View publisher_view;

	private TextView txtLong;
    private TextView txtShort;

    private FrameLayout fl_desc;

    private Button btn_more;
    //是否初始化标识
    private boolean isInit = false;
    //长字短字 标识
    private boolean isShowShortText = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_details_activity);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
        // initView must run before initData, because initData and showLoading use the views it
        // looks up.
        initView();
        initData();

    }

    /**
     * 初始化数据， 网络数据从网络上获取，其他资源从intent里面获取
     */
    private void initData() {
    	
        // Without a connection no request is sent, and state 102 shows the network error, whose
        // retry runs initData again.
        if(NetWorkCenter.isNetworkConnected(this)){
        transactionInfo = new TransactionInfo();

        Intent intent = getIntent();

        String tid = intent.getStringExtra("t_Id");
        String type = intent.getStringExtra("type");
        initBaseData("详情", this);
        // Type "2" shows the add button, which opens the order screen, and hides the phone button.
        if(type.equals("2")){
        	addLayout.setVisibility(View.VISIBLE);
        	phoneView.setVisibility(View.GONE);
        }
        // The loading state hides the content layout until the callback shows it again.
        showLoading(104);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t_Id", tid);
        doPost("EXTransactions.ashx", "getTransactionDetailsByType", map);
        }else{
        	showLoading(102);
        }
    }

    private void initView() {
        initBaseView();
        addLayout = (LinearLayout) super.findViewById(R.id.t_add_Btn);
        phoneView = (LinearLayout) super.findViewById(R.id.t_phone_Btn);
        publisher_view  = super.findViewById(R.id.publisher_view);
        submit = (LinearLayout)super.findViewById(R.id.submit_layout);
        addLayout.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        submit.setOnClickListener(this);
        image = (ImageView) super.findViewById(R.id.t_image);
        tTitle = (TextView) super.findViewById(R.id.t_title);
        tPrice = (TextView) super.findViewById(R.id.t_price);
        tTime = (TextView) super.findViewById(R.id.t_time);
        tCount = (TextView) super.findViewById(R.id.t_count);
        oldNewTxt = (TextView) super.findViewById(R.id.oldNew_txt);
        typeNameTxt = (TextView) super.findViewById(R.id.typeName_txt);
        nickNameTxt = (TextView) super.findViewById(R.id.nickName_txt);
        phoneTxt = (TextView) super.findViewById(R.id.phone_txt);
        qqTxt = (TextView) super.findViewById(R.id.qq_txt);
        txtLong = (TextView) findViewById(R.id.policy_detail_longtv);
        txtShort = (TextView) findViewById(R.id.policy_detail_shorttv);
        fl_desc = (FrameLayout) findViewById(R.id.fl_desc);
        btn_more = (Button) findViewById(R.id.policy_detail_btnmore);
        btn_more.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    /**
     * Both the hint view and the content layout are hidden first, so only code 101 ends with the
     * content visible. Codes 102 and 103 register a retry that sets the loading state and runs
     * initData again. Any other code leaves both views hidden.
     */
    private void showLoading(int state){
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (state){
			// 显示内容
			case 101:
				mErrorHintView.hideLoading();
                layout.setVisibility(View.VISIBLE);
				break;
			// 网络错误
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
			// 加载失败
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
			// 加载中
			case 104:
				mErrorHintView.loadingData();
				break;
			// 无数据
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
        // The content is shown before parsing, and any failure below replaces it with the
        // load-failure view. A decrypted "ABNORMAL" only prints a message and leaves the content
        // showing.
        showLoading(101);
        try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject obj = new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				// Only the code "000000" fills the item; any other code shows the failure state.
				// Every field is read with getInt or getString, which throw on a missing key, so
				// the catch below also turns that case into the failure state.
				switch (RspCod) {
				case ("000000"):
					JSONObject jsonObj = obj.getJSONObject("RspMsg");
					transactionInfo.setT_Id(jsonObj.getInt("T_Id"));
					transactionInfo.setM_NickName(jsonObj.getString("NickName"));
					transactionInfo.setT_Title(jsonObj.getString("T_Title"));
					transactionInfo.setTt_Name(jsonObj.getString("Tt_Name"));
					transactionInfo.setT_Content(jsonObj.getString("T_Content"));
					transactionInfo.setT_Price(jsonObj.getString("T_Price"));
					// The time is passed through AppUtil.formatDate before it is stored; setData
					// later swaps its 'T' separator for a space.
					transactionInfo.setT_Time(AppUtil.formatDate(jsonObj.getString("T_Time")));
					transactionInfo.setT_ImageNames(jsonObj.getString("T_ImageNames"));
					transactionInfo.setT_OldorNew(jsonObj.getString("T_OldorNew"));
					transactionInfo.setT_Type(jsonObj.getString("T_Type"));
					transactionInfo.setT_Phone(jsonObj.getString("T_Phone"));
					transactionInfo.setT_qq(jsonObj.getString("T_qq"));
					transactionInfo.setRemark(jsonObj.getString("Remark"));
					transactionInfo.setT_Isreport(jsonObj.getString("T_Isreport"));
					transactionInfo.setT_ClickCount(jsonObj.getString("T_ClickCount"));
					setData();
					break;

				default:
					showLoading(103);
					break;
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
    }

    /**
     * Fills every view from transactionInfo, so it must run only after the callback has set all of
     * its fields.
     */
    private void setData() {
        // The app's one request queue loads the image, into a new image cache on each call, so
        // the image is not shared with other screens.
        ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
        // The same placeholder drawable is used both while the image loads and when it fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(image,
                R.drawable.image_loss, R.drawable.image_loss);
        imageLoader.get(URL + transactionInfo.getT_ImageNames(), listener);
        tCount.setText(getResources().getString(R.string.click_count_str_s)+ 
        		transactionInfo.getT_ClickCount()+ getResources().getString(R.string.click_count_str_e));
        tTitle.setText(transactionInfo.getT_Title());
        tPrice.setText("参考价值:"+transactionInfo.getT_Price());
        // Replacing 'T' with a space turns the date-time separator of the stored time into a plain
        // space for display.
        tTime.setText(transactionInfo.getT_Time().replace('T', ' '));
        // The old/new value is parsed as an integer and used as an index into
        // AddTransaction.oldNewItem. For example, "0" selects the first entry of that array.
        oldNewTxt.setText(AddTransaction.oldNewItem[Integer.valueOf(transactionInfo.getT_OldorNew())]);
        typeNameTxt.setText(transactionInfo.getTt_Name());
        phoneTxt.setText(transactionInfo.getT_Phone());
        qqTxt.setText(transactionInfo.getT_qq());
        nickNameTxt.setText(transactionInfo.getM_NickName());
        //设置文本
        txtLong.setText(transactionInfo.getT_Content());
        // Both views hold the same text. mesureDescription later picks which one stays visible by
        // comparing their measured heights.
        txtShort.setText(transactionInfo.getT_Content());
        //通过监听显示查看更多详情按钮
        ViewTreeObserver vto = fl_desc.getViewTreeObserver();
        // The listener stays registered and runs before every draw. isInit limits the measurement
        // to the first draw, when layout has already given both views their heights.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isInit){
                    if (mesureDescription(txtShort,txtLong)){
                        btn_more.setVisibility(View.VISIBLE);
                    }
                   isInit = true;
                }
                // Returning true lets the draw go ahead.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.policy_detail_btnmore:
                // isShowShortText starts as true, so the first press shows the long text. The
                // button label and the flag then flip together on each press.
                if (isShowShortText) {
                    txtShort.setVisibility(View.GONE);
                    txtLong.setVisibility(View.VISIBLE);
                }else{
                    txtShort.setVisibility(View.VISIBLE);
                    txtLong.setVisibility(View.GONE);
                }
                toogleMoreButton(btn_more);
                isShowShortText = !isShowShortText;
                break;
			case R.id.t_add_Btn:
				// The order screen receives the title, the price, the id as text and an empty
				// TYPE.
				ToActivityUtil.toNextActivity(this, PayActivityOrders.class,
						new String[][]{{"title", transactionInfo.getT_Title()}, {"price", transactionInfo.getT_Price()},
								{"id", transactionInfo.getT_Id() + ""}, {"TYPE", ""}});
				break;
			case R.id.submit_layout:
				// ACTION_DIAL opens the dialer with the poster's number filled in but does not
				// place the call; this screen then finishes.
				Intent intent =  new Intent("android.intent.action.DIAL",Uri.parse("tel:"+transactionInfo.getT_Phone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;

			default:
				break;
		}
    }

    /**
     * Returns true when the long copy is taller than the short one; in that case the short copy is
     * shown and the caller reveals the button. Otherwise only the long copy is shown. For example,
     * heights of 120 and 60 give true, while 60 and 60 give false.
     */
    private boolean mesureDescription(TextView shortView,TextView longView) {
        boolean result = false;
        int shortHeight = shortView.getHeight();
        int longHeight = longView.getHeight();
        if (longHeight > shortHeight) {
            shortView.setVisibility(View.VISIBLE);
            longView.setVisibility(View.GONE);
            result = true;
        } else {
            shortView.setVisibility(View.GONE);
            longView.setVisibility(View.VISIBLE);
        }
        return result;
    }
    private void toogleMoreButton(Button btn){
        // The label is switched by comparing the current text with the "more" string. Any other
        // text, including the "less" string, becomes the "more" string.
        String text = (String)btn.getText();
        String moreText="查看详情";
        String lessText="收起";
        if (moreText.equals(text)){
            btn.setText(lessText);
        }else{
            btn.setText(moreText);
        }
    }

}
