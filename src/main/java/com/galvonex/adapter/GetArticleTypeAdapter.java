/*
 * Feeds a list of article beans into list rows, showing each row's title, click count, time and
 * status text and loading its picture over the network with Volley's ImageLoader. Rows are reused
 * through a ViewHolder kept in the row view's tag, so the child views are looked up only once per
 * inflated row. The picture URL is the server base from SystemConst joined to the bean's picture
 * path. setArticlelist only swaps the list reference, so the caller must still call
 * notifyDataSetChanged for the list to redraw.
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
import com.galvonex.bean.GetPsychlogy;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class GetArticleTypeAdapter extends BaseAdapter{

	private Context mContext;
	ArrayList<GetPsychlogy> articlelist;
	private String M_district="";
	private ImageLoader mImageLoader;
	private String URL="";
	
	/**
	 * The list is stored by reference, not copied, so later changes to it show on the next redraw.
	 * All adapters share the app's one Volley request queue.
	 */
	public GetArticleTypeAdapter(Context mc,ArrayList<GetPsychlogy> list){
		mContext=mc;
		articlelist=list;
		M_district=mContext.getString(R.string.yinzhou);
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
	}

	public void setArticlelist(ArrayList<GetPsychlogy> list) {
		this.articlelist = list;
	}
	
	@Override
	public int getCount() {
		// The list must not be null; an empty list gives zero rows.
		return articlelist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return articlelist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.psychology_article, null);
			holder = new ViewHolder();
			holder.arTitle = (TextView) convertView.findViewById(R.id.article_item_title);
			holder.arClickCount = (TextView) convertView.findViewById(R.id.article_item_clickcount);
			holder.arTime = (TextView) convertView.findViewById(R.id.article_item_time);
			holder.arPic = (ImageView) convertView.findViewById(R.id.article_item_pic);
			holder.status = (TextView) convertView.findViewById(R.id.article_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		URL=SystemConst.UPDATE_URL_yz;
		
		holder.arTitle.setText(articlelist.get(position).getArTitle());
		holder.arClickCount.setText(articlelist.get(position).getArClickCount());
		holder.arTime.setText(articlelist.get(position).getArTime());
		holder.status.setText(articlelist.get(position).getcStatus());
		// Plain concatenation with no separator added, so the base and the stored path must
		// already fit together.
		String url=URL+articlelist.get(position).getArPic();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.arPic, R.drawable.image_loss, R.drawable.image_loss);
		// A recycled row may still be waiting on an image for its old position. Cancelling that
		// request stops the late image from landing on the new row.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		holder.imageRequest = mImageLoader.get(url, listener);
		return convertView;
	}
	
	static class ViewHolder {
		TextView arTitle;
		TextView arClickCount;
		TextView arTime;
		TextView status;
		ImageView arPic;
		ImageLoader.ImageContainer imageRequest;
	}

}
