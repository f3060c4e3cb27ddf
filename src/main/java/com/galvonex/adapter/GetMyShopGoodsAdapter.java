/*
 * Binds each GetShopInfo goods record to a row showing status, click count, name, content, price,
 * number and a remote picture, and gives every row a right-hand pane whose width is fixed when the
 * adapter is built. getView reuses inflated rows through a ViewHolder kept in the row's tag and
 * loads the picture through a Volley ImageLoader. Taps on the right pane are forwarded to whatever
 * listener was registered with setOnRightItemClickListener. The list is read straight from the
 * field that setShopgoodslist replaces, so a caller that swaps it must then call
 * notifyDataSetChanged for the rows to refresh.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.List;

@SuppressWarnings("deprecation")
public class GetMyShopGoodsAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; getCount, getItem and getView all read it, so it must be
	 * non-null once the list view asks for rows.
	 */
	List<GetShopInfo> shopgoodslist;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Width in pixels applied to the right pane of every row; a value of 0 leaves that pane with
	 * no width.
	 */
	private int mRightWidth = 0;
	private String M_district = "";
	/**
	 * Overwritten with SystemConst.UPDATE_URL_yz on every bind and used as the prefix of the
	 * picture URL.
	 */
	private String URL = "";
	
	public GetMyShopGoodsAdapter(Context context, List<GetShopInfo> desirelist,int rightWidth) {
		this.mContext = context;
		this.shopgoodslist = desirelist;
		
		// The string resource is tried first. Only when it is empty is the value saved under
		// "reb_district" in the "cb_checked_district" preferences used, falling back to an empty
		// string if nothing was saved.
		M_district = mContext.getString(R.string.yinzhou);
		if (M_district.equals("")) {
    		SharedPreferences sp = mContext.getSharedPreferences("cb_checked_district", Context.MODE_PRIVATE);
    		M_district = sp.getString("reb_district", "");
    	}
		
		// Adapter instances share one Volley queue; each has its own image cache.
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		
		mRightWidth = rightWidth;
	}
	
	public void setShopgoodslist(List<GetShopInfo> shopgoodslist) {
		this.shopgoodslist = shopgoodslist;
	}
	
	@Override
	public int getCount() {
		return shopgoodslist.size();
	}

	@Override
	public Object getItem(int position) {
		return shopgoodslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the item only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching lets the row's root layout parameters be
			// resolved for this list, while the list view itself adds the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_shopgoods_item, parent, false);
			holder = new ViewHolder();
			holder.gClickCount = (TextView) convertView.findViewById(R.id.shopinfo_item_clickcount);
			holder.gName = (TextView) convertView.findViewById(R.id.shopinfo_item_name);
			holder.gContent = (TextView) convertView.findViewById(R.id.shopinfo_item_content);
			holder.gPic = (ImageView) convertView.findViewById(R.id.shopinfo_item_img);
			holder.gPrice = (TextView) convertView.findViewById(R.id.shopinfo_item_price);
			holder.gNumber = (TextView) convertView.findViewById(R.id.shopinfo_item_number);
			holder.gStatus = (TextView) convertView.findViewById(R.id.shopinfo_item_status);
			
			holder.item_left = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.shopinfo_item__right);
			holder.item_right_txt = (TextView) convertView.findViewById(R.id.shopinfo_item_right_txt);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Layout parameters are reset on every bind: the left part fills the row and the right
		// pane takes mRightWidth. With rightWidth 120, for example, each right pane is 120 px wide
		// whatever item the recycled view held before.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		
		holder.gStatus.setText(shopgoodslist.get(position).getStatus());
		holder.gClickCount.setText(shopgoodslist.get(position).getgClickCount());
		holder.gName.setText(shopgoodslist.get(position).getgName());
		holder.gContent.setText(shopgoodslist.get(position).getgContent());
		URL = SystemConst.UPDATE_URL_yz;
		// The picture path is appended to the prefix with no separator added, so any slash between
		// them must come from one of the two strings.
		String url = URL + shopgoodslist.get(position).getgPic();
		// Recycled rows cancel their earlier load before starting a new one into the same
		// ImageView; the same drawable serves as both placeholder and error image.
		ImageListener listener1 = ImageLoader.getImageListener(holder.gPic, R.drawable.image_loss,R.drawable.image_loss);
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		holder.imageRequest = mImageLoader.get(url, listener1);
		holder.gPrice.setText(shopgoodslist.get(position).getgPrice());
		holder.gNumber.setText(shopgoodslist.get(position).getgNumber());
		
		// A new listener is attached on each bind so that it captures this row's current position;
		// if no listener has been registered, the tap is ignored.
		holder.item_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});
		
		return convertView;
	}

	/**
	 * One listener is shared by all rows, and registering again replaces it.
	 */
	private onRightItemClickListener mListener = null;
	
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	static class ViewHolder {
		TextView gClickCount;
		TextView gName;
		TextView gContent;
		ImageView gPic;
		TextView gPrice;
		TextView gNumber;
		TextView gStatus;
		
		LinearLayout item_left;
		RelativeLayout item_right;
		TextView item_right_txt;
		ImageLoader.ImageContainer imageRequest;
	}
	
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

}
