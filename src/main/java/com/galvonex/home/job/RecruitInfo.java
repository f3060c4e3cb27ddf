/*
 * Lists one of three kinds of paged server data, chosen by the "A" intent extra: "1" gives recruit
 * listings, "2" policy entries, and anything else job postings plus a button to JobRecordActivity.
 * onCreate picks a setup method that builds the adapter, registers the pull-to-refresh and
 * item-click listeners and calls GetData. GetData posts the current page, and
 * getIOAuthCallBackRequest decrypts and parses the reply, appends rows to list and updates
 * MaxPage. The fields list, page, MaxPage and from are shared by all these steps, and showLoading
 * swaps between the list and the error hint view for each load state.
 */
package com.galvonex.home.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecruitInfo extends BaseActivity {
    private PullToRefreshListView lv;
    /**
     * adapter serves only the policy mode set up by initData; adapter1 serves the other two modes,
     * and the callback picks which one to notify by its action argument.
     */
    private CommonAdapter<GetESchoolTest> adapter,adapter1;
    private ArrayList<GetESchoolTest> list = new ArrayList<GetESchoolTest>();
    /**
     * One-based page number sent as PAGE; pull-down resets it to 1 and pull-up increments it.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent as PAGECOUNT.
     */
    private String pageCount = "10";
    /**
     * Last page number, replaced by the maxpage value of each successful reply; pull-up stops
     * fetching once page would pass it.
     */
    private int MaxPage = 1;
    /**
     * Mode selector; onCreate overwrites this default with the "A" extra.
     */
    private String from = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_lv);
        // Callers must pass the "A" extra, since from.equals is called on this value throughout
        // the class.
        from = getIntent().getStringExtra("A");
        initView();
        // Mode "1" and the default mode both use initData1's layout; they differ only in the
        // request action, the click target and the extra button.
        if(from.equals("1")){
            initBaseData("招聘市场", this);
            initData1();
        }else if(from.equals("2")){
            initBaseData("政策汇编", this);
            initData();
        }else {
            initBaseData("岗位招聘", this);
            // Only the default mode shows the base view's publish button, relabelled here to open
            // the application record screen.
            btnPublish.setVisibility(View.VISIBLE);
            btnPublish.setText("申请记录");btnPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToActivityUtil.toNextActivity(RecruitInfo.this,JobRecordActivity.class);
                }
            });
            initData1();
        }

    }

    /**
     * 初始控件
     */
    private void initView() {
        initBaseView();
        lv = (PullToRefreshListView) findViewById(R.id.base_lv);
    }

    /**
     * 显示加载状态
     * 101 成功，102 无网络，103 加载失败，104 加载中，105 无数据
     */
    private void showLoading(int state) {
        // Both views are hidden first so each state only has to turn on what it shows.
        mErrorHintView.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        switch (state) {
            case 101:
                mErrorHintView.hideLoading();
                lv.setVisibility(View.VISIBLE);
                break;
            case 102:
                mErrorHintView.hideLoading();
                // The retry handler reruns the mode's setup method, which rebuilds list and the
                // adapter, resets page to 1 and fetches again, instead of only calling GetData.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(104);
                        if(from.equals("1")){
                            initData1();
                        }else if(from.equals("2")){
                            initData();
                        }else {
                            initData1();
                        }
                    }
                });
                break;
            case 103:
                mErrorHintView.hideLoading();
                // Same retry path as the no-network case.
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(104);
                        if(from.equals("1")){
                            initData1();
                        }else if(from.equals("2")){
                            initData();
                        }else {
                            initData1();
                        }
                    }
                });
                break;
            case 104:
                // GetData sets this state before every request.
                mErrorHintView.loadingData();
                break;
            case 105:
                mErrorHintView.hideLoading();
                // Reached when a successful reply reports a maxpageCount of "0".
                mErrorHintView.noData();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A fresh list and page 1 mean a retry that calls this again starts from an empty list.
        list = new ArrayList<GetESchoolTest>();
        page = 1;
        // Policy rows show only the title; the content parsed alongside it is carried to the
        // detail screen in the bean.
        adapter = new CommonAdapter<GetESchoolTest>(list, R.layout.e_job_record_item) {
            @Override
            public void bindView(ViewHolder holder, GetESchoolTest obj) {
                holder.setText(R.id.title_txt, obj.getPolicy_title());
            }
        };
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is replaced rather than cleared and handed to the adapter at once with
                // setCommonlist, so the rows shown always match list.
                list = new ArrayList<GetESchoolTest>();
                adapter.setCommonlist(list);
                adapter.notifyDataSetChanged();
                page = 1;
                GetData();
                // Pull-down restores BOTH so pull-up works again after the end-of-data handler
                // narrowed the mode.
                lv.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                // Example: with MaxPage 3 and page 3, pulling up makes page 4, which fails the
                // check, so no request is sent and the end-of-data message is posted instead.
                page = page + 1;
                if (page <= MaxPage) {
                    GetData();
                } else {
                    // Message 100 is handled by handler after 1000 ms: it ends the refresh, shows
                    // the end hint and turns off pull-up.
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(from.equals("1")) {
                    Intent i = new Intent(RecruitInfo.this, RecruitInfoDetail.class);
                    // position runs one ahead of the list index because the pull-to-refresh list
                    // keeps its loading header at position 0; list is read at click time, so the
                    // lookup uses the list current after any refresh.
                    i.putExtra("detail", (Serializable) list.get(position - 1));
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(from.equals("2")){
                    Intent i = new Intent(RecruitInfo.this, JobPolicyDetail.class);
                    i.putExtra("detail", (Serializable) list.get(position - 1));
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else {
                    Intent i = new Intent(RecruitInfo.this, JobInfomationActivity.class);
                    i.putExtra("detail", (Serializable) list.get(position - 1));
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        // The context menu is registered on the inner ListView, not on the pull-to-refresh
        // wrapper.
        registerForContextMenu(listview);
        listview.setAdapter(adapter);
        // Loads the first page right away; later pages come only from the pull listeners.
        GetData();
    }

    /**
     * 用于加载数据
     */
    private void initData1() {
        list = new ArrayList<GetESchoolTest>();
        page = 1;
        // Binds title, read time, pass flag and pass time; the callback fills Data_Title and
        // PassTime for both modes that use this adapter.
        adapter1 = new CommonAdapter<GetESchoolTest>(list,R.layout.eschool_info_readexam_item) {
            @Override
            public void bindView(ViewHolder holder, GetESchoolTest obj) {
                holder.setText(R.id.readexam_item_txt1,obj.getData_Title());
                holder.setText(R.id.readexam_item_txt2,obj.getRead_time());
                holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
                holder.setText(R.id.readexam_item_txt4,obj.getPassTime());
            }
        };
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Same reset as initData's pull-down, applied to adapter1.
                list = new ArrayList<GetESchoolTest>();
                adapter1.setCommonlist(list);
                adapter1.notifyDataSetChanged();
                page = 1;
                GetData();
                lv.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                page = page + 1;
                // Same end-of-pages check as in initData.
                if (page <= MaxPage) {
                    GetData();
                } else {
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(from.equals("1")) {
                    Intent i = new Intent(RecruitInfo.this, RecruitInfoDetail.class);
                    // Offset by one for the header row, as in initData's click listener.
                    i.putExtra("detail", (Serializable) list.get(position - 1));
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(from.equals("2")){
                    Intent i = new Intent(RecruitInfo.this, JobPolicyDetail.class);
                    i.putExtra("detail", (Serializable) list.get(position - 1));
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else {
                    Intent i = new Intent(RecruitInfo.this, JobInfomationActivity.class);
                    i.putExtra("detail", (Serializable) list.get(position - 1));
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        registerForContextMenu(listview);
        // Setting the adapter before GetData means the callback's notifyDataSetChanged reaches a
        // ListView that already shows this adapter.
        listview.setAdapter(adapter1);
        GetData();
    }

    /**
     * 访问网络获取数据
     */
    private void GetData() {
        // Without a connection no request is made and the no-network state offers a retry.
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<String, String>();
            // Key names passed to doPost alongside the map that holds their values.
            String[] array = new String[]{"PAGE", "PAGECOUNT"};
            dataHashMap.put("PAGE", page + "");
            dataHashMap.put("PAGECOUNT", pageCount + "");
            // The callback compares its action argument with getJobPolicys and getRecruitInfos, so
            // renaming an action here changes which parser and adapter handle the reply.
            if(from.equals("1")){
                doPost("EXJobHunting.ashx","getRecruitInfos",dataHashMap,array);
            }else if(from.equals("2")){
                doPost("EXJobHunting.ashx","getJobPolicys",dataHashMap,array);
            }else {
                doPost("EXJobHunting.ashx","getJobInfomations",dataHashMap,array);
            }
        } else {
            showLoading(102);
        }
    }

    /**
     * Created as a field while the activity is built on the UI thread, so its messages run there
     * and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    lv.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint),Toast.LENGTH_SHORT).show();
                    // PULL_FROM_START leaves only pull-down enabled until a pull-down sets BOTH
                    // again.
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // Shown before parsing so the list is visible on success; any later failure replaces it
        // with the failure or no-data state.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            // A decrypted value of "ABNORMAL" is logged and shows the failure state.
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
                showLoading(103);
            } else {
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    // getString and getInt throw when a key is absent, so a reply lacking RspCod,
                    // maxpageCount or maxpage ends in the failure state through the inner catch.
                    String RspCod = obj.getString("RspCod");
                    String maxpageCount = obj.getString("maxpageCount");
                    int maxpage = obj.getInt("maxpage");
                    // Any response code other than "000000" is treated as failure.
                    switch (RspCod) {
                        case "000000":
                            // maxpageCount is compared as text, so only the exact string "0" gives
                            // the no-data state.
                            if(maxpageCount.equals("0")){
                                showLoading(105);
                            }else {
                                if(action.equals("getJobPolicys")){
                                    JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                        GetESchoolTest t = new GetESchoolTest();
                                        t.setPolicy_title(jsonObj.getString("Policy_title"));
                                        t.setPolicy_content(jsonObj.getString("Policy_content"));
                                        // Rows are appended, so successive pages accumulate in
                                        // list; pull-down empties list before page 1 is fetched
                                        // again.
                                        list.add(t);
                                    }
                                    MaxPage = maxpage;
                                    adapter.setCommonlist(list);
                                    adapter.notifyDataSetChanged();
                                }else if (action.equals("getRecruitInfos")){
                                    JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                        GetESchoolTest t = new GetESchoolTest();
                                        // Recruit fields go into reused bean setters: organiser in
                                        // School_Profile, address in School_Address and phone in
                                        // School_Name; RecruitInfoDetail reads them back through
                                        // the matching getters.
                                        t.setData_Title(jsonObj.getString("Recruit_title"));
                                        t.setPassTime(jsonObj.getString("Recruit_time"));
                                        t.setSchool_Profile(jsonObj.getString("Recruit_purveyor"));
                                        t.setSchool_Address(jsonObj.getString("Recruit_address"));
                                        t.setSchool_Name(jsonObj.getString("Recruit_phone"));
                                        list.add(t);
                                    }
                                    MaxPage = maxpage;
                                    adapter1.setCommonlist(list);
                                    adapter1.notifyDataSetChanged();
                                }else {
                                    JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                        GetESchoolTest t = new GetESchoolTest();
                                        t.setData_Title(jsonObj.getString("Job_title"));
                                        // Replacing T turns a value shaped like
                                        // yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss for
                                        // display.
                                        t.setPassTime(jsonObj.getString("Job_time").replace("T"," "));
                                        t.setJob_address(jsonObj.getString("Job_address"));
                                        t.setJob_company(jsonObj.getString("Job_company"));
                                        t.setJob_count(jsonObj.getString("Job_count"));
                                        t.setJob_describe(jsonObj.getString("Job_describe"));
                                        t.setJob_id(jsonObj.getString("Job_id"));
                                        t.setJob_place(jsonObj.getString("Job_place"));
                                        t.setJob_require(jsonObj.getString("Job_require"));
                                        t.setJob_phone(jsonObj.getString("Job_phone"));
                                        list.add(t);
                                    }
                                    MaxPage = maxpage;
                                    adapter1.setCommonlist(list);
                                    adapter1.notifyDataSetChanged();
                                }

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
            // Decryption errors land here and also show the failure state.
            showLoading(103);
        }
        // Runs on every path, since both catches swallow their exceptions, so the pull gesture's
        // refresh indicator stops even after a failed reply.
        lv.onRefreshComplete();
    }

    @Override
    public void throwException(HttpException ex, final String msg) {
        // Any transport error shows the failure view, whose retry reruns the mode's setup method.
        showLoading(103);
    }
}
