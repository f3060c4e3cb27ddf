/*
 * Builds a grid of web-service shortcuts from two parallel arrays, icon resources and display
 * names, and opens Web_service for the tapped entry. onCreate finds the header views, wires the
 * back button and title, then getData fills data_List with one map per icon. SimpleAdapter binds
 * each map's "image" and "text" values to the views of grid_item2. A tap passes the entry's full
 * name and its grid index to the next screen.
 */
package com.galvonex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvonex.home.venture.Web_service;
import com.galvonex.loading.ErrorHintView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示各网页分类列表
 */
public class Service_Web extends Activity {

    private SimpleAdapter adapter;
    private GridView gridView;
    /**
     * Backing list of the grid; getData appends to it in place, so it must exist before getData
     * runs and is the same list the adapter reads.
     */
    private List<Map<String, Object>> data_List;
    private Button btnBack;

    private Button btnPublish;
    private TextView txtTitle;
    private ErrorHintView mErrorHintView;
    private String M_district;

    //装入网页分类的图片列表
    private int[] icon = {R.drawable.zhengwu, R.drawable.zixun, R.drawable.guahao,
            R.drawable.weigui, R.drawable.budongchan1, R.drawable.budongchan2, R.drawable.jiehun, R.drawable.tongxingzheng,
            R.drawable.gaotie, R.drawable.shebao, R.drawable.hangban, R.drawable.jiudian, R.drawable.meishi,
            R.drawable.gongjijin, R.drawable.kuaiji, R.drawable.xinshenger};

    //装入网页分类名称列表
    private String[] iconName = {
            "鄞州政务咨询", "12345咨询", "预约挂号", "交通违法查询", "不动产登记预约", "不动产登记办理进程",
            "结婚预约登记", "港澳通行证再次签证", "高铁车票查询", "查社保", "查航班","查酒店", "找美食","查公积金",
            "会计资格证查询", "新生儿重名查询"};

    /**
     * ----------------------------------------
     * 函数名：   OnCreate
     * 功能描述:  服务界面的绘制和数据初始化
     * ----------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        M_district = getString(R.string.yinzhou);
        // initView has to run first, because initBaseData sets a listener on btnBack and text on
        // txtTitle, which would still be null otherwise.
        initView();
        initBaseData("e服务", this);

        //给GridView控件控件实例化
        gridView = (GridView) findViewById(R.id.mgridview);

        data_List = new ArrayList<>();

        // The return value is not needed here, since the adapter below is handed data_List itself.
        getData();
        // These keys must match the ones getData puts into each map; each key is bound to the view
        // id at the same index in to.
        String[] from = {"image", "text"};
        int[] to = {R.id.img, R.id.text};

        // 创建SimpleAdapter
        adapter = new SimpleAdapter(this, data_List, R.layout.grid_item2, from, to);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent i = new Intent(Service_Web.this, Web_service.class);
                // Rows are built in array order, so position i matches iconName[i] and the
                // untruncated name is passed rather than the shortened label.
                i.putExtra("name", iconName[position]);
                // The "url" extra carries the int index of the entry, not a URL string.
                i.putExtra("url", position);
                startActivity(i);

            }

        });
    }

    private void initView() {
        btnBack = (Button) super.findViewById(R.id.back);
        txtTitle = (TextView) super.findViewById(R.id.title);
        btnPublish = (Button) super.findViewById(R.id.btn_publish);
        mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
    }

    /**
     * ----------------------------------------
     * 函数名：   initBaseData
     * 功能描述:  初始化返回和中间标题
     * ----------------------------------------
     */
    protected void initBaseData(String Title,Activity activity) {

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing activity slides out to the right.
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);

            }
        });
        txtTitle.setText(Title);

    }
    /**
     * ----------------------------------------
     * 函数名：   getData
     * 功能描述:  生成网格的图标和名称数据
     * ----------------------------------------
     */
    public List<Map<String, Object>> getData()
    {

        // The loop length comes from icon while iconName is read with the same index, so iconName
        // needs at least as many entries as icon.
        for (int i = 0; i < icon.length; i++)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", subStr(iconName[i],4));
            data_List.add(map);
        }

        return data_List;

    }

    // 超过leng个字的名称截断并加"..."，含"12345"的名称不截断
    private static String subStr(String text, int leng) {

        String sNewStr = text;

        // With leng 4, "预约挂号" (4 chars) stays as it is, "交通违法查询" (6 chars) becomes "交通违法...", and
        // "12345咨询" (7 chars) stays whole because it contains "12345".
        if (text.length() > leng&&!text.contains("12345")) {
            sNewStr=text.substring(0, leng);
            sNewStr+= "...";
        }
        return sNewStr;
    }

}
