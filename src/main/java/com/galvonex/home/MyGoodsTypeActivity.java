/*
 * Shows a list of goods categories fetched from the server and returns the chosen one to the
 * caller. onCreate binds the list, wires the adapter, starts the getWaresTypes request with a
 * progress dialog and sets the screen title. The reply fills two index-aligned lists: one of
 * WaresType records, and one of display names that backs the ArrayAdapter. A tapped row position
 * therefore finds its record in waresTypes. Tapping a row puts Id and Name extras on the result
 * and finishes with result code 10.
 */
package com.galvonex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGoodsTypeActivity extends BaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ListView goodsTypeList;
    private ArrayAdapter<String> adapter;
    /**
     * Parsed categories, kept in the same order as arrayList so that list positions map to
     * records.
     */
    private ArrayList<WaresType> waresTypes;
    private ArrayList<String> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.goods_type_list);
        initView();
        initBaseView();
        initData();
        initBaseData("物品类别",this);
    }


    private void initData() {
        waresTypes = new ArrayList<>();
        arrayList = new ArrayList<String>();
        adapter= new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,arrayList);

        goodsTypeList.setAdapter(adapter);
        GetData();
        goodsTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused as the result intent, so any extras it already
                // carries go back along with Id and Name. Both are sent as strings, with the id
                // converted from int.
                Intent intent = getIntent();
                intent.putExtra("Id", ""+waresTypes.get(position).getId());
                intent.putExtra("Name",""+waresTypes.get(position).getName());
                MyGoodsTypeActivity.this.setResult(10, intent);
                MyGoodsTypeActivity.this.finish();
            }
        });
    }
    private void GetData(){
        showRequestDialog();
        XUtilsPost xUtilsPost = new XUtilsPost(this);
        xUtilsPost.setOnIOAuthCallBackRequest(this);
        xUtilsPost.setOnExceptionCallBack(this);
        // No parameters are sent; the reply comes back through getIOAuthCallBackRequest or
        // throwException on this activity.
        xUtilsPost.doPostRequest("EXTransactions.ashx", "getWaresTypes", "");
    }

    private void initView() {
        goodsTypeList = (ListView) super.findViewById(R.id.goods_type);
        mErrorHintView = (ErrorHintView)findViewById(R.id.hintView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void throwException(HttpException ex, String message) {
        mDialog.dismiss();
        Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The progress dialog from GetData is dismissed before anything is parsed, so it closes
        // even when parsing fails.
        mDialog.dismiss();
        try{
            String resultStr = EncryptUtil.decryptSecret(result);//获取解密的数据
            if(resultStr.equals("ABNORMAL")){
                System.out.println("解析失败");
            }else{
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String RspCod = obj.getString("RspCod");
                    // Only 000000 is handled; any other code leaves the list empty and shows no
                    // message.
                    switch (RspCod) {
                        case "000000":
                            // An empty RspMsg closes the screen with no result set. Otherwise
                            // RspMsg is read as an array of objects. For example, one object with
                            // tt_Id 3 adds a record with id 3 to waresTypes and its tt_Name to
                            // arrayList.
                            if(obj.getString("RspMsg").equals("")){
                                this.finish();
                            }else{
                                JSONArray jsonArray = obj.getJSONArray("RspMsg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    WaresType waresType = new WaresType();
                                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                    waresType.setId(jsonObj.getInt("tt_Id"));
                                    waresType.setName(jsonObj.getString("tt_Name"));
                                    waresTypes.add(waresType);
                                    arrayList.add(jsonObj.getString("tt_Name"));
                                }
                                // The adapter shares arrayList, so this redraws the list with the
                                // appended names.
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holder for one category's numeric id and name as parsed from the reply.
     */
    class WaresType{
        int id;
        String name;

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
