/*
 * Shows a grid of statistic tiles; tapping one opens AnalysisPieChat with the tile's full name as
 * the title and its position as the analysis id. The order of the icon and iconName arrays
 * therefore fixes which id each tile requests; for example, position 8 is 所属街道统计, the id that
 * AnalysisPieChat maps to street names.
 */
package com.galvonex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAnalysis extends BaseActivity {
	private List<Map<String, Object>> data_List;
	private GridView gridView;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dataanalysis);
		initBaseView();
		initBaseData("数据统计", this);
		gridView = (GridView) findViewById(R.id.mgridview);
		data_List = new ArrayList<Map<String, Object>>();
		// Fills data_List before the adapter is built over it; SimpleAdapter binds "image" to
		// R.id.img and "text" to R.id.text.
		getData();
		String[] from = {"image", "text"};
		int[] to = {R.id.img, R.id.text};
		adapter = new SimpleAdapter(this, data_List, R.layout.grid_item2, from, to);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i =new Intent(DataAnalysis.this,AnalysisPieChat.class);
				// Passes the full name, not the shortened tile text, so the chart title is
				// complete.
				i.putExtra("name", iconName[position]);
				i.putExtra("position", position);
				startActivity(i);
			}
			
		});
	}

	/**
	 * Parallel to iconName; getData loops over icon.length, so iconName needs at least as many
	 * entries.
	 */
	private int icon[] = { R.drawable.analysis1, R.drawable.analysis2, R.drawable.analysis3, R.drawable.analysis4, R.drawable.analysis5,
			R.drawable.analysis6, R.drawable.analysis7, R.drawable.analysis8, R.drawable.analysis9, R.drawable.analysis10, R.drawable.analysis11,
			R.drawable.analysis12, R.drawable.analysis13,R.drawable.analysis14};
	private String iconName[] = { "年龄统计", "性别统计", "民族统计", "政治面貌统计", "学历统计", "居住年限统计", "居住情况统计", "籍贯统计", "所属街道统计", "婚姻情况统计",
			"携带子女情况统计", "职称统计", "收入情况统计", "职业统计"};

	public List<Map<String, Object>> getData() {
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			// Tiles show at most four characters plus "..."; for example, "政治面貌统计" becomes
			// "政治面貌...", while "年龄统计" stays whole.
			map.put("text", subStr(iconName[i],4));
			data_List.add(map);
		}
		return data_List;
	}
	
    /**
     * Lengths count UTF-16 chars, and only a string longer than leng is cut and gets the "..."
     * suffix.
     */
    private static String subStr(String str,int leng) {
        if (str.length() > leng) {
            String sNewStr = str.substring(0, leng);
            sNewStr += "...";
            return sNewStr;
        }
        return str;
    }
}
