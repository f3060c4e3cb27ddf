/*
 * Shows a paged, pull-to-refresh list of activities of one category, chosen by the "type" extra,
 * and opens a detail screen for a tapped row. initData sets the title, builds the list and
 * adapter, wires the refresh and click listeners and asks for page 1. GetData sends an encrypted
 * POST for the current TYPE and PAGE, and the reply arrives in getIOAuthCallBackRequest, which
 * appends parsed rows to activityInfoList and records MAXPAGE. PAGE, MAXPAGE and activityInfoList
 * are shared by the refresh listener, the reply callback and the click handler, so a pull-down
 * resets the list and the page together. showLoading switches between the list and the error or
 * loading view by a numeric state code.
 */
package com.galvonex.home.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.VolleyImageViewListAdapter;
import com.galvonex.bean.ActivityInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HometownActivity extends BaseActivity {
    private static final String TAG = "HometownActivity";
    private VolleyImageViewListAdapter volleyAdapter;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * PAGE is the 1-based page last requested. MAXPAGE is the page count from the last successful
     * reply and starts at 1, so a pull-up before any reply stops at page 2.
     */
    private int PAGE = 1;
    /**
     * Page size, sent as text in every request.
     */
    private String PAGECOUNT = "10";
    private int MAXPAGE = 1;
    /**
     * Overwritten from the intent in initData, then sent with every request and stamped on every
     * parsed row.
     */
    private String TYPE = "1";
    private String M_district;//直辖县市
    private ArrayList<ActivityInfo> activityInfoList;//信息集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hometown_activity);
        // Must be read before initData, because the type "3" branch picks its title from it; for
        // any other district value that branch sets no title.
        M_district = getString(R.string.yinzhou);
        initView();
        initData();

    }

    private void initData() {
        // Types "1" to "6" each choose a title; any other value calls finish().
        TYPE = getIntent().getStringExtra("type");
        if (TYPE.equals("1")){
            initBaseData(getResources().getString(R.string.hometown_title),this);
        }else if (TYPE.equals("2")){
            initBaseData("周末在线",this);
        }else if (TYPE.equals("3")){
            if (M_district.equals("镇海区")){
                initBaseData("筑梦雄镇",this);
            }else if (M_district.equals("鄞州区")){
                initBaseData("筑梦甬城",this);
            }
        }else if (TYPE.equals("4")){
            initBaseData(getResources().getString(R.string.train_title),this);
        }else if (TYPE.equals("5")){
            initBaseData("答题活动",this);
        }else if (TYPE.equals("6")){
            initBaseData("e学堂",this);
        }else {
            finish();
        }

        // A fresh list and adapter are built on every call, including retries from the error view,
        // so a retry starts again at page 1 with no rows.
        activityInfoList = new ArrayList<>();
        PAGE = 1;
        volleyAdapter = new VolleyImageViewListAdapter(getApplicationContext(),activityInfoList);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Setting BOTH again undoes the PULL_FROM_START mode set when the last page was
                // passed, so pull-up paging works again after a pull-down.
                refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                // A pull-down swaps in a new empty list and restarts at page 1. The adapter gets
                // the new list at once, so its rows always match the list the click handler reads.
                activityInfoList = new ArrayList<ActivityInfo>();
                volleyAdapter.setActivityInfoList(activityInfoList);
                volleyAdapter.notifyDataSetChanged();
                PAGE = 1;
                GetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // PAGE is advanced before the check. With MAXPAGE 3 and page 3 shown, PAGE becomes
                // 4, so no request is sent, and message 100 after one second closes the spinner
                // and shows the end hint.
                PAGE = PAGE + 1;
                if (PAGE <= MAXPAGE) {
                    GetData();
                } else {
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        });
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = pullToRefreshListView.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HometownActivity.this, HometownDetailsActivity.class);
                // The position here is one ahead of the list index, so the first data row,
                // position 1, reads element 0.
                intent.putExtra("Ac_id", activityInfoList.get(position - 1).getAc_Id());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        this.registerForContextMenu(listview);
        listview.setAdapter(volleyAdapter);
        // First request, for page 1; later pages come only from pull-up.
        GetData();



    }

    /**
     * Only message 100, end of data, is handled. Switching to PULL_FROM_START turns off pull-up
     * until the next pull-down sets BOTH again.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    pullToRefreshListView.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };



    /**
     * 访问网络获取数据
     */
    private void GetData() {
        // With no connection nothing is sent, and the no-network view with its retry action is
        // shown instead.
        if (NetWorkCenter.isNetworkConnected(HometownActivity.this)) {
            showLoading(104);
            // For example, TYPE "1" and PAGE 2 give "TYPE=1&PAGE=2&PAGECOUNT=10", which
            // EncryptUtil.requestSecret encodes before posting; this activity is registered for
            // both the reply and the exception callback.
            String STEXTValue = "TYPE=" + TYPE + "&PAGE=" + PAGE + "&PAGECOUNT=" + PAGECOUNT;
            STEXTValue = EncryptUtil.requestSecret(STEXTValue);
            XUtilsPost xUtilsPost = new XUtilsPost(HometownActivity.this);
            xUtilsPost.setOnIOAuthCallBackRequest(HometownActivity.this);
            xUtilsPost.setOnExceptionCallBack(HometownActivity.this);
            xUtilsPost.doPostRequest("EXActivity.ashx", "getActivityByType", STEXTValue);
        } else {
            showLoading(102);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initBaseView();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hometown_listview);
    }

    /**
     * 加载
     *
     */
    private void showLoading(int state) {
        // Both views are hidden first, so each state shows only what its own branch turns back on;
        // 104 shows just the loading animation and 105 leaves the list hidden.
        mErrorHintView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        switch (state) {
            case 101: //加载成功
                mErrorHintView.hideLoading();
                pullToRefreshListView.setVisibility(View.VISIBLE);
                break;
            case 102: //没有网络
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Retry shows the spinner and reruns initData, which resets the list, PAGE
                        // and listeners before asking for page 1 again.
                        showLoading(104);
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
     * 网络请求成功返回数据
     */
    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The list is made visible before the reply is parsed, and any later failure replaces it
        // with the failure view through showLoading(103).
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            // A decrypted ABNORMAL reply only logs, leaving the list visible with the rows it
            // already had.
            if (resultStr.equals("ABNORMAL")) {
                //异常
                System.out.println("解析失败");
            } else {
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String RspCod = obj.getString("RspCod");
                    // All three keys must be present or getString and getInt throw, and the catch
                    // below shows the failure view even when the result is empty.
                    String maxpageCount = obj.getString("maxpageCount");
                    int maxpage = obj.getInt("maxpage");
                    switch (RspCod) {
                        case "000000":
                            // A maxpageCount of "0" means no rows, so the empty view replaces the
                            // list, and MAXPAGE keeps its old value.
                            if (maxpageCount.equals("0")) {
                                showLoading(105);
                            } else {
                                JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ActivityInfo activityInfo = new ActivityInfo();
                                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                    activityInfo.setAc_Id(jsonObj.getInt("Ac_Id"));
                                    activityInfo.setAc_Starttime(jsonObj.getString("Ac_Starttime"));
                                    activityInfo.setAc_Endtime(jsonObj.getString("Ac_Endtime"));
                                    activityInfo.setAc_Time(jsonObj.getString("Ac_Time"));
                                    activityInfo.setAc_Title(jsonObj.getString("Ac_Title"));
                                    activityInfo.setAc_ImageName(jsonObj.getString("Ac_ImageName"));
                                    activityInfo.setAc_Price(jsonObj.getString("Ac_Price"));
                                    activityInfo.setAc_MinCount(jsonObj.getString("Ac_MinCount"));
                                    activityInfo.setAc_Count(jsonObj.getString("Ac_Count"));
                                    activityInfo.setAc_CilckCount(jsonObj.getString("Ac_CilckCount"));
                                    activityInfo.setType(TYPE);
                                    // Rows are appended to the current list, so pages accumulate;
                                    // only a pull-down clears them.
                                    activityInfoList.add(activityInfo);
                                }
                                // Updated on each non-empty page, and it bounds the next pull-up.
                                MAXPAGE = maxpage;
                                volleyAdapter.setActivityInfoList(activityInfoList);
                                volleyAdapter.notifyDataSetChanged();
                            }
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
        // Runs on every path through this method, failures included, so the pull spinner is closed
        // once a reply has been handled.
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * 网络连接失败
     */
    @Override
    public void throwException(HttpException ex, String message) {
        // Transport errors show the failure view, whose retry action reruns initData.
        showLoading(103);
    }
}
