/*
 * Lists the user's exam records page by page in a pull-to-refresh list, using the value sp.get
 * returns for M_ID as the user id. initData resets recordlist, page and the adapter and requests
 * page 1. getData posts a page request, and getIOAuthCallBackRequest decrypts the reply, appends
 * each record with its score, pass label and date, and recomputes MaxPage. Pulling down restarts
 * at page 1; pulling up fetches the next page until page passes MaxPage. After that, handler only
 * closes the refresh and shows the end hint, and both pull directions stay enabled.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试记录
 */
public class ESchoolInfo_Exam extends BaseActivity {
    /**
     * Message code posted to handler when a pull-up passes the last page.
     */
    public static final int REFRESH_COMPLETE = 100;
    private CommonAdapter<GetESchoolTest> adapter;
    private PullToRefreshListView lv;
    /**
     * Created in onCreate and used only to read M_ID.
     */
    private SPUtil sp;
    /**
     * Rows shown so far across pages. On reset it is replaced by a new list, which the callback
     * then hands to the adapter.
     */
    private ArrayList<GetESchoolTest> recordlist = new ArrayList<>();
    /**
     * One-based page sent as PAGE. Each pull-up past MaxPage raises it further; only initData and
     * pull-down put it back to 1.
     */
    private int page = 1;
    /**
     * Page size sent as PAGECOUNT and parsed as a number for MaxPage, so it must hold a positive
     * integer.
     */
    private String pageCount = "10";
    /**
     * 1 until a non-empty reply sets it; a reply with a zero record count leaves the previous
     * value in place.
     */
    private int MaxPage = 1;
    private String m_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_lv);
        sp = new SPUtil(this);
        // Read once here, so every retry and page request reuses this value.
        m_id = sp.get("M_ID");
        // initView must run before initData, because initData and showLoading use lv, which
        // initView assigns.
        initView();
        initBaseData("考试记录", this);
        initData();
    }

    private void initView() {
        initBaseView();
        lv = (PullToRefreshListView) findViewById(R.id.base_lv);
    }

    /**
     * Codes: 101 list, 102 no network, 103 failure, 104 loading, 105 no data. Both views are
     * hidden first, and each retry reruns initData from page 1.
     */
    private void showLoading(int i) {
        mErrorHintView.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        switch (i) {
            case 101:
                mErrorHintView.hideLoading();
                lv.setVisibility(View.VISIBLE);
                break;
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
        recordlist = new ArrayList<>();
        page = 1;
        adapter = new CommonAdapter<GetESchoolTest>(recordlist, R.layout.eschool_info_readexam_item) {

            @Override
            public void bindView(CommonAdapter.ViewHolder holder, GetESchoolTest obj) {
                holder.setText(R.id.readexam_item_txt1, obj.getData_Title());
                holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
                holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
                holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
            }
        };
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The adapter keeps the old list until setCommonlist in the reply swaps this one
                // in. The mode is not reset here, because handler in this class never narrows it.
                recordlist = new ArrayList<>();
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                // Raised before the check: with MaxPage 2 and page 2, page becomes 3, no request
                // is sent and the end hint comes after one second. Another pull-up makes page 4
                // and shows the hint again.
                page += 1;
                if (page <= MaxPage) {
                    getData();
                } else {
                    handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
                }
            }
        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        registerForContextMenu(listview);
        listview.setAdapter(adapter);
        // First request, for page 1 with the freshly built empty list.
        getData();
    }

    private void getData() {
        // Without a network no request is sent and the retry screen appears.
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<>();
            String[] array = {"PAGE", "PAGECOUNT", "M_ID"};
            dataHashMap.put("PAGE", page + "");
            dataHashMap.put("PAGECOUNT", pageCount);
            dataHashMap.put("M_ID", m_id);
            doPost("EXExamUserTest.ashx", "getExamScoreRecord", dataHashMap, array);
        } else {
            showLoading(102);
        }

    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The list is shown first, and a zero count or an error replaces it. An ABNORMAL reply
        // only prints a message.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                JSONObject obj = new JSONObject(resultStr);
                String RspCod = obj.getString("RspCod");
                // Read before the switch, so a reply missing maxpageCount is a load failure
                // whatever RspCod is.
                String maxpageCount = obj.getString("maxpageCount");
                switch (RspCod) {
                    case "000000":
                        // On a zero count the empty state hides the list, and neither the
                        // adapter's list nor MaxPage changes.
                        if (maxpageCount.equals("0")) {
                            showLoading(105);
                        } else {
                            JSONArray jsonArray = obj.getJSONArray("RspMsg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GetESchoolTest t = new GetESchoolTest();
                                // An element that is not a JSON object throws ClassCastException,
                                // which is caught below as a load failure.
                                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                //标题
                                t.setData_Title(jsonObj.getString("exam_Name"));
                                t.setRead_time("分值:" + jsonObj.getString("score"));
                                // Only the string 1 counts as passed, and any other value gets the
                                // not-passed label.
                                if (jsonObj.getString("isPass").equals("1")) {
                                    t.setIsPass("通过");
                                } else {
                                    t.setIsPass("未通过");
                                }
                                // Keeps the first ten characters of passTime. A shorter value
                                // throws and the reply shows as a failure, with the rows parsed so
                                // far kept in recordlist.
                                t.setPassTime(jsonObj.getString("passTime").substring(0, 10));
                                recordlist.add(t);
                            }
                            // maxpageCount is the number of records: pages of pageCount rows.
                            MaxPage = (Integer.valueOf(maxpageCount) + Integer.valueOf(pageCount) - 1) / Integer.valueOf(pageCount);
                            adapter.setCommonlist(recordlist);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        showLoading(103);
                        break;
                }
            }
        } catch (Exception e) {
            showLoading(103);
        }

        // Reached on every path, because both catch blocks swallow their exceptions.
        lv.onRefreshComplete();
    }

    /**
     * Handles only REFRESH_COMPLETE; it closes the refresh and shows the end hint without changing
     * the pull mode.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    lv.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
