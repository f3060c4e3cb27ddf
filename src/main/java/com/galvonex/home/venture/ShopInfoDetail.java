/*
 * Shows one shop's details: onCreate reads the shop id, looks up the views, then getData posts a
 * getDetailInfo request to EXShops.ashx. A reply comes to getIOAuthCallBackRequest, which decrypts
 * it, fills the text fields and loads the picture, and an HTTP error comes to throwException.
 * showLoading switches between the content layout and the error-hint states, and its retry
 * listeners call getData again. initView must run before getData, because showLoading and both
 * callbacks use the views it finds.
 */
package com.galvonex.home.venture;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInfoDetail extends BaseActivity
{
    /**
     * Holds the shop details; showLoading hides it in every state except 101.
     */
    private LinearLayout layout;

    private Button into, apply;
    private RelativeLayout layout1;

    private ImageView img;
    private TextView name, address, time, phone, content, clickcount;
    private String M_district = "";
    /**
     * Base address that the shop's picture path is appended to; onCreate sets it before any
     * request is made.
     */
    private String URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shopinfo);
        M_district = getString(R.string.yinzhou);
        URL = SystemConst.UPDATE_URL_yz;
        // Read before getData so that the request carries this id; a missing extra leaves it null.
        S_ID = getIntent().getStringExtra("s_Id");

        initView();
        getData();

    }

    private String S_ID;

    private void getData()
    {
        // Sets the header title on every call, including retries from the error views.
        initBaseData("店铺介绍", this);
        if (NetWorkCenter.isNetworkConnected(this))
        {
            showLoading(104);
            HashMap<String, String> hashmap = new HashMap<String, String>();
            String[] array = new String[] { "GID", "TYPE" };
            hashmap.put("GID", S_ID);
            hashmap.put("TYPE", "0");
            doPost("EXShops.ashx", "getDetailInfo", hashmap, array);

        }
        else
        {
            // With no connection no request is sent; the 102 state shows the network error with a
            // retry.
            showLoading(102);
        }

    }

    private void initView()
    {
        initBaseView();
        layout = (LinearLayout) findViewById(R.id.myshopinfo_layout);
        into = (Button) findViewById(R.id.myshopinfo_into);
        // Opens the shop's goods list and passes on the same s_Id extra this screen was started
        // with.
        into.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ToActivityUtil.toNextActivity(ShopInfoDetail.this, ShopGoods.class,
                        new String[][] { { "s_Id", getIntent().getStringExtra("s_Id") } });
            }
        });
        apply = (Button) findViewById(R.id.myshopinfo_apply);
        // The apply button and the shopinfo_layout block are hidden here, and no code in this
        // class shows them again.
        apply.setVisibility(View.GONE);
        layout1 = (RelativeLayout) findViewById(R.id.shopinfo_layout);
        layout1.setVisibility(View.GONE);
        img = (ImageView) findViewById(R.id.myshopinfo_img);
        name = (TextView) findViewById(R.id.myshopinfo_name);
        address = (TextView) findViewById(R.id.myshopinfo_address);
        time = (TextView) findViewById(R.id.myshopinfo_time);
        phone = (TextView) findViewById(R.id.myshopinfo_phone);
        content = (TextView) findViewById(R.id.myshopinfo_content);
        clickcount = (TextView) findViewById(R.id.myshopinfo_clickcount);

    }

    /**
     * Switches the screen by code: 101 content, 102 network error, 103 load failure, 104 loading,
     * 105 no data. The hint view and the content layout are both hidden first, so only the chosen
     * state's views come back, and an unknown code leaves both hidden.
     */
    private void showLoading(int action)
    {
        mErrorHintView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        switch (action)
        {
        case 101:
            mErrorHintView.hideLoading();
            layout.setVisibility(View.VISIBLE);
            break;
        case 102:
            mErrorHintView.hideLoading();
            // Retry shows the loading state and sends the request again through getData.
            mErrorHintView.netError(new ErrorHintView.OperateListener()
            {

                @Override
                public void operate()
                {
                    showLoading(104);
                    getData();

                }
            });
            break;
        case 103:
            mErrorHintView.hideLoading();
            mErrorHintView.loadFailure(new ErrorHintView.OperateListener()
            {

                @Override
                public void operate()
                {
                    showLoading(104);
                    getData();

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

    @Override
    public void throwException(HttpException arg0, String arg1)
    {
        // Any HTTP failure shows the load-failure view, whose retry sends the request again.
        showLoading(103);

    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action)
    {
        // The content layout is shown before parsing. A later failure replaces it with the 103
        // view, but the ABNORMAL branch leaves it shown with the fields unfilled.
        showLoading(101);
        try
        {
            String strResult = EncryptUtil.decryptSecret(result);
            if (strResult.equals("ABNORMAL"))
            {
                System.out.println("解析失败");
            }
            else
            {
                try
                {
                    JSONObject obj = new JSONObject(strResult);
                    // 000000 is the only success code; any other value, or a missing RspCod key,
                    // ends in the 103 view.
                    String RspCod = obj.getString("RspCod");
                    switch (RspCod)
                    {
                    case "000000":
                        JSONArray jsonArray = obj.getJSONArray("RspMsg");
                        into.setVisibility(View.VISIBLE);
                        // Only the first entry of RspMsg is used; an empty array throws and is
                        // caught as a load failure.
                        JSONObject jsonObj = (JSONObject) jsonArray.get(0);

                        String S_Name = jsonObj.getString("S_Name");
                        String S_Content = jsonObj.getString("S_Content");
                        String S_Time = jsonObj.getString("S_Time");
                        // Keeps the first eight characters. A shorter value throws before any
                        // field is filled, so the 103 view is shown.
                        S_Time = S_Time.substring(0, 8);
                        String S_Addres = jsonObj.getString("S_Addres");
                        String S_Phone = jsonObj.getString("S_Phone");
                        String S_Pic = jsonObj.getString("S_Pic");
                        String S_CilckCount = jsonObj.getString("S_CilckCount");

                        name.setText(S_Name);
                        address.setText(S_Addres);
                        time.setText(S_Time);
                        // For a count of 12 this reads 已有12人浏览.
                        clickcount.setText("已有" + S_CilckCount + "人浏览");
                        phone.setText(S_Phone);

                        content.setText(S_Content);

                        // Each successful reply builds a new cache, so images are not shared
                        // across loads. The app's one queue loads them.
                        ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
                        // The image_loss drawable is shown while the picture loads and also if
                        // loading fails.
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.image_loss, R.drawable.image_loss);
                        // The address is URL followed directly by the S_Pic path, with no
                        // separator added.
                        imageLoader.get(URL + S_Pic, listener);
                        break;

                    default:
                        showLoading(103);
                        break;
                    }
                } catch (Exception e)
                {
                    showLoading(103);
                }
            }
        } catch (Exception e)
        {
            showLoading(103);
        }
    }
}
