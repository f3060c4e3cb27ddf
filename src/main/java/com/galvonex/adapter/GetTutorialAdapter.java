/*
 * Fills a grid of tutorial categories, one cell per GetESchoolTest, showing its getData_Title(). A
 * cell is inflated from eschool_tutorial_item only when convertView is null, and its title
 * TextView is cached in a ViewHolder tag so recycled cells reuse it.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.R;

import java.util.ArrayList;

/**
 * 托班分类宫格：每格显示一个托班分类的名称（Data_Title）
 */
public class GetTutorialAdapter extends BaseAdapter {
	private ArrayList<GetESchoolTest> list;
	private Context mContext;

	public GetTutorialAdapter(Context mContext, ArrayList<GetESchoolTest> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.eschool_tutorial_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tutorial_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebinds on every call, new or recycled, because a recycled cell still shows the title of
		// its earlier position.
		viewHolder.title.setText(list.get(position).getData_Title());
		return convertView;
	}

	/**
	 * Holds the single TextView so findViewById runs once per inflated cell.
	 */
	static class ViewHolder {
		TextView title;
	}

}
