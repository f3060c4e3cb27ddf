/*
 * Shows a job analysis made of a title, a body text and a pie chart of counts per place. initData
 * sets up the chart and sends two posts for analysis_id "1": "getJobAnalysisDetails" fills the
 * text, and "getJobAnalysisNum" fills the two parallel lists that become the pie data. Both
 * replies go to getIOAuthCallBackRequest, which tells them apart by the action string. showLoading
 * switches the screen between loading, content, failure, no-data and no-network states. The retry
 * actions run initData again, which sends both requests again.
 */
package com.galvonex.home.job;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 岗位分析页面
 */
public class JobAnalysisActivity extends BaseActivity {

    private LinearLayout linearLayout;
    private PieChart pieChart;
    private TextView analysis_title_txt;
    private TextView analysis_content_txt;

    /**
     * Parallel to IntList: index i holds the label of slice i, and IntList at index i holds its
     * count, so both lists must stay the same length.
     */
    private ArrayList<String> StrList = new ArrayList<String>();
    private ArrayList<Integer> IntList = new ArrayList<Integer>();

    private String analysis_title;
    private String analysis_content;

    /**
     * Loaded in onCreate before initData runs, because initData uses it for the chart's centre
     * text and the slice values.
     */
    private Typeface mTf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_job_analysis_activity);

        mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        initView();
        initData();
    }

    private void initData() {
        initBaseData("岗位分析", this);

        pieChart.setDescription("");

        pieChart.setHoleRadius(52f);
        pieChart.setTransparentCircleRadius(57f);

        pieChart.setCenterText("岗位分析");
        pieChart.setCenterTextTypeface(mTf);
        pieChart.setCenterTextSize(18f);

        // Slices show their share of the total rather than the raw count; with the
        // PercentFormatter, counts 3 and 1 show as 75% and 25%.
        pieChart.setUsePercentValues(true);

        //第一次请求
        GetJobAnalysisData();

        //第二次请求
        GetJobAnalysisNumData();
    }

    private void GetJobAnalysisNumData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);

            HashMap<String, String> dataHashMap = new HashMap<String, String>();
            String[] array = new String[]{"analysis_id"};
            dataHashMap.put("analysis_id", "1");
            // doPost is given the value map together with an array listing its single key,
            // analysis_id.
            doPost("EXJobHunting.ashx", "getJobAnalysisNum", dataHashMap, array);
        } else {
            showLoading(102);
        }
    }

    private void GetJobAnalysisData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);

            HashMap<String, String> dataHashMap = new HashMap<String, String>();
            String[] array = new String[]{"analysis_id"};
            dataHashMap.put("analysis_id", "1");
            doPost("EXJobHunting.ashx", "getJobAnalysisDetails", dataHashMap, array);
        } else {
            showLoading(102);
        }
    }

    /**
     * Both the hint view and the content layout are hidden first, so each state shows only its own
     * view; a code not listed here leaves both hidden.
     */
    private void showLoading(int state) {
        mErrorHintView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);

        switch (state) {
            // 加载中
            case 104:
                mErrorHintView.loadingData();
                break;
            // 加载成功
            case 101:
                mErrorHintView.hideLoading();
                linearLayout.setVisibility(View.VISIBLE);
                break;
            // 加载失败
            case 103:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Retrying re-runs initData, which reapplies the chart settings and sends
                        // both requests again.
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
            // 无网络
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
        }
    }

    private void initView() {
        initBaseView();
        linearLayout = (LinearLayout) super.findViewById(R.id.ll_layout);
        pieChart = (PieChart) super.findViewById(R.id.piechart1);
        analysis_title_txt = (TextView) super.findViewById(R.id.analysis_title_txt);
        analysis_content_txt = (TextView) super.findViewById(R.id.analysis_content_txt);
    }


    /**
     * 生成饼图的数据
     */
    private PieData generateDataPie(int cnt) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < IntList.size(); i++) {
            // The count becomes the slice value and its list position the x index; for IntList [5,
            // 3] the entries are (5, 0) and (3, 1).
            entries.add(new Entry((int) (IntList.get(i)), i));
        }

        PieDataSet d = new PieDataSet(entries, "");
        // space between slices
        d.setSliceSpace(2f);
        d.setColors(ColorTemplate.VORDIPLOM_COLORS);

        // The x labels are copied from StrList in the same order, so label i belongs to entry i.
        return new PieData(getQuarters(), d);
    }

    /**
     * Builds a new list rather than handing StrList itself to the chart.
     */
    private ArrayList<String> getQuarters() {
        ArrayList<String> q = new ArrayList<String>();
        for (String string : StrList) {
            q.add(string);
        }
        return q;
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // Each reply switches to the content state before it is parsed, so whichever reply arrives
        // first reveals the layout, and a later failure replaces it with the failure state.
        showLoading(101);

        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            // An undecryptable reply is only logged, so the layout stays visible with whatever it
            // held before.
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String RspCod = obj.getString("RspCod");
                    switch (RspCod) {
                        case "000000":

                            // Any action other than the details request is treated as the counts
                            // reply.
                            if (action.equals("getJobAnalysisDetails")) {
                                JSONObject jsonObject = obj.getJSONObject("RspMsg");
                                analysis_title = jsonObject.getString("Analysis_title");
                                analysis_content = jsonObject.getString("Analysis_content");
                                setData();
                            } else {
                                JSONArray jsonArray = obj.getJSONArray("RspMsg");

                                // Cleared first, so a retry that reaches this point draws each
                                // place once.
                                StrList.clear();
                                IntList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element must be an object with "Place_name" and
                                    // "Place_num"; a missing key throws, which sends the screen to
                                    // the failure state with the lists only partly filled.
                                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                    StrList.add(jsonObj.getString("Place_name"));
                                    IntList.add(jsonObj.getInt("Place_num"));
                                }

                                setJobAnalysisNumData();
                            }
                            break;
                        default:
                            // A non-success code shows the failure state, which offers a retry.
                            showLoading(103);
                            break;
                    }
                } catch (Exception e) {
                    //服务器解析失败
                    showLoading(103);
                }
            }
        } catch (Exception e) {
            showLoading(103);
        }
    }

    /**
     * 设置文本数据
     */
    private void setData() {
        analysis_title_txt.setText(analysis_title);
        analysis_content_txt.setText(analysis_content);
    }

    /**
     * 设置饼图的数据
     */
    private void setJobAnalysisNumData() {
        // The chart is rebuilt from the current contents of StrList and IntList.
        PieData mPieChartData = generateDataPie(3);

        mPieChartData.setValueFormatter(new PercentFormatter());
        mPieChartData.setValueTypeface(mTf);
        mPieChartData.setValueTextSize(11f);
        mPieChartData.setValueTextColor(Color.BLACK);

        // Replaces any earlier pie data, so a retry redraws the chart instead of adding to it.
        pieChart.setData(mPieChartData);
        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // Animates both axes over 900 ms each.
        pieChart.animateXY(900, 900);
    }

    @Override
    public void throwException(HttpException ex, String message) {
        // A network failure shows the failure state, whose retry sends both requests again.
        showLoading(103);
    }
}
