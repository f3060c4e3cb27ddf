/*
 * Shows a paged, pull-to-refresh list of policy news for one category, chosen by the pn_type extra
 * and, when that is "1", the pn_childType extra, fetched from the GetPolicyNewsEX SOAP method.
 * onCreate maps the extras to a title and an int Type for the adapter, then initData builds the
 * list, adapter and listeners and starts the first page load. Each GetDataTaskAward makes the SOAP
 * call off the main thread and posts the raw result to handler, which empties the list for page 1
 * and then calls parsePolicyNewsResult to append items, store maxpage and switch the view state.
 * showLoading swaps between the list and the error hint view, whose retry actions rerun initData,
 * and tapping a row opens PolicyNewsDetail with that item's fields.
 */
package com.galvonex.my.score;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.GetPolicyNewsAdapter;
import com.galvonex.bean.GetAward;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.soap.SoapService;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 政策新闻(新)
 *         Type === 0 政策新闻
 *         Type === 2 先进事迹
 *         Type === 3 动态新闻
 *         Type === 10 村 赋分政策
 *         Type === 11 镇 赋分政策
 *         Type === 12 部门 赋分政策
 *
 */
public class PolicyNews_yz extends BaseActivity {
    // 加载状态
    private static final int SUCCESS = 101;
    /**
     * State codes passed to showLoading; any value other than these five leaves both the list and
     * the hint view hidden.
     */
    private static final int NET_ERROR = 102;
    private static final int LOADED_ERROR = 103;
    private static final int LOADING = 104;
    private static final int NO_DATA = 105;

    /**
     * Pull-to-refresh wrapper; its inner ListView gets the adapter and the item click listener in
     * initData.
     */
    private PullToRefreshListView lv;
    private GetPolicyNewsAdapter adapter;
    // 政策新闻 list集合
    private ArrayList<GetAward> policyNewslist;
    /**
     * The raw pn_type extra is sent to the service unchanged, while Type below is only what the
     * adapter receives.
     */
    private String type;// 政策新闻类型
    /**
     * Set in onCreate: types "0", "2" and "3" keep their number, and type "1" becomes 10, 11 or 12
     * for child types "0", "1" and "2".
     */
    private int Type;

    /**
     * Kept as a string because it is Base64-encoded and joined into the ticket text; a pull-down
     * resets it to "1" and a pull-up adds one.
     */
    private String page = "1";
    private String pageCount = "10";
    /**
     * Last page reported by the server, set only after a successful parse; it starts at "1", so a
     * pull-up before any reply is refused.
     */
    private String MaxPage = "1";
    private String childType = "";// 赋分政策子分类，仅type为1时使用，否则传空字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_lv);
        initView();
        // The title and Type both depend on these extras, so they are read before initData creates
        // the adapter with Type.
        type = this.getIntent().getStringExtra("pn_type");
        if(type.equals("1")){
            childType = this.getIntent().getStringExtra("pn_childType");
        }else{
            childType = "";
        }
        switch (type){
            case "0" :
                initBaseData("最新政策一览", this);
                Type = 0;
                break;
            case "1" :
                // When type is "1" but the child type is none of "0", "1" or "2", no title is set
                // and Type stays at its default 0.
                if(childType.equals("0")){
                    initBaseData("村（社区）赋分政策一览", this);
                    Type = 10;
                }else if(childType.equals("1")){
                    initBaseData("镇(街道）赋分政策一览", this);
                    Type = 11;
                }else if(childType.equals("2")){
                    initBaseData("部门赋分政策一览", this);
                    Type = 12;
                }
                break;
            case "2" :
                initBaseData("先进事迹一览", this);
                Type = 2;
                break;
            case "3" :
                initBaseData("动态新闻一览", this);
                Type = 3;
                break;
            // An unlisted type still loads, with a generic title and adapter type 0; the request
            // sends the raw type string.
            default:
                initBaseData("政策新闻一览", this);
                Type = 0;
                break;

        }
        // The list stays hidden from here until a parse reports success.
        showLoading(LOADING);
        initData();
    }

    private void initView() {
        initBaseView();
        lv = (PullToRefreshListView) this.findViewById(R.id.base_lv);

    }

    private void showLoading(int state) {
        // Both views are hidden first so that each state shows only what its case turns back on;
        // only SUCCESS makes the list visible.
        mErrorHintView.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        switch (state) {
            case LOADING:
                mErrorHintView.loadingData();
                break;
            case SUCCESS:
                mErrorHintView.hideLoading();
                lv.setVisibility(View.VISIBLE);
                break;
            case NET_ERROR:
                mErrorHintView.hideLoading();
                // The retry shows the loading state and reruns initData, which starts again from
                // page 1 with a new list and adapter.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(LOADING);
                        initData();
                    }
                });
                break;
            case LOADED_ERROR:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(LOADING);
                        initData();
                    }
                });
                break;
            case NO_DATA:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
        }
    }

    private void initData() {
        // Each call makes a new list and adapter, so a retry drops the pages loaded earlier and
        // the ListView receives the new adapter below.
        policyNewslist = new ArrayList<>();
        adapter = new GetPolicyNewsAdapter(this, policyNewslist,Type);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Pull-down starts again from page 1 and turns pull-up back on, which the
                // end-of-list message switches off.
                new GetDataTaskAward().execute(page = "1");
                lv.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Example: with page "3" and MaxPage "3", page becomes "4", which is past the last
                // page, so no request is made; page stays "4" until a pull-down sets it to "1".
                page = ""+(Integer.valueOf(page) + 1);
                if(Integer.valueOf(page) > Integer.valueOf(MaxPage)){
                    // Message 100 ends the refresh, shows the end hint and limits the view to
                    // pull-down.
                    handler.sendEmptyMessageDelayed(100, 1000);
                }else{
                    new GetDataTaskAward().execute(page);
                }

            }
        });
        lv.setMode(PullToRefreshBase.Mode.BOTH);

        ListView listview = lv.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                    Intent i = new Intent(PolicyNews_yz.this,PolicyNewsDetail.class);
                    // Row positions here count one row ahead of the items, the refresh header, so
                    // position minus one indexes policyNewslist.
                    i.putExtra("pn_id", policyNewslist.get(position - 1).poId);
                    i.putExtra("pn_createTime", policyNewslist.get(position - 1).policyTime);
                    i.putExtra("pn_title", policyNewslist.get(position - 1).poTitle);
                    i.putExtra("pn_filePath", policyNewslist.get(position - 1).poFilePath);

                    // The detail screen receives the item's own type and child type from the
                    // server reply, not this screen's extras.
                    i.putExtra("pn_type", policyNewslist.get(position - 1).poType);
                    i.putExtra("pn_childType", policyNewslist.get(position - 1).pochildType);


                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
            }
        });
        registerForContextMenu(listview);
        listview.setAdapter(adapter);
        // Passing "1" makes the handler start a fresh list rather than append.
        new GetDataTaskAward().execute(page ="1");
    }

    /**
     * The handler is created on the main thread, so parsing and every view change after a load run
     * here rather than in the background task.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666666:
                    // arg1 is 1 only for page "1"; then a new list is started, otherwise the
                    // parsed page is appended to the items already shown.
                    if (msg.arg1 == 1) {
                        policyNewslist = new ArrayList<GetAward>();
                    }
                    parsePolicyNewsResult((SoapObject) msg.obj);
                    // The adapter is handed the list again because the lines above may have
                    // replaced the object it held.
                    adapter.setPolicyNewslist(policyNewslist);
                    adapter.notifyDataSetChanged();
                    break;
                case 100:
                    lv.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
                    // Only pull-down stays enabled, so no further pull-up can ask for a page past
                    // MaxPage until a pull-down restores BOTH.
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                default:
                    break;
            }
        }
    };

    private class GetDataTaskAward extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // The ticket is the MD5 of type, child type, page, page size and this timestamp joined
            // by underscores; type "1", child type "0", page "2" and size "10" give "1_0_2_10_"
            // followed by the time, which is also sent as plain text.
            String time = String.valueOf(System.currentTimeMillis());
            String pwd = type+"_"+childType+"_"+page+"_"+pageCount+"_"+time;
            String ticket = EncryptUtil.getmd5(pwd);
            // This local Type shadows the int field and holds the Base64 form of the type string.
            String Type = Base64Encoder.GetEncoded(type.getBytes());// 类型
            String ChildType = Base64Encoder.GetEncoded(childType.getBytes());// 子分类
            // The request uses the page field, which the caller sets before execute; params[0]
            // only decides arg1.
            String Onepage = Base64Encoder.GetEncoded(page.getBytes());// 页码
            String OnepageCount = Base64Encoder.GetEncoded(pageCount.getBytes());// 每页条数

            String[] methodNames = { "type", "childType", "page", "pageCount", "time","ticket" };// 传入参数名
            Object[] methodValues = { Type, ChildType, Onepage, OnepageCount, time, ticket }; // 传入的参数值
            String method = "GetPolicyNewsEX";// 方法名
            // onPostExecute treats this empty array as success; only null brings up the network
            // error view.
            String[] results = new String[0];
            SoapService soapService = new SoapService(PolicyNews_yz.this,
                    "http://tempuri.org/", method, "", methodNames,
                    methodValues);
            // IO and parse failures are printed and return null, so onPostExecute shows the
            // error view.
            try {
                // The result is not parsed here but posted to the handler, so parsing and view
                // updates run on the main thread.
                SoapObject result = soapService.LoadResult();
                Message msg = new Message();
                msg.what = 666666;
                msg.obj = result;
                msg.arg1 = params[0].equals("1") ? 1 : 0;
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                results = null;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                results = null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The list object may have been replaced in the handler, so it is handed to the
            // adapter again before the refresh.
            adapter.setPolicyNewslist(policyNewslist);
            adapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            lv.onRefreshComplete();
            // Reply errors are handled inside parsePolicyNewsResult, so only a failed call reaches
            // this branch.
            if (result == null) {
                showLoading(NET_ERROR);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 返回的json字符串的解析
     */
    protected void parsePolicyNewsResult(SoapObject result) {
        try {
            // The property holds Base64 text that decodes to a JSON object with status, maxpage
            // and a data array.
            Object property = result.getProperty("GetPolicyNewsEXResult");
            String resultProject = property.toString();
            String json = new String(Base64Decoder.GetDecoded(resultProject));
            JSONObject obj = new JSONObject(json);
            String status = obj.getString("status");
            // maxpage is read before status is checked, so a reply without it becomes a load
            // failure whatever its status.
            String maxpage = obj.getString("maxpage");

            switch (status) {
                case "1": // 成功
                    JSONArray jsonArray = obj.getJSONArray("data");
                    // Items are appended to whatever list the handler left in place, so page 1
                    // starts empty and later pages follow earlier ones.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        GetAward g = new GetAward();
                        g.setPoId(jsonObj.getString("pn_id"));
                        // Only the first ten characters of each time are kept; a shorter string
                        // throws, the view shows a load failure, and items already parsed from
                        // that page stay in the list.
                        g.setPoCreateTime(
                                jsonObj.getString("pn_createTime").substring(0,10));
                        g.setPoTitle(jsonObj.getString("pn_title"));
                        g.setPoFilePath(jsonObj.getString("pn_attachment"));
                        g.setPoImage(jsonObj.getString("pn_image"));
                        g.setPoType(jsonObj.getString("pn_type"));
                        g.setPolicyTime(
                                jsonObj.getString("pn_policyTime").substring(0,10));
                        g.setPochildType(jsonObj.getString("pn_childType"));
                        policyNewslist.add(g);
                    }
                    // MaxPage changes only on success, so a failed page leaves the previous limit
                    // for the next pull-up.
                    MaxPage = maxpage;
                    showLoading(SUCCESS);
                    break;
                default:
                    showLoading(LOADED_ERROR);
                    break;
            }

        } catch (JSONException e) {
            showLoading(LOADED_ERROR);
        } catch (Exception e) {
            // Other exceptions, such as an array element that is not a JSON object, show the same
            // retryable failure view.
            showLoading(LOADED_ERROR);
        }

    }

    /**
     * An HttpException reported to this override shows the load failure view with its retry
     * action.
     */
    @Override
    public void throwException(HttpException ex, String msg) {
        showLoading(LOADED_ERROR);
    }

}
