/*
 * Shows the past story-relay periods in a pull-to-refresh list and opens a detail screen for the
 * tapped one. initData builds the list, adapter and refresh listeners and makes the first request.
 * GetData posts the request, and getIOAuthCallBackRequest decrypts and parses the reply, appending
 * one StoryInfo per period to pageList. showLoading switches between the list and the error-hint
 * view by a numeric state code, and its retry actions rerun initData. PAGE and MaxPage decide
 * whether a pull-up fetches again or ends with the end-of-list message sent through handler.
 */
package com.galvonex.home.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.StoryInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 往期故事
 *
 */
public class StoryrelayHistory extends BaseActivity {
    /**
     * Found in initView, which must run before initData or showLoading touch it.
     */
    private PullToRefreshListView lv;
    private CommonAdapter<StoryInfo> adapter;
    /**
     * Backing rows for the adapter. Pull-down replaces this list and each successful reply appends
     * to it. Item clicks index into it, so it must stay the same object the adapter holds.
     */
    private ArrayList<StoryInfo> pageList;
    /**
     * Reset to 1 on pull-down and raised by one on each pull-up. GetData does not send it, so it
     * only decides whether a pull-up fetches again.
     */
    private int PAGE = 1;
    /**
     * No code in this class assigns it after this, so it stays 1.
     */
    private int MaxPage = 1;

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Sent 1000 ms after a pull-up passes the last page. It stops the spinner, shows the
            // end-of-list text, then allows only pull-down so no further pull-ups fire.
            // onPullDownToRefresh switches the mode back to BOTH.
            if (msg.what == 100) {
                lv.onRefreshComplete();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.endhint),
                        Toast.LENGTH_SHORT).show();
                lv.setMode(Mode.PULL_FROM_START);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_lv);
        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        lv = (PullToRefreshListView) findViewById(R.id.base_lv);
    }

    /**
     * Hides both the error-hint view and the list first, then shows what the code asks for: 101
     * list, 104 loading, 103 failure, 102 network error, 105 no data. Any other code leaves both
     * hidden.
     */
    private void showLoading(int state) {
        mErrorHintView.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        switch (state) {
            // 加载成功
            case 101:
                mErrorHintView.hideLoading();
                lv.setVisibility(View.VISIBLE);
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
                                // Retry goes through initData rather than GetData alone, so the
                                // adapter and pageList are rebuilt and the list restarts empty.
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
                        // If the network is still down, GetData lands back in state 102 with this
                        // same retry.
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

    /**
     * Also runs from the retry actions, so each retry replaces pageList and the adapter, discards
     * loaded rows and re-registers the listeners.
     */
    private void initData() {

        initBaseData("往期故事", this);
        pageList = new ArrayList<StoryInfo>();
        adapter = new CommonAdapter<StoryInfo>(pageList,
                R.layout.story_item) {

            @Override
            public void bindView(ViewHolder holder, StoryInfo obj) {
                // Each row shows only m_Id, the period label built from the reply position; the
                // other fields travel to the detail screen on click.
                holder.setText(R.id.story_item_txt, obj.getM_Id());
            }
        };

        lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新业务代码
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Re-enables pull-up, which the end-of-list handler switched off.
                refreshView.setMode(Mode.BOTH);
                // The new list is passed to the adapter at once, so the old rows are cleared and
                // rows always match pageList.
                pageList = new ArrayList<StoryInfo>();
                adapter.setCommonlist(pageList);
                adapter.notifyDataSetChanged();
                // GetData sends the same parameters on every call, so pull-down reloads the full
                // period list into the emptied pageList.
                PAGE = 1;
                GetData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多业务代码
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: the first pull-up makes PAGE 2. With MaxPage at 1 the else branch runs,
                // so no request is made and the end message arrives after 1000 ms.
                PAGE = PAGE + 1;
                if (PAGE <= MaxPage) {
                    GetData();
                } else {
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        });
        // Both directions are allowed at start. The handler narrows this to pull-down only once
        // the last page is passed.
        lv.setMode(Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 下标开始为1
                Intent i = new Intent(StoryrelayHistory.this, StoryrelayDetailsActivity.class);
                // The existing note means position 1 maps to pageList index 0. The cast throws
                // ClassCastException unless StoryInfo implements Serializable.
                i.putExtra("detail",(Serializable) pageList.get(arg2-1));
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
        registerForContextMenu(listview);
        listview.setAdapter(adapter);
        GetData();
    }

    /**
     * Posts only when a network is connected and shows the loading state first. Otherwise it shows
     * the network-error view with its retry.
     */
    private void GetData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("Date", "2015");
            doPost("EXStorys.ashx", "getPeriods", hashMap);
        } else
            showLoading(102);
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        showLoading(101);
        try {
            result = EncryptUtil.decryptSecret(result);
            // On this marker only a log line is printed; the list stays shown with whatever rows
            // it already had.
            if (result.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                JSONObject obj = new JSONObject(result);
                String RspCod = obj.getString("RspCod");
                switch (RspCod) {
                    case "000000":
                        JSONArray jsonArray = obj.getJSONArray("RspMsg");

                        // An empty array means no periods, so the no-data view replaces the list
                        // shown at the top of this method.
                        if (jsonArray.length() == 0) {
                            showLoading(105);
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                StoryInfo t = new StoryInfo();
                                // Numbered from the array position, not from st_Id. The first
                                // entry gets 1 and the third gets 3, so the labels follow the
                                // server's order.
                                t.setM_Id("第" + (i + 1) + "期");
                                // A missing key makes getString throw JSONException, which the
                                // outer catch turns into the failure view. Rows added before that
                                // stay in pageList but the adapter is not notified.
                                t.setParent_Id(jsonObj.getString("st_Id"));
                                t.setStatus(jsonObj.getString("status"));
                                t.setSub_Time(AppUtil.formatDate(jsonObj.getString("sub_Time")));
                                t.setSt_Story(jsonObj.getString("st_Story"));
                                t.setM_NickName(jsonObj.getString("m_NickName"));
                                t.setPenName(jsonObj.getString("penName"));
                                pageList.add(t);
                            }
                            // Rebinds and refreshes once, after every entry has been added.
                            adapter.setCommonlist(pageList);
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
        // Reached after the catch as well, so the pull spinner stops on success and on failure.
        lv.onRefreshComplete();
    }

    /**
     * Plain holder for an integer id and a name. As a non-static inner class, each instance keeps
     * a reference to its activity.
     */
    class PeriodInfo{
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
