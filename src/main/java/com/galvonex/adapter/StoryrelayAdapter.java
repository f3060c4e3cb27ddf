/*
 * Lists submitted StoryInfo entries with the story text, nickname, submit time and a status label
 * derived from getStatus. The list comes from the constructor or setStorylist and is read on every
 * call. A ViewHolder stored as the row's tag saves the view lookups on recycled rows.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.bean.StoryInfo;
import com.galvonex.home.R;

import java.util.ArrayList;

public class StoryrelayAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<StoryInfo> storylist;
	LayoutInflater mInflater;
	public StoryrelayAdapter(Context context,ArrayList<StoryInfo> list) {
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
		storylist=list;
	}
	public void setStorylist(ArrayList<StoryInfo> storylist) {
		this.storylist = storylist;
	}
	@Override
	public int getCount() {
		// storylist must be non-null, and an empty list shows no rows.
		return storylist.size();
	}

	@Override
	public Object getItem(int position) {
		return storylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row needs its views looked up; a recycled row returns its
		// ViewHolder through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.storyrelay_item, null);
			holder.sTitle=(TextView)convertView.findViewById(R.id.story_item_title);
			holder.mNickname=(TextView)convertView.findViewById(R.id.story_item_nickname);
			holder.sTime=(TextView)convertView.findViewById(R.id.story_item_time);
			holder.sstatus=(TextView)convertView.findViewById(R.id.story_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sTitle.setText(storylist.get(position).getSt_Story());
		holder.mNickname.setText(storylist.get(position).getM_NickName());
		holder.sTime.setText(storylist.get(position).getSub_Time());
		// Codes "0", "1" and "2" each have their own label, and any other code, such as "9", shows
		// the last label. getStatus must return non-null, because equals is called on it.
		if (storylist.get(position).getStatus().equals("0")) {
			holder.sstatus.setText("未录用");
		}else if (storylist.get(position).getStatus().equals("1")) {
			holder.sstatus.setText("已录用");
		}else if (storylist.get(position).getStatus().equals("2")) {
			holder.sstatus.setText("审核中");
		} else{
			holder.sstatus.setText("不通过");
		}
		
		return convertView;
	}
	static class ViewHolder {
		public TextView sTitle;
		public TextView mNickname;
		public TextView sTime;
		public TextView sstatus;
	}

}
