/*
 * Loads and shows the details of one activity, whose id arrives as the "Ac_id" extra, and lets the
 * user open an order screen for it or expand its description. onCreate sets the image base URL and
 * finds the views, then initData calls getData, which posts the encrypted id.
 * getIOAuthCallBackRequest fills activityInfo and TYPE from the reply and calls setData to bind
 * them to the views. TYPE comes from the reply, not from the list screen, and it decides how the
 * price is labelled and is passed on to the order screen. The description sits in a short and a
 * long TextView, and a one-time pre-draw measurement decides whether the expand button appears.
 */
package com.galvonex.home.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.ActivityInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.PayActivityOrders;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

public class HometownDetailsActivity extends BaseActivity implements View.OnClickListener {
    private  Intent intent;
    /**
     * Stays "0" until a reply arrives, then holds the reply's At_Id as text.
     */
    private String TYPE = "0";
    private String M_district = "";//直辖县市
    /**
     * Base prefix; setData appends the image name to it unchanged.
     */
    private String URL = "";//跟图片+AC_IMAGE NAME拼接


    private ImageView image;
    private TextView txtLong;
    private TextView txtShort;
    private Button btn_more;
    private FrameLayout fl_desc;
    /**
     * Tracks which description view is visible, so each tap on the toggle reverses the last one.
     */
    private boolean isShowShortText = true;
    /**
     * Limits the pre-draw measurement to one run per activity instance.
     */
    private boolean isInit = false;
    private TextView h_title;
    private TextView h_time;
    private TextView h_clickcount;
    private TextView subscribe_count;
    private TextView priceTxtTag;
    private TextView price_txt;
    private TextView totalCount_txt;
    private TextView startTime_txt;
    private TextView endTime_txt;
    private LinearLayout add_Btn;
    private ActivityInfo activityInfo;

    private LinearLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hometown_details_activity);
        M_district = getString(R.string.yinzhou);

        URL = SystemConst.UPDATE_URL_yz;
        initView();
        initData();
    }

    //数据处理
    private void initData() {
        initBaseData(getResources().getString(R.string.details),this);

        activityInfo = new ActivityInfo();
        intent = getIntent();
        // A missing extra gives id 0, which is still sent to the server.
        int Ac_id = intent.getIntExtra("Ac_id",0);
        getData(Ac_id);
    }

    /**
     * 展示页面
     *
     */
    private void showLoading(int state) {
        // Both views are hidden first, so each state shows only what its own branch turns back on.
        mErrorHintView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        switch (state) {
            case 101: //加载成功
                mErrorHintView.hideLoading();
                layout.setVisibility(View.VISIBLE);
                break;
            case 102: //没有网络
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(104);
                        // Retry reruns initData, which replaces activityInfo and requests the same
                        // id from the intent again.
                        initData();
                    }
                });
                break;
            case 103: //加载失败
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(104);
                        initData();
                    }
                });
                break;
            case 104: //加载动画
                mErrorHintView.loadingData();
                break;
            case 105: //数据为空
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
        }

    }


    /**
     * 进入这个界面访问网络获取数据
     * 参数ac_id 点击进入的ID
     */
    private void getData(int ac_id) {
        if (NetWorkCenter.isNetworkConnected(HometownDetailsActivity.this)) {
            showLoading(104);
            // For example, id 42 gives "ID=42" before encryption; the reply is handled in
            // getIOAuthCallBackRequest.
            String STEXTValue = "ID=" + ac_id;
            STEXTValue = EncryptUtil.requestSecret(STEXTValue);
            XUtilsPost xUtilsPost = new XUtilsPost(HometownDetailsActivity.this);
            xUtilsPost.setOnIOAuthCallBackRequest(HometownDetailsActivity.this);
            xUtilsPost.setOnExceptionCallBack(HometownDetailsActivity.this);
            xUtilsPost.doPostRequest("EXActivity.ashx", "getActivityDetails", STEXTValue);
        } else {
            showLoading(102);
        }

    }
    /**
     * 初始化控件
     *
     */

    private void initView() {
        initBaseView();
        layout = (LinearLayout) findViewById(R.id.layout);

        priceTxtTag = (TextView) super.findViewById(R.id.price_txt_tag);
        add_Btn = (LinearLayout) super.findViewById(R.id.add_Btn);
        image = (ImageView) super.findViewById(R.id.image);
        h_title = (TextView) super.findViewById(R.id.h_title);
        h_time = (TextView) super.findViewById(R.id.h_time);
        h_clickcount = (TextView) super.findViewById(R.id.h_count);
        subscribe_count = (TextView) super.findViewById(R.id.subscribe_count);
        startTime_txt = (TextView) super.findViewById(R.id.startTime_txt);
        endTime_txt = (TextView) super.findViewById(R.id.endTime_txt);
        totalCount_txt = (TextView) super.findViewById(R.id.totalCount_txt);
        price_txt = (TextView) super.findViewById(R.id.price_txt);
        //活动详情部分
        txtLong = (TextView) findViewById(R.id.policy_detail_longtv);
        txtShort = (TextView) findViewById(R.id.policy_detail_shorttv);
        fl_desc = (FrameLayout) findViewById(R.id.fl_desc);
        btn_more = (Button) findViewById(R.id.policy_detail_btnmore);

        // Both buttons share onClick, which branches on the view id.
        btn_more.setOnClickListener(this);
        add_Btn.setOnClickListener(this);


    }
    /**
     * 监听单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_Btn:
                // Any id other than 88 opens the order screen with the title, the price, the id as
                // a string and TYPE.
                if (activityInfo.getAc_Id()!=88){
                    Intent intent = new Intent(HometownDetailsActivity.this,PayActivityOrders.class);
                    intent.putExtra("title",activityInfo.getAc_Title());
                    intent.putExtra("price",activityInfo.getAc_Price());
                    intent.putExtra("id","" + activityInfo.getAc_Id());
                    intent.putExtra("TYPE",TYPE);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                }
                // activity 88 falls through to the description toggle
            case R.id.policy_detail_btnmore:
                // Swaps which description view is visible, relabels the button, then flips the
                // flag so the next tap reverses it.
                if (isShowShortText) {
                    txtShort.setVisibility(View.GONE);
                    txtLong.setVisibility(View.VISIBLE);

                } else {
                    txtShort.setVisibility(View.VISIBLE);
                    txtLong.setVisibility(View.GONE);
                }
                toogleMoreButton(btn_more);
                isShowShortText = !isShowShortText;
                break;
            default:
                break;
        }
    }

    /**
     * 测量 两个 textView 真实的高度，根据lines()行数有多少进行操作
     *
     * @param shortView
     * @param longView
     * @return true 证明需要展开更多
     */
    private boolean mesureDescription(TextView shortView, TextView longView) {
        // Needs both views to have been laid out so their heights are real, which is why it is
        // called from a pre-draw listener. For example, short 120 px and long 300 px mean the text
        // is cut, so the short view stays shown and true is returned; equal heights show only the
        // long view and return false.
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

    //在“查看详情”和“收起”之间切换按钮文字
    private void toogleMoreButton(Button btn) {
        // The label is compared with the literal, so any label other than the "more" text becomes
        // that text, and the "more" text becomes the collapse text.
        String text = (String) btn.getText();
        String strMore = "查看详情";
        String strReset = "收起";
        if (strMore.equals(text)) {
            btn.setText(strReset);
        } else {
            btn.setText(strMore);
        }
    }

    /**
     * 从网络获取数据成功回调
     */
    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The layout is shown before parsing, and an unknown code or a missing field then swaps in
        // the failure view; unlike the list screen, there is no empty-data case here.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            if (resultStr.equals("ABNORMAL")) {
                //异常
                System.out.println("解析失败");
            } else {
                JSONObject obj = new JSONObject(resultStr);
                String RspCod = obj.getString("RspCod");
                switch (RspCod) {
                    case "000000":
                        // RspMsg is a single object here, not an array, and every key read is
                        // required, because getString and getInt throw when a key is absent.
                        JSONObject jsonObj = obj.getJSONObject("RspMsg");
                        activityInfo.setAc_Id(jsonObj.getInt("Ac_Id"));
                        activityInfo.setAc_Starttime(jsonObj.getString("Ac_Starttime"));
                        activityInfo.setAc_Endtime(jsonObj.getString("Ac_Endtime"));
                        activityInfo.setAc_Time(jsonObj.getString("Ac_Time"));
                        activityInfo.setAc_Title(jsonObj.getString("Ac_Title"));
                        activityInfo.setAc_Content(jsonObj.getString("Ac_Content"));
                        activityInfo.setAc_ImageName(jsonObj.getString("Ac_ImageName"));
                        activityInfo.setAc_Price(jsonObj.getString("Ac_Price"));
                        activityInfo.setAc_MinCount(jsonObj.getString("Ac_MinCount"));
                        activityInfo.setAc_Count(jsonObj.getString("Ac_Count"));
                        activityInfo.setCount(jsonObj.getString("Count"));
                        activityInfo.setAc_CilckCount(jsonObj.getString("Ac_CilckCount"));
                        // Must be set before setData, which reads TYPE to choose the price label.
                        TYPE = jsonObj.getInt("At_Id") + "";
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
     * 数据成功后绑定到view上去
     */
    private void setData() {
        // One Volley queue is shared by all loads, but a new memory cache is made on every load,
        // so images are not kept in memory between loads.
        ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
        // The same drawable serves as placeholder and error image, so a failed load looks like one
        // that is still pending.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(image,
                R.drawable.image_loss, R.drawable.image_loss);
        // The full image address is the base URL followed directly by the image name.
        imageLoader.get(URL+activityInfo.getAc_ImageName(), listener);
        h_title.setText(activityInfo.getAc_Title());
        h_time.setText(AppUtil.formatDate(activityInfo.getAc_Time()));
        h_clickcount.setText(getResources().getString(R.string.click_count_str_s)+activityInfo.getAc_CilckCount()+getResources().getString(R.string.click_count_str_e));
        subscribe_count.setText(activityInfo.getCount());
        startTime_txt.setText(AppUtil.formatDate(activityInfo.getAc_Starttime()));
        endTime_txt.setText(AppUtil.formatDate(activityInfo.getAc_Endtime()));
        totalCount_txt.setText(activityInfo.getAc_Count());
        // TYPE "1", "2" or "6" shows the price as money with the currency suffix, and "3", "4" or
        // "5" relabels it as points earned. Any other value, including the default "0", hides both
        // price views.
        if (TYPE.equals("1") || TYPE.equals("2") || TYPE.equals("6")) {
            price_txt.setText(activityInfo.getAc_Price()+ getResources().getString(R.string.yuan));
        } else if (TYPE.equals("4") || TYPE.equals("3") || TYPE.equals("5")) {
            priceTxtTag.setText("可得积分");
            price_txt.setText(activityInfo.getAc_Price()+"分");
        } else {
            price_txt.setVisibility(View.GONE);
            priceTxtTag.setVisibility(View.GONE);
        }
        // Both views get the same text. The measurement below compares their laid-out heights to
        // tell whether the short view cuts it off.
        txtLong.setText(activityInfo.getAc_Content());
        txtShort.setText(activityInfo.getAc_Content());
        final ViewTreeObserver vto = fl_desc.getViewTreeObserver();
        // The listener stays registered and runs before each draw, but isInit limits the
        // measurement to the first pass; returning true lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!isInit) {
                    if (mesureDescription(txtShort, txtLong)) {

                        // This is the only place the button is made visible; when the text fits,
                        // it keeps the visibility the layout gives it.
                        btn_more.setVisibility(View.VISIBLE);
                    }
                    isInit = true;
                }
                return true;
            }

        });
    }

}
