package com.galvonex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists desire entries with a checkbox each and tracks which positions are checked in a
 * position-to-Boolean map. Every check change updates the map and the bean's chosen flag, then
 * posts the checked count (what 20) and an all-checked flag (what 21) to the Handler given at
 * construction. The map is static, so all instances share it and it is replaced whenever a new
 * adapter is built. It must hold an entry for every position from 0 to size-1 before rows are
 * drawn.
 */
public class GetDesireInfoChooseAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater mInflater;
	private static HashMap<Integer, Boolean> isSelected;
	ArrayList<GetDesireInfo> desirelist;
	private Handler mHandler;

	public GetDesireInfoChooseAdapter(Context mc, ArrayList<GetDesireInfo> list, Handler mH) {
		mContext = mc;
		mInflater = LayoutInflater.from(mContext);
		desirelist = list;
		mHandler = mH;
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Marks positions 0 to size-1 unchecked. Keys left over from a longer earlier list stay in the
	 * map but are never read, because every loop stops at size.
	 */
	public void initDate() {
		for (int i = 0; i < desirelist.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> mSelected) {
		isSelected = mSelected;
	}

	public void setDesirelist(ArrayList<GetDesireInfo> list) {
		this.desirelist = list;
		initDate();
	}

	@Override
	public int getCount() {
		return desirelist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return desirelist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		GetDesireInfo bean = desirelist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_desirechoose_item, null);
			holder.dTitle = (TextView) convertView.findViewById(R.id.desirechoose_item_title);
			holder.mNickname = (TextView) convertView.findViewById(R.id.desirechoose_item_nickname);
			holder.dTime = (TextView) convertView.findViewById(R.id.desirechoose_item_time);
			holder.cb = (CheckBox) convertView.findViewById(R.id.desirechoose_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dTitle.setText(bean.getdTitle());
		holder.mNickname.setText(bean.getmNickname());
		holder.dTime.setText(bean.getdTime());
		holder.cb.setTag(position);
		// Unboxing throws if the position has no entry, which initDate prevents. The tag is set
		// first so that any change fired here by the listener left from the row's earlier use
		// writes to this position.
		holder.cb.setChecked(getIsSelected().get(position));
		holder.cb.setOnCheckedChangeListener(new CheckBoxChangedListener());
		return convertView;
	}
	
	/**
	 * Returns true for an empty list, since no entry is found unchecked.
	 */
	private boolean isAllSelected() 
	{
		boolean flag = true;
		for (int i = 0; i < desirelist.size(); i++) 
		{
			if (!getIsSelected().get(i)) 
			{
				flag = false;
				break;
			}
		}
		return flag;
	}
	/**
	 * Counts checked entries, e.g. three of five checked gives 3, returned boxed as an Integer.
	 */
	public Object getTotalNum() 
	{
		int totalChecked = 0;
		for (int i = 0; i < desirelist.size(); i++) 
		{
			if (getIsSelected().get(i)) 
			{
				totalChecked++;
			}
		}
		return totalChecked;
	}
	
	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton cb, boolean flag) {
			int position = (Integer) cb.getTag();
			getIsSelected().put(position, flag);
			GetDesireInfo bean = desirelist.get(position);
			bean.setChoosed(flag);

			mHandler.sendMessage(mHandler.obtainMessage(20, getTotalNum()));
			mHandler.sendMessage(mHandler.obtainMessage(21, isAllSelected()));
		}
	}

	static class ViewHolder {
		public TextView dTitle;
		public TextView mNickname;
		public TextView dTime;
		public CheckBox cb;
	}

}
