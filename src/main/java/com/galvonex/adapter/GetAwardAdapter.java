/*
 * Shows award items as rows with stock, price, name, an image fetched through Volley's
 * ImageLoader, and an exchange button. Rows are recycled through a ViewHolder stored in each row's
 * tag. Images come from SystemConst's image base URL plus the bean's image path, and any earlier
 * request on a reused row is cancelled before a new one starts. The exchange button on every row
 * only shows a fixed toast saying the exchange limit is reached.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.GetAward;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class GetAwardAdapter extends BaseAdapter{

	private Context mContext;
	LayoutInflater mInflater;
	ArrayList<GetAward> awardlist;
	private ImageLoader mImageLoader;
	private String M_district="";
	private String URL="";
	
	public GetAwardAdapter(Context mc,ArrayList<GetAward> list){
		mContext=mc;
		mInflater=LayoutInflater.from(mContext);
		awardlist=list;   
		M_district=mContext.getString(R.string.yinzhou);
		// Falls back to the district saved in private SharedPreferences when the string resource
		// is empty. If nothing was saved, it stays empty.
		if (M_district.equals("")) {
			SharedPreferences temp = mContext.getSharedPreferences("cb_checked_district", 0);
			M_district = temp.getString("reb_district", "");
		}
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
	}

	public void setAwardlist(ArrayList<GetAward> list) {
		this.awardlist = list;
	}
	
	@Override
	public int getCount() {
		return awardlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return awardlist.get(arg0);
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
			convertView = mInflater.inflate(R.layout.my_award_item, null);
			holder.Al_stock = (TextView) convertView.findViewById(R.id.award_item_stock);
			holder.Al_price = (TextView) convertView.findViewById(R.id.award_item_price);
			holder.Al_name = (TextView) convertView.findViewById(R.id.award_item_name);
			holder.Al_image = (ImageView) convertView.findViewById(R.id.award_item_img);
			holder.ExchangesBtn = (Button) convertView.findViewById(R.id.award_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Uses the image base URL, not the update base that the article and order adapters use for
		// their pictures.
		URL=SystemConst.IMAGE_URL_yz;
		
		holder.Al_stock.setText(awardlist.get(position).Al_stock);
		holder.Al_price.setText(awardlist.get(position).Al_price);
		holder.Al_name.setText(awardlist.get(position).Al_name);
		
		String url=URL+awardlist.get(position).Al_image;
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.Al_image, R.drawable.image_loss, R.drawable.image_loss);
		// Cancel first so that a late reply for the row's previous item cannot overwrite this
		// item's image.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		holder.imageRequest = mImageLoader.get(url, listener);
		
		// A fresh listener is set on each bind and replaces the one left from the row's previous
		// use.
		holder.ExchangesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
               Toast.makeText(mContext, "兑换已达上限", Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		public TextView Al_stock;
		public TextView Al_price;
		public TextView Al_name;
		public ImageView Al_image;
		public Button ExchangesBtn;
		public ImageLoader.ImageContainer imageRequest;
	}

}
