/*
 * Lists goods for one category chosen by the type extra, loading them page by page from
 * getTransactionByType into a pull-to-refresh list. initData sets the title by type, creates the
 * list and adapter, wires the listeners and asks for page 1. GetData builds and encrypts the query
 * and sends it through XUtilsPost, with this activity taking both the reply and the error
 * callback. getIOAuthCallBackRequest updates MAXPAGE and appends each parsed TransactionInfo, and
 * onPullUpToRefresh compares PAGE with MAXPAGE to fetch the next page or post the end-of-list
 * message. Tapping a row opens TransactionDetailsActivity with its id and type; the publish button
 * opens TeamInfo.
 */
package com.galvonex.home.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.VolleyTransactionListAdapter;
import com.galvonex.bean.TransactionInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.psychology.TeamInfo;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按 type 展示交换、交易或集市的物品列表
 *
 */
public class TransactionActivity extends BaseActivity implements
        OnClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private VolleyTransactionListAdapter volleyAdapter;
    /**
     * Rows accumulated across pages. Pull-down swaps in a new empty list, and item clicks read
     * from this list.
     */
    private ArrayList<TransactionInfo> transactionInfoList;
    /**
     * Page to request next. It is 1 after initData or pull-down and is raised before each pull-up
     * check.
     */
    private int PAGE = 1;
    /**
     * Rows per page, sent as PAGECOUNT in the query.
     */
    private String PAGECOUNT = "10";
    /**
     * Last page from the reply's maxpage field; it stays 1 until the first reply is parsed.
     */
    private int MAXPAGE = 1;
    /**
     * Overwritten from the Intent in initData and forwarded to the detail screen on click.
     */
    private String type = "0";
    public static final int REFRESH_COMPLETE = 100;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Stops the spinner, shows the end-of-list text and allows only pull-down.
            // onPullDownToRefresh restores BOTH.
            if (msg.what == REFRESH_COMPLETE) {
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.endhint),
                        Toast.LENGTH_SHORT).show();
                pullToRefreshListView.setMode(Mode.PULL_FROM_START);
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

    private void initData() {
        // The text is set for every type, but only the last branch below changes the button's
        // visibility.
        btnPublish.setText("联系公益团队");
        // The launching Intent must carry a String type extra. getStringExtra returns null when it
        // is missing, and type.equals would then throw. Any value other than 0 or 1 falls to the
        // bazaar branch.
        type = getIntent().getStringExtra("type");
        if (type.equals("0")) {
            initBaseData(getResources().getString(R.string.exchage_title), this);
        } else if (type.equals("1")) {
            initBaseData(getResources().getString(R.string.transaction_title), this);
        } else {
            btnPublish.setVisibility(View.VISIBLE);
            initBaseData(getResources().getString(R.string.bazaar_title), this);
        }

        // Reset here because the retry actions in showLoading call initData again, which also
        // replaces the list and the adapter.
        PAGE = 1;
        transactionInfoList = new ArrayList<TransactionInfo>();
        volleyAdapter = new VolleyTransactionListAdapter(getApplicationContext(), transactionInfoList);


        pullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新业务代码
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 更新显示的label
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        refreshView.setMode(Mode.BOTH);
                        // The adapter keeps the old list until a successful response calls
                        // setTransactionInfoList, so the old rows stay visible until the new page
                        // loads.
                        transactionInfoList = new ArrayList<TransactionInfo>();
                        PAGE = 1;
                        GetData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载更多业务代码
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 更新显示的label
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Example: with MAXPAGE 3, pull-ups fetch pages 2 and 3. The next one
                        // makes PAGE 4, which is above 3, so the end message is posted after 1000
                        // ms. PAGE stays 4 until pull-down resets it.
                        PAGE = PAGE + 1;
                        if (PAGE <= MAXPAGE) {
                            GetData();
                        } else {
                            handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
                        }
                    }
                });
        pullToRefreshListView.setMode(Mode.BOTH);
        ListView listview = pullToRefreshListView.getRefreshableView();
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 counts the refresh header, so position 1 maps to index 0. The id becomes a
                // String by concatenation and is sent together with type.
                ToActivityUtil.toNextActivity(TransactionActivity.this,
                        TransactionDetailsActivity.class, new String[][]{
                                {"t_Id",
                                        transactionInfoList.get(arg2 - 1).getT_Id() + ""},
                                {"type", type}});
            }
        });
        registerForContextMenu(listview);
        listview.setAdapter(volleyAdapter);
        GetData();
    }

    /**
     * Example for type 2 on page 1: the plain query is TYPE=2&MID=&TT_ID=&PAGE=1&PAGECOUNT=10,
     * with MID and TT_ID left empty, before requestSecret encrypts it.
     */
    private void GetData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);
            String STEXTValue = "TYPE=" + type + "&MID=" + "&TT_ID=" + "&PAGE="
                    + PAGE + "&PAGECOUNT=" + PAGECOUNT;
            STEXTValue = EncryptUtil.requestSecret(STEXTValue);
            // A new XUtilsPost is made for each request. This activity is registered for both
            // callbacks, so results come back to getIOAuthCallBackRequest or throwException.
            XUtilsPost xUtilsPost = new XUtilsPost(this);
            xUtilsPost.setOnIOAuthCallBackRequest(this);
            xUtilsPost.setOnExceptionCallBack(this);
            xUtilsPost.doPostRequest("EXTransactions.ashx",
                    "getTransactionByType", STEXTValue);
        } else {
            showLoading(102);
        }
    }

    private void initView() {
        initBaseView();
        pullToRefreshListView = (PullToRefreshListView) super
                .findViewById(R.id.base_lv);
        // Clicks on the publish button are handled in onClick.
        btnPublish.setOnClickListener(this);
    }

    /**
     * Both views are hidden first. Then 101 shows the list, 104 loading, 103 failure, 102 network
     * error and 105 no data. An unknown code leaves both hidden.
     */
    private void showLoading(int state) {
        mErrorHintView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        switch (state) {
            // 加载成功
            case 101:
                mErrorHintView.hideLoading();
                pullToRefreshListView.setVisibility(View.VISIBLE);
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
                                // Retry runs the whole initData, so PAGE returns to 1 and loaded
                                // rows are dropped with the old adapter.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                Intent i = new Intent(this, TeamInfo.class);
                i.putExtra("A", 1);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The list is shown before parsing, so later branches may replace it with the no-data or
        // failure view. onRefreshComplete at the end runs on every path.
        showLoading(101);
        try {
            result = EncryptUtil.decryptSecret(result);
            if (result.equals("ABNORMAL")) {
                System.out.println("解析失败");
                // Rebinds the adapter to the current list, so after a pull-down the rows shown
                // become the new, possibly empty, transactionInfoList.
                volleyAdapter.setTransactionInfoList(transactionInfoList);
                volleyAdapter.notifyDataSetChanged();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String RspCod = obj.getString("RspCod");
                    // Both page fields are read before RspCod is checked. A reply missing either
                    // one, or with a non-numeric maxpage, throws and shows failure even for
                    // 000000, and MAXPAGE changes even when RspCod is a failure code.
                    String maxpageCount = obj.getString("maxpageCount");
                    MAXPAGE = Integer.valueOf(obj.getString("maxpage"));
                    int code = 0;
                    switch (RspCod) {
                        case "000000":
                            code = 0;
                            break;
                        default:
                            code = -1;
                            break;
                    }
                    switch (code) {
                        case 0: {
                            // A maxpageCount of "0" means no rows at all, so the no-data view
                            // replaces the list.
                            if ("0".equals(maxpageCount)) {
                                showLoading(105);
                            } else {
                                JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TransactionInfo transactionInfo = new TransactionInfo();
                                    JSONObject jsonObj = (JSONObject) jsonArray
                                            .get(i);
                                    transactionInfo.setT_Id(jsonObj
                                            .getInt("T_Id"));
                                    transactionInfo.setT_Title(jsonObj
                                            .getString("T_Title"));
                                    // The price is stored with a label prefix, so the field holds
                                    // display text rather than a number.
                                    transactionInfo.setT_Price("参考价值："
                                            + jsonObj
                                            .getString("T_Price"));
                                    transactionInfo.setT_ImageNames(jsonObj
                                            .getString("T_ImageNames"));
                                    transactionInfo.setT_OldorNew(jsonObj
                                            .getString("T_OldorNew"));
                                    transactionInfo.setT_ClickCount(jsonObj
                                            .getString("T_ClickCount"));
                                    // Keeps the first ten characters, such as the date part of a
                                    // yyyy-MM-dd HH:mm:ss value. A shorter string throws and the
                                    // reply shows failure, with rows added before it left in the
                                    // list but not pushed to the adapter.
                                    transactionInfo.setT_Time(jsonObj
                                            .getString("T_Time").substring(0,
                                                    10));
                                    // Appended, so page 2 follows page 1's rows in the same list.
                                    transactionInfoList.add(transactionInfo);
                                }
                                // Needed after a pull-down, when transactionInfoList is a new
                                // object that the adapter does not yet hold.
                                volleyAdapter
                                        .setTransactionInfoList(transactionInfoList);
                                volleyAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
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
        // Stops the pull spinner whichever branch ran, including the caught failures.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void throwException(HttpException ex, String message) {
        showLoading(103);
    }


}
