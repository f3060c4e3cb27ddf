/*
 * Shows the learner's study profile: nickname, total study time, score and level, fetched in one
 * request for the inherited MID. initData sets the title and either posts the request or shows the
 * no-network screen. getIOAuthCallBackRequest decrypts the reply, fills the text views and hands
 * Member_Id to sp.add, and throwException shows the failure screen. Three record rows each open
 * another activity, and showLoading switches between the content layout, the spinner and the error
 * views.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学习档案
 */
public class ESchoolInfo extends BaseActivity {
    private TextView nickname, grade, score, time;
    private LinearLayout readRecord, examRecord, checkinRecord;
    /**
     * Container for the profile content, made visible only by the 101 state of showLoading.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eschool_info);
        // initView must run first, because it assigns layout and the text views that initData and
        // the callback use.
        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        nickname = (TextView) findViewById(R.id.eschoolinfo_nickname);
        grade = (TextView) findViewById(R.id.eschoolinfo_grade);
        time = (TextView) findViewById(R.id.eschoolinfo_readTime);
        score = (TextView) findViewById(R.id.eschoolinfo_score);
        readRecord = (LinearLayout) findViewById(R.id.eschoolinfo_readRecord);
        readRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToActivityUtil.toNextActivity(ESchoolInfo.this, EschoolInfo_Read.class);
            }
        });
        examRecord = (LinearLayout) findViewById(R.id.eschoolinfo_examRecord);
        examRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToActivityUtil.toNextActivity(ESchoolInfo.this, ESchoolInfo_Exam.class);
            }
        });
        checkinRecord = (LinearLayout) findViewById(R.id.eschoolinfo_checkinRecord);
        checkinRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToActivityUtil.toNextActivity(ESchoolInfo.this, ESchoolTutorialRecord.class);
            }
        });
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    /**
     * Codes: 101 content, 102 no network, 103 failure, 104 loading, 105 no data. Both views are
     * hidden first, and an unknown code leaves them both hidden.
     */
    private void showLoading(int i) {
        mErrorHintView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        switch (i) {
            case 101:
                mErrorHintView.hideLoading();
                layout.setVisibility(View.VISIBLE);
                break;
            case 102:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Retry shows the spinner; initData then sends the request again or falls
                        // back to the no-network screen.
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
        // Placed here rather than in onCreate, so every retry also sets the title again.
        initBaseData("学习档案", this);
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<>();
            String[] array = {"m_id"};
            // MID is not declared in this class, so it comes from BaseActivity; the server
            // receives it under m_id.
            dataHashMap.put("m_id", MID);
            doPost("EXExamUserTest.ashx", "getExamUserInfo", dataHashMap, array);
        } else {
            showLoading(102);
        }
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The content is shown first, and a failure below replaces it. An ABNORMAL reply only
        // prints a message, so the views keep whatever text they held.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                JSONObject obj = new JSONObject(resultStr);
                String RspCod = obj.getString("RspCod");
                // the value is unused, but a missing field still counts as a failed response
                obj.getString("maxScore");
                // Any RspCod other than the success code shows the failure screen.
                switch (RspCod) {
                    case "000000":
                        JSONObject jsonObject = obj.getJSONObject("RspMsg");
                        nickname.setText(jsonObject.getString("NickName"));
                        //Tatal_Time 用时
                        int second;
                        String T = jsonObject.getString("Tatal_Time");
                        // A non-numeric Tatal_Time throws NumberFormatException and shows a load
                        // failure, after the nickname has already been set.
                        second = Integer.valueOf(T);
                        int hour, minute;
                        // Both comparisons are strict, so 60 prints as 60 seconds and 3600 takes
                        // the minutes branch as 60 minutes 0 seconds. For 3725: hour = 1, 3725 %
                        // 3600 = 125, 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
                        if (second > 60) {
                            if (second > 3600) {
                                hour = second / 3600;
                                minute = second % 3600 / 60;
                                second = second % 3600 % 60;
                                time.setText(hour + "时" + minute + "分" + second + "秒");
                            } else {
                                minute = second / 60;
                                second = second % 60;
                                time.setText(minute + "分" + second + "秒");
                            }
                        } else {
                            time.setText(second + "秒");
                        }
                        //分数Member_Score
                        score.setText(jsonObject.getString("Member_Score"));
                        //学生级别
                        String Level = jsonObject.getString("Level");
                        // Level codes 0 to 4 each map to a label, and any other value gets the
                        // last label.
                        if ("0".equals(Level)) {
                            grade.setText("小学生");
                        } else if ("1".equals(Level)) {
                            grade.setText("初中生");
                        } else if ("2".equals(Level)) {
                            grade.setText("高中生");
                        } else if ("3".equals(Level)) {
                            grade.setText("大学生");
                        } else if ("4".equals(Level)) {
                            grade.setText("硕士生");
                        } else {
                            grade.setText("博士生");
                        }
                        // Reached only after every field above has parsed, so a reply that fails
                        // earlier adds nothing.
                        Map<String, String> map = new HashMap<>();
                        map.put("Member_Id", jsonObject.getString("Member_Id"));
                        sp.add(map);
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

    @Override
    public void throwException(HttpException ex, String str) {
        // Request errors reuse the failure screen with retry; ex and str are not read.
        showLoading(103);
    }
}
