/*
 * Fills a grid with GetESchoolTest entries, each cell showing the exam name over a background
 * image chosen only by the cell's position. The list is fixed at construction, and getView reuses
 * a recycled cell's ViewHolder when there is one before it binds the text and image.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.R;

import java.util.ArrayList;

public class GetReadGridviewAdapter extends BaseAdapter {
	private ArrayList<GetESchoolTest> list;
	private Context mContext;
	public GetReadGridviewAdapter(Context mContext,ArrayList<GetESchoolTest> list) {
		this.mContext=mContext;
		this.list=list;
	}
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because size is called on it with
		// no check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if(list!=null){
			return list.get(position);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The ViewHolder is stored as the cell's tag so that a recycled cell skips the
		// findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.eschool_test_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.eschooltest_item);
			viewHolder.mBg=(ImageView)convertView.findViewById(R.id.eschooltest_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(list.get(position).getExam_Name());
		// The image follows the position, not the content: positions 0 to 8 each get a fixed
		// drawable, and any position from 9 up reuses the drawable of position 8. A 12-item list
		// therefore shows that image in its last four cells, positions 8 to 11.
		if(position==0){
			viewHolder.mBg.setImageResource(R.drawable.read1);
    	}else if(position==1){
    		viewHolder.mBg.setImageResource(R.drawable.read2);
    	}else if(position==2){
    		viewHolder.mBg.setImageResource(R.drawable.read3);
    	}else if (position==3) {
    		viewHolder.mBg.setImageResource(R.drawable.read5);
		}else if (position==4) {
    		viewHolder.mBg.setImageResource(R.drawable.read6);
		}else if (position==5) {
    		viewHolder.mBg.setImageResource(R.drawable.read7);
		}else if (position==6) {
    		viewHolder.mBg.setImageResource(R.drawable.read9);
		}else if (position==7) {
    		viewHolder.mBg.setImageResource(R.drawable.read11);
		}else if (position==8) {
    		viewHolder.mBg.setImageResource(R.drawable.read12);
		}else {
    		viewHolder.mBg.setImageResource(R.drawable.read12);
		}
		return convertView;
	}
	static class ViewHolder {
		ImageView mBg;
		TextView title;
	}

}
