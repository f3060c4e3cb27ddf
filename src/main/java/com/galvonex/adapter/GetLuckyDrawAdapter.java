/*
 * Shows lucky-draw records as rows with name, time and a status label that doubles as an exchange
 * button. The status code picks one of three looks. Only status 1 enables the label and opens a
 * confirm dialog, whose OK button posts a message with what 50 and the record id to the Handler
 * given at construction. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.galvonex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.bean.GetAward;
import com.galvonex.home.R;

import java.util.ArrayList;

public class GetLuckyDrawAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater mInflater;
	ArrayList<GetAward> list;
	private Handler mHandler;

	public GetLuckyDrawAdapter(Context mc, ArrayList<GetAward> list, Handler mH) {
		mContext = mc;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.mHandler = mH;
	}

	public void setLuckyDrawlist(ArrayList<GetAward> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.luckydraw_item, null);
			holder.mNickname = (TextView) convertView.findViewById(R.id.luckydraw_item_name);
			holder.dTime = (TextView) convertView.findViewById(R.id.luckydraw_item_time);
			holder.dStatus = (TextView) convertView.findViewById(R.id.luckydraw_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dTime.setText(list.get(position).getPd_Time());
		// This text is only a placeholder; each branch below overwrites it. A null status would
		// throw on the equals calls.
		holder.dStatus.setText(list.get(position).getPd_Status());
		// Code 0 means no prize: both labels read not won, and the status label is greyed and
		// disabled.
		if (list.get(position).getPd_Status().equals("0")) {
			holder.mNickname.setText("未中奖");
			holder.dStatus.setText("未中奖");
			holder.dStatus.setBackgroundResource(R.color.gray);
			holder.dStatus.setEnabled(false);
		} else if (list.get(position).getPd_Status().equals("1")) {
			holder.mNickname.setText(list.get(position).getPr_Name());
			holder.dStatus.setText("兑换");
			holder.dStatus.setBackgroundResource(R.color.checked);
			holder.dStatus.setEnabled(true);
			holder.dStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ExchangePrize(position);
				}
			});
		} else {
			holder.mNickname.setText(list.get(position).getPr_Name());
			holder.dStatus.setText("已兑换");
			holder.dStatus.setBackgroundResource(R.color.gray);
			holder.dStatus.setEnabled(false);
		}

		return convertView;
	}

	protected void ExchangePrize(final int position) {
		// The Holo theme wrapper gives the dialog that look whatever the context's own theme is.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo));
		builder.setTitle("提示").setMessage("确定兑换吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The message is sent only on confirm; cancel just closes the dialog.
				dialog.dismiss();
				Message msg = new Message();
				msg.what = 50;
				msg.obj = list.get(position).getPdId();
				mHandler.sendMessage(msg);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	static class ViewHolder {
		public TextView mNickname;
		public TextView dTime;
		public TextView dStatus;
	}

}
