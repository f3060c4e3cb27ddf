/*
 * Lists the courses of one training school page by page in a pull-to-refresh list, using the
 * school id from the launching intent's School_Id extra. initData resets the list, page and
 * adapter and wires the pull listeners. getData posts one page request, and
 * getIOAuthCallBackRequest decrypts the reply, appends its rows to trainList, hands that list to
 * the adapter and recomputes MaxPage. Pulling down restarts at page 1. Pulling up asks for the
 * next page until page passes MaxPage; then the handler closes the refresh, shows the end hint and
 * allows only pull-down until the next pull-down restores both directions.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训机构课程列表
 */
public class ESchoolDesireSelectTraining extends BaseActivity {
    /**
     * Message code posted to handler when a pull-up runs past the last page; handler ignores any
     * other what value.
     */
    public static final int REFRESH_COMPLETE = 100;
    private CommonAdapter<GetESchoolTest> adapter;
    private PullToRefreshListView lv;
    /**
     * Rows shown so far, appended to across pages. On reset it is replaced rather than cleared, so
     * the adapter keeps its old list until the callback passes the new one through setCommonlist.
     */
    private ArrayList<GetESchoolTest> trainList = new ArrayList<>();
    /**
     * One-based page sent as PAGE. Each pull-up raises it, even past MaxPage; initData and
     * pull-down set it back to 1.
     */
    private int page = 1;
    /**
     * Page size sent as PAGECOUNT and also parsed as a number when MaxPage is computed, so it must
     * hold a positive integer.
     */
    private String pagecount = "10";
    /**
     * Last page number from the latest successful reply, and 1 before any reply, so an early
     * pull-up to page 2 goes straight to the end hint.
     */
    private int MaxPage = 1;
    /**
     * Training school id from the intent; null if the extra is absent, and put into the request as
     * it is.
     */
    private String School_Id;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eschool_desire_select);
        School_Id = getIntent().getStringExtra("School_Id");
        // initView must run before initData, because initData and showLoading use lv, which
        // initView assigns.
        initView();
        initBaseData("培训机构课程", this);
        initData();
    }

    private void initView() {
        initBaseView();
        layout = (RelativeLayout) findViewById(R.id.eschoole_desire_relay);
        // Hidden here and not touched again in this activity.
        layout.setVisibility(View.GONE);
        lv = (PullToRefreshListView) findViewById(R.id.base_lv);
    }

    /**
     * State codes are 101 for the list, 102 for no network, 103 for a load failure, 104 for
     * loading and 105 for no data. Both views are hidden first, so each state starts from a blank
     * screen. An unknown code leaves both hidden. Retry calls initData, which rebuilds the list
     * and adapter and resets page to 1.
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
                        // Shows the spinner at once; initData then ends in getData, which shows it
                        // again or switches to the no-network screen.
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

    /**
     * Called from onCreate and from the retry buttons; each call builds a fresh list, adapter and
     * refresh listener, sets them on the list view and requests page 1.
     */
    private void initData() {
        trainList = new ArrayList<>();
        page = 1;
        // Each row shows the course title, the people count, the course info and the deadline,
        // which the callback stores in GetESchoolTest's title, read time, pass flag and pass time
        // fields.
        adapter = new CommonAdapter<GetESchoolTest>(trainList, R.layout.eschool_info_readexam_item) {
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
                // Fresh list for page 1; the old rows stay on screen until the reply arrives and
                // setCommonlist swaps in this list.
                trainList = new ArrayList<>();
                page = 1;
                // Undoes the PULL_FROM_START limit that handler sets after the last page.
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                // page is raised before the check. With MaxPage 3 and page 3, page becomes 4, no
                // request is sent and the end message is posted; page stays past MaxPage until
                // pull-down resets it.
                page += 1;
                if (page <= MaxPage) {
                    getData();
                } else {
                    // No request goes out on this path, so the callback's onRefreshComplete never
                    // runs; handler closes the refresh after one second instead.
                    handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
                }
            }
        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        registerForContextMenu(listview);
        listview.setAdapter(adapter);
        // First load runs with page 1 and the freshly built empty list.
        getData();
    }

    private void getData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            // The spinner state hides the list until the callback shows it again.
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<>();
            String[] array = {"trainingSchool_Id", "PAGE", "PAGECOUNT"};
            dataHashMap.put("trainingSchool_Id", School_Id);
            dataHashMap.put("PAGE", page + "");
            dataHashMap.put("PAGECOUNT", pagecount);
            doPost("EXTrainingSchool.ashx", "getTrainingCourseList", dataHashMap, array);
        } else {
            showLoading(102);
        }
    }


    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The list is shown first, and an empty result or an error below replaces it. An ABNORMAL
        // reply only prints a message and leaves the list as it was.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String RspCod = obj.getString("RspCod");
                    // Read before the switch, so a reply without maxpageCount throws and shows as
                    // a load failure whatever RspCod is.
                    String maxpageCount = obj.getString("maxpageCount");

                    switch (RspCod) {
                        case "000000":
                            // A zero count shows the empty state. The code still falls through to
                            // set MaxPage to 0 and to pass the current list to the adapter.
                            if ("0".equals(maxpageCount)) {
                                showLoading(105);
                            } else {
                                JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // An element that is not a JSON object throws
                                    // ClassCastException, which is caught below as a load failure.
                                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                    GetESchoolTest t = new GetESchoolTest();
                                    //"课程标题"
                                    t.setData_Title(jsonObj.getString("Course_Name"));
                                    // People_Number gets a label prefix here and Course_Info is
                                    // stored unchanged. Only the first ten characters of
                                    // Course_Time are kept, so a shorter value throws and the
                                    // reply shows as a failure.
                                    t.setRead_time("人数:" + jsonObj.getString("People_Number"));
                                    //간략소개
                                    t.setIsPass(jsonObj.getString("Course_Info"));
                                    //截止到期
                                    t.setPassTime("截止日期:" + jsonObj.getString("Course_Time").substring(0, 10));
                                    // Rows added before a failing element stay in trainList even
                                    // though the error screen is shown.
                                    trainList.add(t);
                                }
                            }
                            // maxpageCount is the number of courses: pages of pagecount rows.
                            MaxPage = (Integer.valueOf(maxpageCount) + Integer.valueOf(pagecount) - 1) / Integer.valueOf(pagecount);
                            // Needed because pull-down gives trainList a new list that the adapter
                            // does not hold yet.
                            adapter.setCommonlist(trainList);
                            adapter.notifyDataSetChanged();
                            break;
                        // Any other RspCod shows the failure screen with its retry button.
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
        // Reached on every path, because both catch blocks swallow their exceptions, so the
        // refresh header closes after each reply.
        lv.onRefreshComplete();
    }


    /**
     * Handles only REFRESH_COMPLETE, which a pull-up past the last page posts.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    lv.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
                    // Allows only pull-down, so no further page can be requested until pull-down
                    // resets page and restores BOTH.
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };
}
