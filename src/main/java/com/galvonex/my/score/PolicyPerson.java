/*
 * Shows a paged, pull-to-refresh list of type "2" items, and each request sends type "2" with an
 * empty child type to the GetPolicyNewsEX SOAP method. onCreate sets the title and shows the
 * loading state, then initData builds the list, adapter and listeners and loads page 1. Each
 * GetDataTaskAward makes the call off the main thread and posts the result to handler, which
 * empties the list for page 1 and calls parsePolicyNewsResult to append items, record maxpage and
 * switch the view state. showLoading swaps between the list and the error hint view, whose retry
 * actions rerun initData, and a tapped row opens PolicyNewsDetail.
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
 * 先进事迹列表
 */
public class PolicyPerson extends BaseActivity {
    // 加载状态
    private static final int SUCCESS = 101;
    /**
     * State codes for showLoading; any value other than these five leaves both views hidden.
     */
    private static final int NET_ERROR = 102;
    private static final int LOADED_ERROR = 103;
    private static final int LOADING = 104;
    private static final int NO_DATA = 105;

    /**
     * Its inner ListView receives the adapter and the click listener in initData.
     */
    private PullToRefreshListView lv;
    private GetPolicyNewsAdapter adapter;
    // 政策新闻 list集合
    private ArrayList<GetAward> policyNewslist;

    /**
     * Kept as a string because it is Base64-encoded and joined into the ticket text; a pull-down
     * resets it to "1" and a pull-up adds one.
     */
    private String page = "1";
    private String pageCount = "10";
    /**
     * Last page from the server, set only on a successful parse; it starts at "1", so a pull-up
     * before any reply is refused.
     */
    private String MaxPage = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_lv);
        initView();
        initBaseData("先进事迹一览", this);
        // The list stays hidden until a parse reports success.
        showLoading(LOADING);
        initData();
    }

    private void initView() {
        initBaseView();
        lv = (PullToRefreshListView) this.findViewById(R.id.base_lv);

    }

    private void showLoading(int state) {
        // Both views are hidden first, and only SUCCESS turns the list back on.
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
                // The retry shows the loading state and reruns initData, which starts over from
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
        // A retry calls this again, so earlier pages are dropped and the ListView gets the new
        // adapter below.
        policyNewslist = new ArrayList<>();
        // The adapter type is fixed at 2, the same type every request here asks for.
        adapter = new GetPolicyNewsAdapter(this, policyNewslist,2);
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
                // Pull-down starts again from page 1 and turns pull-up back on after the
                // end-of-list message has switched it off.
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
                // Example: with page "2" and MaxPage "2", page becomes "3", so no request is made
                // and message 100, after one second, ends the refresh, shows the end hint and
                // allows only pull-down.
                page = ""+(Integer.valueOf(page) + 1);
                if(Integer.valueOf(page) > Integer.valueOf(MaxPage)){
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
                Intent i = new Intent(PolicyPerson.this,PolicyNewsDetail.class);
                // Positions count the refresh header row ahead of the items, so position minus one
                // indexes policyNewslist.
                i.putExtra("pn_id", policyNewslist.get(position - 1).poId);
                i.putExtra("pn_createTime", policyNewslist.get(position - 1).policyTime);
                i.putExtra("pn_title", policyNewslist.get(position - 1).poTitle);
                i.putExtra("pn_filePath", policyNewslist.get(position - 1).poFilePath);

                i.putExtra("pn_type", policyNewslist.get(position - 1).poType);
                // The detail screen always gets an empty child type, matching this list's
                // requests; the parsed items carry none.
                i.putExtra("pn_childType", "");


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
     * Created on the main thread, so parsing and view changes after a load run here rather than in
     * the background task.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666666:
                    // arg1 is 1 only for page "1"; then a new list starts, otherwise the page is
                    // appended to the items shown.
                    if (msg.arg1 == 1) {
                        policyNewslist = new ArrayList<GetAward>();
                    }
                    parsePolicyNewsResult((SoapObject) msg.obj);
                    // The adapter is handed the list again because the lines above may have
                    // replaced it.
                    adapter.setPolicyNewslist(policyNewslist);
                    adapter.notifyDataSetChanged();
                    break;
                case 100:
                    lv.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
                    // With only pull-down enabled, no further page past MaxPage can be asked for
                    // until a pull-down restores BOTH.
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
            String time = String.valueOf(System.currentTimeMillis());
            // The ticket is the MD5 of type, empty child type, page, page size and time joined by
            // underscores; page "1" and size "10" give "2__1_10_" followed by the time, the double
            // underscore standing for the empty child type.
            String pwd = "2"+"__"+page+"_"+pageCount+"_"+time;
            String ticket = EncryptUtil.getmd5(pwd);
            String Type = Base64Encoder.GetEncoded("2".getBytes());// 类型
            String ChildType = Base64Encoder.GetEncoded("".getBytes());// 子分类
            // The request uses the page field set by the caller before execute; params[0] only
            // decides arg1.
            String Onepage = Base64Encoder.GetEncoded(page.getBytes());// 页码
            String OnepageCount = Base64Encoder.GetEncoded(pageCount.getBytes());// 每页条数

            String[] methodNames = { "type", "childType", "page", "pageCount", "time","ticket" };// 传入参数名
            Object[] methodValues = { Type, ChildType, Onepage, OnepageCount, time, ticket }; // 传入的参数值
            String method = "GetPolicyNewsEX";// 方法名
            // onPostExecute treats this empty array as success; only null brings up the network
            // error view.
            String[] results = new String[0];
            SoapService soapService = new SoapService(PolicyPerson.this,
                    "http://tempuri.org/", method, "", methodNames,
                    methodValues);
            // A failed call returns null so that the network error is shown.
            try {
                // The result is posted to the handler unparsed so that parsing and view updates
                // run on the main thread.
                SoapObject result = soapService.LoadResult();
                Message msg = new Message();
                msg.what = 666666;
                msg.obj = result;
                msg.arg1 = params[0].equals("1") ? 1 : 0;
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                // No message is sent for a failed call, so the list keeps its previous items.
                return null;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String[] result) {
            adapter.setPolicyNewslist(policyNewslist);
            adapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            lv.onRefreshComplete();
            // Reply errors are handled in parsePolicyNewsResult, so only a failed call reaches
            // here.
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
            // Read before status is checked, so a reply without maxpage becomes a load failure
            // whatever its status.
            String maxpage = obj.getString("maxpage");

            switch (status) {
                case "1": // 成功
                    JSONArray jsonArray = obj.getJSONArray("data");
                    // Items are appended to the list the handler left in place, so page 1 starts
                    // empty and later pages follow earlier ones.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        GetAward g = new GetAward();
                        g.setPoId(jsonObj.getString("pn_id"));
                        // Only the first ten characters of each time are kept; a shorter string
                        // throws, the view shows a load failure, and items already parsed stay in
                        // the list.
                        g.setPoCreateTime(
                                jsonObj.getString("pn_createTime").substring(0,10));
                        g.setPolicyTime(
                                jsonObj.getString("pn_policyTime").substring(0,10));
                        g.setPoTitle(jsonObj.getString("pn_title"));
                        g.setPoFilePath(jsonObj.getString("pn_attachment"));
                        g.setPoImage(jsonObj.getString("pn_image"));
                        g.setPoType(jsonObj.getString("pn_type"));
                        policyNewslist.add(g);
                    }
                    // MaxPage changes only on success, so a failed page keeps the previous limit.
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
