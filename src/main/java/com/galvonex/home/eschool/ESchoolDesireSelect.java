/*
 * Lists training-demand posts in a pull-to-refresh list, loaded ten per page through
 * BaseActivity's doPost. Encrypted replies arrive in getIOAuthCallBackRequest, which decrypts
 * them, parses the JSON into GetESchoolTest items and updates the adapter. A pull-down starts
 * again at page 1 with a new list. A pull-up moves to the next page and requests it only while
 * page is at most MaxPage; otherwise a delayed handler message ends the refresh and leaves only
 * pull-down enabled. showLoading switches between the list and the ErrorHintView states, and
 * tapping a row opens the detail screen with that item.
 */
package com.galvonex.home.eschool;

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
import com.galvonex.publish.AddEschoolDesire;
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

/**
 * e 培训 培训需求选择界面
 */

public class ESchoolDesireSelect extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv;
    private CommonAdapter<GetESchoolTest> adapter;
    /**
     * Replaced with a new list rather than cleared on each reset; the adapter only sees the new
     * one once a reply calls setCommonlist.
     */
    private ArrayList<GetESchoolTest> list = new ArrayList<>();

    /**
     * One-based page number sent as PAGE; reset to 1 by initData and by a pull-down.
     */
    private int page = 1;
    private String PAGECOUNT = "10";
    /**
     * Last page reported by the server as "maxpage". It starts at 1, so before the first good
     * reply a pull-up past page 1 sends no request.
     */
    private int MaxPage = 1;
    private String M_district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_lv);

        M_district = getString(R.string.yinzhou);

        // initView comes first because initData uses lv and btnPublish.
        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        lv = (PullToRefreshListView) findViewById(R.id.base_lv);
        btnPublish.setVisibility(View.VISIBLE);
        btnPublish.setOnClickListener(this);
    }

    /**
     * Codes: 101 shows the list, 102 shows the network error, 103 shows the load failure, 104
     * shows the loading indicator, 105 shows no data. Both views are hidden first, so under 104
     * the list stays hidden until another code is shown.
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
                        // A retry shows the loading state, then reruns initData, which rebuilds
                        // the adapter and starts again from page 1.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                ToActivityUtil.toNextActivity(ESchoolDesireSelect.this, AddEschoolDesire.class);
                break;
        }
    }

    private void initData() {
        initBaseData("培训需求信息", this);
        btnPublish.setText("发布培训需求");
        // A fresh list and page 1, so a retry does not append to the rows already loaded.
        list = new ArrayList<>();
        page = 1;
        // The bean's fields are reused with other meanings: Data_Title holds the post text,
        // Read_time holds the type, IsPass holds the zone name and PassTime holds the date, as
        // filled in getIOAuthCallBackRequest.
        adapter = new CommonAdapter<GetESchoolTest>(list, R.layout.eschool_info_readexam_item) {
            @Override
            public void bindView(ViewHolder holder, GetESchoolTest obj) {
                holder.setText(R.id.readexam_item_txt1, obj.getData_Title());
                holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
                holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
                holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
            }
        };


        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The adapter keeps showing the old rows until this reply arrives and
                // setCommonlist hands it the new list.
                list = new ArrayList<>();

                page = 1;
                // Restores pull-up in case the end-of-list handler had limited the mode to
                // pull-down only.
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv.setMode(PullToRefreshBase.Mode.BOTH);

                // Example: with MaxPage 3, a pull-up on page 3 makes page 4, which is above 3, so
                // no request is sent and the handler ends the refresh after 1000 ms. page stays
                // raised until the next pull-down resets it.
                page++;
                if (page <= MaxPage) {
                    getData();
                } else {
                    handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
                }
            }

        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = lv.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent intent = new Intent(ESchoolDesireSelect.this,
                        ESchoolDesireSelectDetail.class);
                // arg2 - 1 is the index into list; the list view counts a header row ahead of the
                // data. The item is passed as Serializable, which the detail screen reads back.
                intent.putExtra("detail", (Serializable) list.get(arg2 - 1));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        });
        registerForContextMenu(listview);

        listview.setAdapter(adapter);

        // First load, page 1.
        getData();
    }

    private void getData() {
        // With no connection no request is sent and the network-error view offers a retry.
        if (NetWorkCenter.isNetworkConnected(ESchoolDesireSelect.this)) {
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<>();
            // Names the parameters in order; doPost receives them together with the map.
            String dataName[] = {"PAGE", "PAGECOUNT"};
            dataHashMap.put("PAGE", page + "");
            dataHashMap.put("PAGECOUNT", PAGECOUNT);

            doPost("EXTrainingSchool.ashx", "getSchoolDesire", dataHashMap, dataName);
        } else {
            showLoading(102);
        }
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The list is shown first, and any failure or empty result below then replaces it with the
        // matching hint.
        showLoading(101);
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            // A reply that decrypts to "ABNORMAL" is only logged, so the list stays as it was.
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String RspCod = obj.getString("RspCod");
                    // getInt and getString throw if "maxpage" or "maxpageCount" is missing, which
                    // lands in the catch and shows 103.
                    int maxpage = obj.getInt("maxpage");
                    String maxpageCount = obj.getString("maxpageCount");
                    switch (RspCod) {
                        case "000000":
                            // A count of "0" means no records, so the no-data view is shown, and
                            // list and MaxPage stay unchanged.
                            if (maxpageCount.equals("0")) {
                                showLoading(105);
                            } else {
                                JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                // Each element becomes one GetESchoolTest. createTime is cut to
                                // its first ten characters; a shorter value or a missing key
                                // throws and shows 103. Items added before the error stay in list,
                                // but the adapter is not told of them.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GetESchoolTest t = new GetESchoolTest();
                                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                    //内容
                                    t.setData_Title(jsonObj.getString("context"));
                                    //区域
                                    if (M_district.equals("镇海区")) {
                                        // For 镇海区 the zone codes 0 to 6 map to names. Example: "3"
                                        // gives 庄市街道, while an unlisted code such as "9" falls
                                        // back to 招宝山街道.
                                        if (jsonObj.getString("zone").equals("0")) {
                                            t.setIsPass("招宝山街道");
                                        } else if (jsonObj.getString("zone").equals("1")) {
                                            t.setIsPass("蛟川街道");
                                        } else if (jsonObj.getString("zone").equals("2")) {
                                            t.setIsPass("骆驼街道");
                                        } else if (jsonObj.getString("zone").equals("3")) {
                                            t.setIsPass("庄市街道");
                                        } else if (jsonObj.getString("zone").equals("4")) {
                                            t.setIsPass("贵驷街道");
                                        } else if (jsonObj.getString("zone").equals("5")) {
                                            t.setIsPass("澥浦镇");
                                        } else if (jsonObj.getString("zone").equals("6")) {
                                            t.setIsPass("九龙湖镇");
                                        } else {
                                            t.setIsPass("招宝山街道");
                                        }
                                    } else if (M_district.equals("鄞州区")) {
                                        // For 鄞州区 the codes 0 to 22 map to names, and anything
                                        // else, such as "23", becomes 东钱湖镇. A district matching
                                        // neither branch leaves IsPass unset.
                                        if (jsonObj.getString("zone").equals("0")) {
                                            t.setIsPass("下应街道");
                                        } else if (jsonObj.getString("zone").equals("1")) {
                                            t.setIsPass("潘火街道");
                                        } else if (jsonObj.getString("zone").equals("2")) {
                                            t.setIsPass("中河街道");
                                        } else if (jsonObj.getString("zone").equals("3")) {
                                            t.setIsPass("钟公庙街道");
                                        } else if (jsonObj.getString("zone").equals("4")) {
                                            t.setIsPass("首南街道");
                                        } else if (jsonObj.getString("zone").equals("5")) {
                                            t.setIsPass("东郊街道");
                                        } else if (jsonObj.getString("zone").equals("6")) {
                                            t.setIsPass("福明街道");
                                        } else if (jsonObj.getString("zone").equals("7")) {
                                            t.setIsPass("白鹤街道");
                                        } else if (jsonObj.getString("zone").equals("8")) {
                                            t.setIsPass("百丈街道");
                                        } else if (jsonObj.getString("zone").equals("9")) {
                                            t.setIsPass("东胜街道");
                                        } else if (jsonObj.getString("zone").equals("10")) {
                                            t.setIsPass("明楼街道");
                                        } else if (jsonObj.getString("zone").equals("11")) {
                                            t.setIsPass("东柳街道");
                                        } else if (jsonObj.getString("zone").equals("12")) {
                                            t.setIsPass("梅墟街道");
                                        } else if (jsonObj.getString("zone").equals("13")) {
                                            t.setIsPass("新明街道");
                                        } else if (jsonObj.getString("zone").equals("14")) {
                                            t.setIsPass("瞻岐镇");
                                        } else if (jsonObj.getString("zone").equals("15")) {
                                            t.setIsPass("咸祥镇");
                                        } else if (jsonObj.getString("zone").equals("16")) {
                                            t.setIsPass("塘溪镇");
                                        } else if (jsonObj.getString("zone").equals("17")) {
                                            t.setIsPass("东吴镇");
                                        } else if (jsonObj.getString("zone").equals("18")) {
                                            t.setIsPass("五乡镇");
                                        } else if (jsonObj.getString("zone").equals("19")) {
                                            t.setIsPass("邱隘镇");
                                        } else if (jsonObj.getString("zone").equals("20")) {
                                            t.setIsPass("云龙镇");
                                        } else if (jsonObj.getString("zone").equals("21")) {
                                            t.setIsPass("横溪镇");
                                        } else if (jsonObj.getString("zone").equals("22")) {
                                            t.setIsPass("姜山镇");
                                        } else {
                                            t.setIsPass("东钱湖镇");
                                        }
                                    }
                                    //type
                                    t.setRead_time(jsonObj.getString("type"));
                                    //发布时间
                                    t.setPassTime(jsonObj.getString("createTime").substring(0, 10));
                                    //发布者姓名
                                    t.setAnswer1(jsonObj.getString("name"));
                                    //发布者联系信息
                                    t.setAnswer2(jsonObj.getString("phone"));
                                    list.add(t);
                                }
                                // MaxPage is taken from the latest good reply, so the pull-up
                                // limit follows the server's current count.
                                MaxPage = maxpage;
                                // Hands the adapter the current list, which after a pull-down is
                                // the newly created one.
                                adapter.setCommonlist(list);
                                adapter.notifyDataSetChanged();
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
        // Ends the pull indicator on every path through this method, including the failure cases.
        lv.onRefreshComplete();
    }

    @Override
    public void throwException(HttpException ex, String message) {
        // A transport failure shows the failure view, whose retry reloads from page 1.
        showLoading(103);
    }

    /**
     * Message code the handler checks for; it only needs to differ from other codes sent to this
     * handler.
     */
    public static final int REFRESH_COMPLETE = 100;

    /**
     * Created on the main thread without a Looper argument, so messages are handled on the UI
     * thread and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_COMPLETE) {
                lv.onRefreshComplete();
                Toast.makeText(
                        ESchoolDesireSelect.this.getApplicationContext(),
                        getResources().getString(R.string.endhint), Toast.LENGTH_SHORT)
                        .show();
                // After the last page, only pull-down is left on until a pull-down sets the mode
                // back.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };
}
