/*
 * Binds a list of GetAward records to list rows, each showing a title, a time and a status label
 * chosen from the record's poStatus code. The list comes from the constructor or setPolicyList and
 * is read on every getCount and getView call. setPolicyList itself does not ask the list to
 * redraw.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.bean.GetAward;
import com.galvonex.home.R;

import java.util.ArrayList;

public class GetPolicyRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GetAward> recordList;
	public void setPolicyList(ArrayList<GetAward> recordList) {
		this.recordList = recordList;
	}
	public GetPolicyRecordAdapter(Context context,ArrayList<GetAward> recordList)
	{
		this.mContext=context;
		this.recordList=recordList;
	}
	@Override
	public int getCount() {
		// recordList must be non-null here; an empty list yields zero rows.
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once for each inflated row.
		if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.my_record_item, null);
            viewHolder=new ViewHolder();
            viewHolder.title=(TextView)convertView.findViewById(R.id.record_item_title);
            viewHolder.status=(TextView)convertView.findViewById(R.id.record_item_status);
            viewHolder.beentime=(TextView)convertView.findViewById(R.id.record_item_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
		viewHolder.title.setText(recordList.get(position).poTitle);
		viewHolder.beentime.setText(recordList.get(position).pdTime);
		// Codes "0", "1" and "2" each have their own label; any other code, such as "3", falls
		// through to the last label. poStatus must be non-null, since equals is called on it.
		if(recordList.get(position).poStatus.equals("0")){
			viewHolder.status.setText("兑换成功");
		}else if (recordList.get(position).poStatus.equals("1")) {
			viewHolder.status.setText("正在申请");
		}else if (recordList.get(position).poStatus.equals("2")) {
			viewHolder.status.setText("申请成功");
		} else {
			viewHolder.status.setText("申请失败");
		}
		
		return convertView;
	}
	static class ViewHolder{
        ImageView mImage;
        TextView title;
        TextView status;
        TextView beentime;
    }


}
