/*
 * Binds GetShopInfo entries to shop rows that show a click count, a name and a picture loaded
 * through Volley, and hides the price and number fields that the row layout also holds. The list
 * can be swapped through setShopinfolist. Each getView call builds the picture address from
 * SystemConst.UPDATE_URL_yz plus the item's getsPic, and cancels any load still pending on a
 * recycled row before it starts the new one.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class GetShopInfoAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<GetShopInfo> shopinfolist;
	private ImageLoader mImageLoader;
	private String M_district = "";
	private String URL = "";

	public GetShopInfoAdapter(Context context, ArrayList<GetShopInfo> list) {
		this.mContext = context;
		this.shopinfolist = list;
		// The district stored at login ("Info" M_district).
		M_district = new SPUtil(mContext).get("M_district");
		// Adapter instances share one Volley queue; each has its own bitmap cache.
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
	}

	public void setShopinfolist(ArrayList<GetShopInfo> shopinfolist) {
		this.shopinfolist = shopinfolist;
	}

	@Override
	public int getCount() {
		return shopinfolist.size();
	}

	@Override
	public Object getItem(int position) {
		return shopinfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_shopgoods_item, null);
			holder = new ViewHolder();
			holder.sCilckCount = (TextView) convertView
					.findViewById(R.id.shopinfo_item_clickcount);
			holder.sName = (TextView) convertView
					.findViewById(R.id.shopinfo_item_name);
			holder.sPic = (ImageView) convertView
					.findViewById(R.id.shopinfo_item_img);
			holder.gPrice = (TextView) convertView
					.findViewById(R.id.shopinfo_item_price);
			holder.gNumber = (TextView) convertView
					.findViewById(R.id.shopinfo_item_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// URL is reset to the same base address on every bind.
		URL = SystemConst.UPDATE_URL_yz;
		
		
		// Both fields are hidden on every bind, recycled rows included, so they never appear in
		// this list.
		holder.gPrice.setVisibility(View.GONE);
		holder.gNumber.setVisibility(View.GONE);
		holder.sCilckCount.setText(shopinfolist.get(position).getsClickCount());
		holder.sName.setText(shopinfolist.get(position).getsName());
		String url = URL + shopinfolist.get(position).getsPic();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.sPic,
				R.drawable.image_loss, R.drawable.image_loss);
		// Without this cancel, a slow response for the row's previous item could arrive after the
		// new one and show the wrong picture. The image_loss drawable is shown both while loading
		// and on failure.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		holder.imageRequest = mImageLoader.get(url, listener);
		return convertView;
	}

	/**
	 * Holds one row's views plus its pending image request, which getView cancels before the row
	 * is reused.
	 */
	static class ViewHolder {
		TextView sCilckCount;
		TextView sName;
		ImageView sPic;
		TextView gPrice;
		TextView gNumber;
		ImageLoader.ImageContainer imageRequest;
	}

}
