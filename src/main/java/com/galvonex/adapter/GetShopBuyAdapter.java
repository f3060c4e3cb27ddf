/*
 * Lists the goods of an order being submitted, one row per GetShopInfo with its name, price and
 * bought quantity. getView inflates resourceId only when no recycled row is given, keeps the row's
 * three TextViews in a ViewHolder stored as the row's tag, and on reuse reads them back from the
 * tag instead of searching the row again.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.R;

import java.util.ArrayList;

/**
 * 提交订单页的商品清单：每行显示商品名称、单价和购买数量
 */
public class GetShopBuyAdapter extends BaseAdapter {
	/**
	 * Built once from the constructor's context, so each new row reuses the same inflater.
	 */
	private LayoutInflater inflater;
	private ArrayList<GetShopInfo> list;
	private int resourceId;

	public GetShopBuyAdapter(Context context, ArrayList<GetShopInfo> list,
			int resourceId) {
		this.list = list;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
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
		// The position is always below getCount(), which is list.size().
		GetShopInfo bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gName.setText(bean.getgName());
		// Price and quantity are shown as text with a prefix: gPrice "12.5" and shopgoodsNum 3
		// give "￥12.5" and "x3".
		holder.gPrice.setText("￥" + bean.getgPrice());
		holder.buyNum.setText("x" + bean.getShopgoodsNum());
		return convertView;
	}

	/**
	 * The constructor looks up the three ids once per inflated row.
	 */
	private final class ViewHolder {
		TextView gName;
		TextView gPrice;
		TextView buyNum;

		public ViewHolder(View view) {
			gName = (TextView) view.findViewById(R.id.shopgoodsbuy_item_name);
			gPrice = (TextView) view.findViewById(R.id.shopgoodsbuy_item_price);
			buyNum = (TextView) view.findViewById(R.id.shopgoodsbuy_item_num);
		}
	}

}
