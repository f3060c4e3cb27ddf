/*
 * Shows one row per seller order with status, buyer name, phone, total price, address and order
 * id, reusing inflated rows through a ViewHolder. When a row's status text equals 待发货, its status
 * button gets white text on btn_into and opens ExpressNum for that order, then closes the current
 * screen. Any other status gets the button's layout defaults and no click handler. Because rows
 * are recycled, each bind has to set both the styling and the listener.
 */
package com.galvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.R;
import com.galvonex.my.ExpressNum;

import java.util.ArrayList;

public class GetMyShopSellerAdapter extends BaseAdapter {
	
	/**
	 * Read directly by getCount, getItem and getView. setMyOrderList only swaps the reference, so
	 * the caller must call notifyDataSetChanged afterwards.
	 */
	ArrayList<GetShopInfo> shoporderlist;
	private Context mContext;
	
	public GetMyShopSellerAdapter(Context context, ArrayList<GetShopInfo> shoporderlist) {
		this.mContext = context;
		this.shoporderlist = shoporderlist;
	}
	
	public void setMyOrderList(ArrayList<GetShopInfo> shoporderlist) {
		this.shoporderlist = shoporderlist;
	}
	
	@Override
	public int getCount() {
		return shoporderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return shoporderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_shopseller_item, null);
			holder = new ViewHolder();
			holder.Status = (Button) convertView.findViewById(R.id.shopseller_item_status);
			holder.BuyerName = (TextView) convertView.findViewById(R.id.shopseller_item_name);
			holder.Phone = (TextView) convertView.findViewById(R.id.shopseller_item_phone);
			holder.TotalPrice = (TextView) convertView.findViewById(R.id.shopseller_item_price);
			holder.Address = (TextView) convertView.findViewById(R.id.shopseller_item_address);
			holder.OrderId = (TextView) convertView.findViewById(R.id.shopseller_item_orderid);
			// Captured once at inflation, before any status styling is applied, so these are the
			// layout's own colours and background that later binds can restore.
			holder.defaultTextColors = holder.Status.getTextColors();
			holder.defaultBackground = holder.Status.getBackground();
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.Status.setText(shoporderlist.get(position).getStatus());
		holder.BuyerName.setText(shoporderlist.get(position).getBuyerName());
		holder.Phone.setText(shoporderlist.get(position).getPhone());
		holder.TotalPrice.setText(shoporderlist.get(position).getTotalPrice());
		holder.Address.setText(shoporderlist.get(position).getGoAddress());
		holder.OrderId.setText(shoporderlist.get(position).getGoId());
		
		// This is an exact string match on the status; a null status would throw
		// NullPointerException here.
		if (shoporderlist.get(position).getStatus().equals("待发货")) {
			holder.Status.setTextColor(Color.WHITE);
			holder.Status.setBackgroundResource(R.drawable.btn_into);
			
			// The listener is only set in this branch; other statuses restore the row's original
			// colour and background and clear the click handler.
			holder.Status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ExpressNum.class);
					// Drops the first three characters of the order id, so "ABC123" is sent as
					// "123"; an id shorter than three characters throws
					// StringIndexOutOfBoundsException.
					intent.putExtra("go_Id", shoporderlist.get(position).getGoId().substring(3));
					// The cast requires the adapter's context to be an Activity, and that screen
					// is finished right after ExpressNum is started.
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}
			});
		} else {
			holder.Status.setTextColor(holder.defaultTextColors);
			holder.Status.setBackgroundDrawable(holder.defaultBackground);
			holder.Status.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		Button Status;
		TextView BuyerName;
		TextView Phone;
		TextView TotalPrice;
		TextView Address;
		TextView OrderId;
		ColorStateList defaultTextColors;
		Drawable defaultBackground;
	}

}
