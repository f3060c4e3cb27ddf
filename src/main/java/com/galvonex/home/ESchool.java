/*
 * Shows the e-school screen: a district banner image, shortcut tiles that open the school's
 * sub-screens, and a paged, pull-to-refresh list of training courses fetched from the server.
 * onCreate fixes the district and image base URL, wires the views, then starts the first fetch
 * through initData and getData. Each page request goes through the inherited doPost, and the
 * response comes back in getIOAuthCallBackRequest (or throwException on failure), which appends
 * rows to trainlist, updates MaxPage and switches the visible state through showLoading. The
 * fields page, MaxPage and trainlist are shared between the refresh listeners and the response
 * handler, so a fetch must finish before the next page is requested.
 */
package com.galvonex.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.fragment.CY5;
import com.galvonex.home.eschool.ESchoolDesireSelect;
import com.galvonex.home.eschool.ESchoolInfo;
import com.galvonex.home.eschool.ESchoolTesPaperActivity;
import com.galvonex.home.eschool.ESchoolTutorial;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * e校
 */
public class ESchool extends BaseActivity implements View.OnClickListener {

    private ImageView img;// 图片
    private Button info;// 自定义按钮
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private TextView layout1_text;
    private PullToRefreshListView lv;
    /**
     * 下拨线
     */
    private View line1;
    private View line2;
    private String M_district = "";//地区
    private String MID;
    private String URL = "";//图片路径
    /**
     * Rebuilt by each initData call; its row list is replaced through setCommonlist once a
     * response has been parsed.
     */
    private CommonAdapter<GetESchoolTest> adapter;
    /**
     * Rows from every page loaded so far; pull-down swaps in a fresh list, and later pages append
     * to it.
     */
    private ArrayList<GetESchoolTest> trainlist = new ArrayList<GetESchoolTest>();
    /**
     * One-based page number sent as PAGE; initData and pull-down reset it to 1, and pull-up raises
     * it before checking it against MaxPage.
     */
    private int page = 1;
    /**
     * Page size, kept as a string because it is sent as-is in PAGECOUNT and only parsed to an int
     * for the MaxPage division.
     */
    private String pageCount = "10";
    /**
     * Last page number, recomputed from each successful response; it starts at 1, so a pull-up
     * before any data has arrived ends at the "no more" hint.
     */
    private int MaxPage = 1;
    /**
     * Handles message 100, which pull-up sends with a one-second delay once past the last page, so
     * the refresh spinner shows briefly before the end hint.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                lv.onRefreshComplete();
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.endhint), Toast.LENGTH_SHORT).show();
                // Allows only pull-down from now on, so further pull-ups stop; pull-down sets BOTH
                // again.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.escholl_activity);
        // M_district must be set before initView, which reads it to decide which tiles are shown.
        M_district = getString(R.string.yinzhou);
        URL = SystemConst.UPDATE_URL_yz;
        initView();
        initBaseData(getResources().getString(R.string.ext), this);
        ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
                R.drawable.image_loading, R.drawable.image_loading);
        // Runs after initView because img is assigned there; the placeholder drawable stays in
        // place while the image loads or if it fails.
        imageLoader.get(URL + "home_5.png", listener);
        initData();

    }

    private void initView() {
        initBaseView();
        info = (Button) findViewById(R.id.btn_publish);
        info.setVisibility(View.VISIBLE);
        info.setText("学习档案");
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member id is read from preferences on every tap, so a login done elsewhere takes
                // effect without recreating this screen; an empty id sends the user to Login
                // first.
                MID = new SPUtil(ESchool.this).get("M_ID");
                if ("".equals(MID)) {
                    ToActivityUtil.toNextActivity(ESchool.this, Login.class,
                            new String[][]{{"is_visitor", "0"}});
                } else {
                    ToActivityUtil.toNextActivity(ESchool.this,
                            ESchoolInfo.class);
                }
            }
        });
        img = (ImageView) findViewById(R.id.e_image);
        lv = (PullToRefreshListView) findViewById(R.id.base_lv);
        layout1 = (LinearLayout) findViewById(R.id.eschool_layou1);
        layout2 = (LinearLayout) findViewById(R.id.eschool_layou2);
        layout3 = (LinearLayout) findViewById(R.id.eschool_layou3);
        layout4 = (LinearLayout) findViewById(R.id.eschool_layou4);
        layout5 = (LinearLayout) findViewById(R.id.eschool_layou5);
        line2 = findViewById(R.id.line2);
        layout1_text = (TextView) findViewById(R.id.eschool_layou1_text);
        // Which tiles are shown depends on whether the district text equals the zhenhai or yinzhou
        // resource; if it matches neither, the layout defaults stay unchanged.
        if (M_district.equals(getApplicationContext().getString(
                R.string.zhenhai))) {
            line2.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        } else if (M_district.equals(getApplicationContext().getString(
                R.string.yinzhou))) {
            line2.setVisibility(View.GONE);
            layout5.setVisibility(View.VISIBLE);
            layout1_text.setText("知晓");
            layout3.setVisibility(View.GONE);
        }
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
    }

    /**
     * 通过不同的状态信息来显示对应的界面
     *
     * @param status 状态值
     */
    private void showLoading(int status) {
        // Both views are hidden first so each status only has to make visible what it needs;
        // status 104 shows neither the list nor an error, only the loading indicator.
        mErrorHintView.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        switch (status) {
            case 101:
                mErrorHintView.hideLoading();
                lv.setVisibility(View.VISIBLE);
                break;

            case 102:
                mErrorHintView.hideLoading();
                // The retry callbacks here and for 103 restart from page 1 through initData, which
                // also rebuilds the adapter, instead of retrying only the failed page.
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
            default:
                break;
        }
    }

    private void initData() {
        // Starts over with an empty list and page 1; because the adapter built below wraps this
        // same list, retries and pull-down do not show stale rows.
        trainlist = new ArrayList<GetESchoolTest>();
        page = 1;
        // 设置适配器
        adapter = new CommonAdapter<GetESchoolTest>(trainlist,
                R.layout.eschool_info_readexam_item) {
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
                // The adapter still holds the old list until the response handler calls
                // setCommonlist, so old rows stay visible until the new first page arrives.
                trainlist = new ArrayList<GetESchoolTest>();
                page = 1;
                getData();
                lv.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                // Page is advanced before the check; for example, with MaxPage 3 and page 3, page
                // becomes 4, no request is sent, and message 100 ends the pull.
                page = page + 1;
                if (page <= MaxPage) {
                    getData();
                } else {
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        // The adapter is set on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        registerForContextMenu(listview);
        listview.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // Without a connection no request is sent and the network-error view with its retry is
        // shown.
        if (NetWorkCenter.isNetworkConnected(this)) {
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<String, String>();
            // The key array is passed to doPost together with the map, naming the parameters in
            // the order PAGE then PAGECOUNT.
            String[] array = {"PAGE", "PAGECOUNT"};
            dataHashMap.put("PAGE", "" + page);
            dataHashMap.put("PAGECOUNT", pageCount);
            doPost("EXTrainingSchool.ashx", "getTrainingList", dataHashMap, array);
        } else {
            showLoading(102);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile re-reads the member id and routes to Login with is_visitor "0" when it is
        // empty; only logged-in users reach the target screens.
        MID = new SPUtil(this).get("M_ID");
        Intent intent;
        switch (v.getId()) {
            case R.id.eschool_layou1:
                if ("".equals(MID)) {
                    ToActivityUtil.toNextActivity(this, Login.class,
                            new String[][]{{"is_visitor", "0"}});

                } else {
                    intent = new Intent();
                    intent.setClass(this, ESchoolTesPaperActivity.class);
                    // Tiles 1 and 2 open the same test-paper activity, told apart only by the
                    // extra "A" (1 or 2), with a slide-in animation.
                    intent.putExtra("A", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);

                }
                break;
            case R.id.eschool_layou2:
                if ("".equals(MID)) {
                    ToActivityUtil.toNextActivity(this, Login.class,
                            new String[][]{{"is_visitor", "0"}});

                } else {
                    intent = new Intent();
                    intent.setClass(this, ESchoolTesPaperActivity.class);
                    intent.putExtra("A", 2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
                break;
            case R.id.eschool_layou4:
                if ("".equals(MID)) {
                    ToActivityUtil.toNextActivity(ESchool.this, Login.class,
                            new String[][]{{"is_visitor", "0"}});
                } else {
                    ToActivityUtil.toNextActivity(ESchool.this,
                            ESchoolDesireSelect.class);
                }

                break;
            case R.id.eschool_layou3:
                MID = new SPUtil(this).get("M_ID");
                if ("".equals(MID)) {
                    ToActivityUtil.toNextActivity(this, Login.class,
                            new String[][]{{"is_visitor", "0"}});
                } else {
                    ToActivityUtil
                            .toNextActivity(this, ESchoolTutorial.class);
                }
                break;
            case R.id.eschool_layou5:
                if ("".equals(MID)) {
                    ToActivityUtil.toNextActivity(ESchool.this, Login.class,
                            new String[][]{{"is_visitor", "0"}});
                } else {
                    ToActivityUtil.toNextActivity(ESchool.this, CY5.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Server response for getData: the payload is decrypted, parsed as JSON, and its rows are
     * added to trainlist.
     */
    @Override
    public void getIOAuthCallBackRequest(String responseInfo, String urlStr) {
        // The list is made visible before parsing, so the outcomes below can replace it with the
        // no-data or failure view.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(responseInfo);
            // On "ABNORMAL" only a log line is printed; the list stays visible with whatever rows
            // it already had.
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                JSONObject obj;
                obj = new JSONObject(resultStr);
                String RspCod = obj.getString("RspCod");
                // maxpageCount is read before RspCod is checked, so a reply without it throws and
                // ends in the failure view whatever its code.
                String maxpageCount = obj.getString("maxpageCount");
                switch (RspCod) {
                    case "000000":
                        // A count of "0" means no records, so the empty-data view is shown instead
                        // of the list.
                        if (maxpageCount.equals("0")) {
                            showLoading(105);
                        } else {
                            JSONArray jsonArray = obj.getJSONArray("RspMsg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                GetESchoolTest t = new GetESchoolTest();
                                t.setData_Title(jsonObj.getString("Course_Name"));
                                t.setRead_time("人数:" + jsonObj.getString("People_Number"));
                                t.setIsPass(jsonObj.getString("Course_Info"));
                                // Only the first 10 characters of Course_Time are kept; a shorter
                                // value throws, is caught below, and shows the failure view.
                                t.setPassTime("截止日期:" + jsonObj.getString("Course_Time").substring(0, 10));
                                trainlist.add(t);
                            }
                            // maxpageCount is used as the total record count and rounded up to
                            // whole pages: for 25 records and a page size of 10, (25 + 10 − 1) /
                            // 10 = 3 pages.
                            MaxPage = (Integer.valueOf(maxpageCount) + Integer.valueOf(pageCount) - 1) / Integer.valueOf(pageCount);
                            adapter.setCommonlist(trainlist);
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
        // Runs on every path so the pull gesture's spinner always stops.
        lv.onRefreshComplete();

    }

    @Override
    public void throwException(HttpException ex, String str) {
        showLoading(103);
    }
}
