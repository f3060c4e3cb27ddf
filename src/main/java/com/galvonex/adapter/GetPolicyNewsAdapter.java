/*
 * Lists policy news items, with each row showing a title, a creation time and a remote image
 * loaded through a Volley ImageLoader. Rows are reused through a ViewHolder that also keeps the
 * row's pending image request, so a later bind can cancel it before starting a new one. The type
 * passed to the constructor stays fixed for the adapter's life. It decides which placeholder and
 * error drawable every row shows while its image loads or after the load fails.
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
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.galvonex.bean.GetAward;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class GetPolicyNewsAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	/**
	 * Read directly by getCount, getItem and getView. setPolicyNewslist only swaps the reference,
	 * so notifyDataSetChanged must follow for the rows to change.
	 */
	ArrayList<GetAward> policyNewslist;
	private Context mContext;
	ImageLoader mImageLoader;
	/**
	 * Chosen once in the constructor. Only 0, 2, 3, 10, 11 and 12 have their own placeholder; any
	 * other value falls to the default case.
	 */
	private int type=0;
	private String M_district;

	public GetPolicyNewsAdapter(Context context, ArrayList<GetAward> desirelist,int type) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.policyNewslist = desirelist;
		this.type=type;
		// Adapter instances share one Volley queue; each has its own image cache.
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		M_district = context.getString(R.string.yinzhou);
	}
	
	public void setPolicyNewslist(ArrayList<GetAward> policyNewslist) {
		this.policyNewslist = policyNewslist;
	}
	
	 public int getCount() {
         return policyNewslist.size();
     }

     public Object getItem(int position) {
         return policyNewslist.get(position);
     }

     public long getItemId(int position) {
         return position;
     }

     public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         if (convertView == null) {
             holder = new ViewHolder();
             // Inflated without a parent, so the list view supplies the row's layout parameters
             // when it adds the row.
             convertView = mInflater.inflate(R.layout.my_policynews_item, null);
             holder.pnImage = (ImageView) convertView.findViewById(R.id.image);
             holder.pnTitle = (TextView) convertView.findViewById(R.id.policynews_title);
             holder.pnCreateTime = (TextView) convertView.findViewById(R.id.policynews_createtime);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }
         holder.pnTitle.setText(policyNewslist.get(position).poTitle);
         holder.pnCreateTime.setText(policyNewslist.get(position).policyTime);
         
         // The image path is appended to SystemConst.PolicyImage_URL_yz with no separator added,
         // so any slash between them must come from one of the two strings.
         String url = SystemConst.PolicyImage_URL_yz + policyNewslist.get(position).getPoImage();

         // A recycled row may still have an earlier image request pending
         if (holder.imageRequest != null) {
             holder.imageRequest.cancelRequest();
         }

         // Placeholder and error image depend on the policy type
         switch (type) {
         // Every case uses one drawable as both placeholder and error image. Type 10, for example,
         // shows morenfufen10 until the image arrives or if the load fails, while type 1 has no
         // case and shows image_loss.
         case 0:
        	 ImageListener listener1 = ImageLoader.getImageListener(holder.pnImage, R.drawable.morenfufen0,R.drawable.morenfufen0);
             // The returned container is kept in the holder, which is how the next bind of this
             // row finds the request to cancel.
             holder.imageRequest = mImageLoader.get(url, listener1);
        	 break;
         case 2:
        	 ImageListener listener5 = ImageLoader.getImageListener(holder.pnImage, R.drawable.morenfufen2,R.drawable.morenfufen2);
             holder.imageRequest = mImageLoader.get(url, listener5);
        	 break;
         case 3:
        	 ImageListener listener6 = ImageLoader.getImageListener(holder.pnImage, R.drawable.morenfufen3,R.drawable.morenfufen3);
             holder.imageRequest = mImageLoader.get(url, listener6);
        	 break;
         case 10:
        	 ImageListener listener2 = ImageLoader.getImageListener(holder.pnImage, R.drawable.morenfufen10,R.drawable.morenfufen10);
             holder.imageRequest = mImageLoader.get(url, listener2);
        	 break;
         case 11:
        	 ImageListener listener3 = ImageLoader.getImageListener(holder.pnImage, R.drawable.morenfufen11,R.drawable.morenfufen11);
             holder.imageRequest = mImageLoader.get(url, listener3);
        	 break;
         case 12:
        	 ImageListener listener4 = ImageLoader.getImageListener(holder.pnImage, R.drawable.morenfufen12,R.drawable.morenfufen12);
             holder.imageRequest = mImageLoader.get(url, listener4);
        	 break;
         default:
        	 ImageListener listener = ImageLoader.getImageListener(holder.pnImage, R.drawable.image_loss,R.drawable.image_loss);
             holder.imageRequest = mImageLoader.get(url, listener);
        	 break;
         }
         return convertView;
     }
     
     /**
      * Stored as the row's tag; imageRequest stays null until the row's first bind.
      */
     static class ViewHolder {
    	 public ImageView pnImage;
    	 public TextView pnTitle;
    	 public TextView pnCreateTime;
    	 public ImageLoader.ImageContainer imageRequest;
     }
}
