/*
 * Loads one record from the getTeamInfomation service with ID 2 and shows its name, context and
 * information text as the story-relay rules. onCreate finds the views, sets the title and calls
 * initData, which posts the request or shows the network-error view. getIOAuthCallBackRequest
 * decrypts the reply, maps RspCod to success, no-data or failure, and fills three TextViews from
 * the first RspMsg entry. showLoading toggles between the text layout and the error-hint view, and
 * its retry actions call initData again.
 */
package com.galvonex.home.life;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 故事接龙中的故事接龙规则
 *
 */
public class StoryrelayRule extends BaseActivity {
    /**
     * remark gets team_infomation, context gets team_context and name gets team_name.
     */
    private TextView remark, context, name;
    /**
     * Container shown only on success; every other state hides it.
     */
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psychology_teaminfo);
        // Must come before initData, because initData calls showLoading, which dereferences
        // layout.
        initView();
        initBaseData("故事接龙规则",this);
        initData();
    }

    private void initView() {
        initBaseView();
        remark = (TextView) findViewById(R.id.teaminfo_remark);
        name = (TextView) findViewById(R.id.teaminfo_name);
        context = (TextView) findViewById(R.id.teaminfo_context);
        layout = (RelativeLayout) findViewById(R.id.layout);

    }


    /**
     * Both views are hidden first. Then 101 shows the text layout, 104 loading, 103 failure, 102
     * network error and 105 no data. An unknown code leaves both hidden.
     */
    private void showLoading(int state) {
        mErrorHintView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        switch (state) {
            // 加载成功
            case 101:
                mErrorHintView.hideLoading();
                layout.setVisibility(View.VISIBLE);
                break;
            // 正在加载
            case 104:
                mErrorHintView.loadingData();
                break;
            // 加载失败
            case 103:
                mErrorHintView.hideLoading();
                mErrorHintView
                        .loadFailure(new ErrorHintView.OperateListener() {

                            @Override
                            public void operate() {
                                // Retry only reposts the request; the title and views set in
                                // onCreate stay as they are.
                                showLoading(104);
                                initData();
                            }
                        });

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
            // 无数据
            case 105:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
        }
    }

    private void initData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            String[] array = new String[]{"ID"};
            hashMap.put("ID", "2");
            doPost("EXTeamInfomation.ashx", "getTeamInfomation", hashMap,
                    array);
        } else
            showLoading(102);
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The layout is shown before parsing, so on the ABNORMAL marker it stays visible with
        // empty or earlier text and only a log line is printed.
        showLoading(101);
        try {
            result = EncryptUtil.decryptSecret(result);
            if (result.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String RspCod = obj.getString("RspCod");
                    // RspCod is first reduced to a small code: 000000 becomes 0 (fill the texts),
                    // 000009 becomes 1 (no data), and anything else becomes -1 (failure).
                    int code = 0;
                    switch (RspCod) {
                        case "000000":
                            code = 0;
                            break;
                        case "000009":
                            code = 1;
                            break;
                        default:
                            code = -1;
                            break;
                    }
                    switch (code) {
                        case 0: {
                            // Only the first entry is read. An empty RspMsg makes get(0) throw,
                            // and the inner catch turns that into the failure view.
                            JSONObject jsonObj = (JSONObject) obj.getJSONArray("RspMsg").get(0);
                            String team_name = jsonObj.getString("team_name");
                            name.setText(team_name);
                            String team_context = jsonObj
                                    .getString("team_context");
                            context.setText(team_context);
                            String team_infomation = jsonObj.getString("team_infomation");
                            remark.setText(team_infomation);
                            break;
                        }
                        case 1:
                            showLoading(105);
                            break;
                        default:
                            showLoading(103);
                            break;
                    }
                } catch (Exception e) {
                    // The inner catch covers JSON parsing and the outer one covers decryption;
                    // both show the failure view with its retry.
                    showLoading(103);
                }
            }
        } catch (Exception e) {
            showLoading(103);
        }

    }
}
