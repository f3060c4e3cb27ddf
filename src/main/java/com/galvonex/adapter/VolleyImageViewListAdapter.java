/*
 * Binds a list of ActivityInfo records to rows of the hometown_item layout, showing each record's
 * title, time, click count and a remote image. The constructor keeps the caller's list and builds
 * a Volley ImageLoader. getView inflates a row or reuses a recycled one, keeps its child views in
 * a ViewHolder stored as the row's tag, fills the text, and starts an image request for
 * SystemConst.UPDATE_URL_yz followed by the item's image name. setActivityInfoList swaps the list
 * reference that getCount, getItem and getView all read.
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
import com.galvonex.bean.ActivityInfo;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class VolleyImageViewListAdapter extends BaseAdapter {
    // 图片请求工具类
    private ImageLoader mImageLoader;
    private static final String TAG = "VolleyListAdapter";
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so later
     * changes the caller makes to it show up on the next redraw.
     */
    private ArrayList<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();
    private  Context mContext;
    private String M_district = "";
    private String URL = "";


    public VolleyImageViewListAdapter(Context context, ArrayList<ActivityInfo> info) {
        super();
        this.mContext = context;
        this.activityInfoList = info;
        SPUtil mSPUtil = new SPUtil(context);
        // Reads a saved district value through SPUtil when the adapter is built.
        M_district = mSPUtil.get("M_district");
        // Adapters share one RequestQueue, but each builds its own BitmapCache, so cached bitmaps
        // are not shared with other adapters.
        mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
    }


    /**
     * Only swaps the reference and does not notify observers, so the caller must call
     * notifyDataSetChanged for the list view to show the new rows.
     */
    public void setActivityInfoList(ArrayList<ActivityInfo> info)
    {
        this.activityInfoList = info;
    }

    /**
     * Cached in the row view's tag, so findViewById runs only when a row is first inflated;
     * mImageContainer remembers the image request last issued for this row so it can be cancelled
     * on reuse.
     */
    static class ViewHolder {
        TextView title_txt;
        TextView price_txt;
        TextView time_txt;
        TextView clickCount_txt;
        ImageView mImageView;
        ImageLoader.ImageContainer mImageContainer;
   }

    @Override
    public int getCount() {
        return activityInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so an item's ID changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hometown_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
            viewHolder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
            viewHolder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.clickCount_txt = (TextView) convertView.findViewById(R.id.clickCount_txt);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // URL is reset from SystemConst on every bind and used as the prefix of the image address.
        URL = SystemConst.UPDATE_URL_yz;
        viewHolder.title_txt.setText(activityInfoList.get(position).getAc_Title());

        if(activityInfoList.get(position).getType().equals("4") || activityInfoList.get(position).getType().equals("3") || activityInfoList.get(position).getType().equals("5")){
            viewHolder.price_txt.setText("");
        }else {
            viewHolder.price_txt.setText("");
        }
        // Swapping the T separator for a space turns, for example, "yyyy-MM-ddTHH:mm" into
        // "yyyy-MM-dd HH:mm".
        viewHolder.time_txt.setText(activityInfoList.get(position).getAc_Time().replace('T', ' '));
        // The text is built as the prefix string resource, then the raw count, then the suffix
        // string resource.
        viewHolder.clickCount_txt.setText(mContext.getResources().getString(R.string.click_count_str_s)+activityInfoList.get(position).getAc_CilckCount()+mContext.getResources().getString(R.string.click_count_str_e));

        String url = URL + activityInfoList.get(position).getAc_ImageName();
        // The image_loss drawable serves as both the placeholder while loading and the image shown
        // if the request fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.mImageView,
                R.drawable.image_loss, R.drawable.image_loss);
        // A recycled row may still have a pending request for the item it showed before, and
        // cancelling it stops a late response from drawing the old image over this one.
        if (viewHolder.mImageContainer != null) {
            viewHolder.mImageContainer.cancelRequest();
        }
        // get returns a container at once; a cached bitmap reaches the listener immediately,
        // otherwise the listener sets the image when the response arrives.
        viewHolder.mImageContainer = mImageLoader.get(url, listener);
        return convertView;
    }
}
