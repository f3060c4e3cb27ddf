/*
 * Screen that fetches the counts for one statistic and draws them as a pie chart. onCreate
 * resolves the district, loads the typeface and calls initView, which reads the title and
 * analysis_id from the intent. It then calls initData, which styles the chart and posts
 * analysis_id to the server. The reply arrives in getIOAuthCallBackRequest, which decrypts and
 * parses it, fills the parallel StrList and IntList, and hands off to setJobAnalysisNumData to
 * draw. HTTP failures arrive in throwException. showLoading switches the screen between content,
 * loading, error and empty states.
 */
package com.galvonex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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

public class AnalysisPieChat extends BaseActivity {
	private LinearLayout linearLayout;
	private PieChart pieChart;
	private String title;//标题
	private int analysis_id;//数据分析编号
	/**
	 * Parallel lists: every accepted row appends a label to StrList and its count to IntList, so
	 * index i of one matches index i of the other.
	 */
	private ArrayList<String> StrList = new ArrayList<String>();
    private ArrayList<Integer> IntList = new ArrayList<Integer>();
    /**
     * Chooses which road table labels the street statistic (analysis_id 8).
     */
    private String M_district;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.analysis_piechat);
		M_district=getString(R.string.yinzhou);
		// An empty string resource falls back to the district saved under "reb_district", which
		// itself defaults to "".
		if(M_district.equals("")){
			M_district=getSharedPreferences("cb_checked_district", 0).getString("reb_district", "");
		}
		// Must be loaded before initData, which applies mTf to the center text.
		mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		initView();
		initData();
	};
	/**
	 * Indexed by the numeric Name the server returns for the street statistic; for example, Name
	 * "3" in 鄞州区 gives 钟公庙街道.
	 */
	final String[] roads_yz = new String[] { "下应街道","潘火街道", "中河街道", "钟公庙街道",
			"首南街道", "东郊街道", "福明街道", "白鹤街道", "百丈街道", "东胜街道", "明楼街道", "东柳街道",
			"梅墟街道", "新明街道", "瞻岐镇", "咸祥镇", "塘溪镇", "东吴镇", "五乡镇", "邱隘镇", "云龙镇", "横溪镇",
			"姜山镇","东钱湖镇" };
	/**
	 * Same indexing for 镇海区; Name "0" gives 招宝山街道.
	 */
	final String[] roads_zh = new String[] {"招宝山街道", "蛟川街道", "骆驼街道", "庄市街道", "贵驷街道", "澥浦镇","九龙湖镇"};
	private void initData() {
		initBaseData(title, this);
		pieChart.setDescription("");  //图表的描述
		pieChart.setHoleRadius(52f);  //中间空洞的半径
	    pieChart.setTransparentCircleRadius(57f); //透明圈半径
	    pieChart.setCenterText(title); //中间的标题
	    pieChart.setCenterTextTypeface(mTf); //标题字体
	    pieChart.setCenterTextSize(18f);
	    // Slices show each value's share of the total, which the PercentFormatter set later
	    // renders as a percentage.
	    pieChart.setUsePercentValues(true);
		
		GetAnalysisNumData();
	}
	//获取数据统计数量
	private void GetAnalysisNumData() {
		// The request goes out only when a network is available; otherwise state 102 shows a retry
		// that reruns initData.
		if (NetWorkCenter.isNetworkConnected(AnalysisPieChat.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array1 = { "analysis_id"};
			dataHashMap.put("analysis_id", String.valueOf(analysis_id));
			doPost("EXJobHunting.ashx", "getDataAnalysisNum", dataHashMap, array1);
		} else {
			showLoading(102);
		}
	}
	//网络访问状态
	// 取值范围(101~105) 101显示内容 102网络错误点击重试 103加载失败点击重试 104加载数据中 105无数据
	private void showLoading(int state) {
		// Both views are hidden first so each case turns on only what it needs; a code outside
		// 101–105 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			linearLayout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// Retry shows the loading state and reruns initData, which restyles the chart and
			// sends the request again.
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
		}

	}
	private void initView() {
		Intent intent=getIntent();
		title=intent.getStringExtra("name");
		// Defaults to 0 when absent; DataAnalysis passes the tapped grid position, which is both
		// the id sent to the server and the test for the street branch.
		analysis_id=intent.getIntExtra("position", 0);
		initBaseView();
		linearLayout = (LinearLayout) super.findViewById(R.id.ll_layout);
		pieChart = (PieChart) super.findViewById(R.id.piechart1);
		
	}
	private Typeface mTf;
	
	private PieData generateDataPie(int cnt) {
		ArrayList<Entry> entries = new ArrayList<Entry>();

		for (int i = 0; i < IntList.size(); i++) {
			// Each Entry takes the count as its value and i as its x index, which pairs it with
			// label i from getQuarters.
			entries.add(new Entry(IntList.get(i), i));
		}

		PieDataSet ds = new PieDataSet(entries, "");
		ds.setSliceSpace(2f); //每块之间的间隙
		ds.setColors(ColorTemplate.VORDIPLOM_COLORS);//颜色模板（区域内颜色）

		return new PieData(getQuarters(), ds);
	}
	private ArrayList<String> getQuarters() {

		ArrayList<String> q = new ArrayList<String>();

		for (int i = 0; i < StrList.size(); i++) {
			// Appends the count to the label; for example, "东郊街道" with 12 becomes "东郊街道(12)".
			String str = StrList.get(i) + "("+String.valueOf(IntList.get(i))+")";
			q.add(str);
		}
		return q;
	}
	@Override
	public void getIOAuthCallBackRequest(String jsonObject, String methodName) {
		// Content is shown first; the error branches below override it with 103 or 105.
		showLoading(101);
		try {
			String result_str = EncryptUtil.decryptSecret(jsonObject);
			// When decryptSecret returns "ABNORMAL", only a message is printed and the content
			// state set above remains.
			if (result_str.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result_str); 
					String RspCod=obj.getString("RspCod");
					// "000000" means rows follow, "000104" shows the empty state 105, and any
					// other code shows load failure 103.
					switch (RspCod) {
					case "000000":
						JSONArray jsonArray=obj.getJSONArray("RspMsg");
						if(analysis_id==8){
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObj=(JSONObject) jsonArray.get(i);
								// Rows with a zero count are skipped, so no empty slice is drawn.
								if(jsonObj.getInt("Num")!=0){
									// An index outside the road table throws, and the catch below
									// turns that into state 103.
									int road=Integer.parseInt(jsonObj.getString("Name"));
									if(M_district.equals("镇海区")){
										StrList.add(roads_zh[road]);
									}else if(M_district.equals("鄞州区")){
										StrList.add(roads_yz[road]);
									}
									IntList.add(jsonObj.getInt("Num"));
								}
							}
						}else{
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObj=(JSONObject) jsonArray.get(i);
								if(jsonObj.getInt("Num")!=0){
									StrList.add(jsonObj.getString("Name"));
									IntList.add(jsonObj.getInt("Num"));
								}
							}
						}
						// The chart is built only on the success code, after both lists are
						// filled.
						setJobAnalysisNumData();
						break;
					case "000104": 
						showLoading(105);
						break;  
					default:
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
	private void setJobAnalysisNumData(){
		PieData mPieChartData=generateDataPie(3);
		mPieChartData.setValueFormatter(new PercentFormatter());
        mPieChartData.setValueTypeface(mTf);
        mPieChartData.setValueTextSize(11f);//显示的百分比大小
        mPieChartData.setValueTextColor(Color.BLACK);
		pieChart.setData(mPieChartData);
		Legend mLegend = pieChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setYEntrySpace(0f);    //设置图例实体之间延伸的空间 设置竖直方向间距
        mLegend.setYOffset(0f);        //设置比例块Y轴偏移量
		// Runs the opening animation over 900 ms on both axes.
		pieChart.animateXY(900, 900);  //设置展开动画的时间
	}
	@Override
	public void throwException(HttpException arg0, String arg1) {
		// Any HTTP failure shows load failure 103 with its retry.
		showLoading(103);
	}
}
