/*
 * Binds TransactionInfo records to hometown_item rows, showing title, price with the yuan suffix,
 * time, an image, and a status line that shows either the click count or a review or sale state.
 * The constructor keeps the caller's list, resolves a district value and builds a Volley
 * ImageLoader. getView recycles rows through a ViewHolder tag, fills the fields, chooses the
 * status text from the record's click state, then cancels the row's previous image request and
 * starts a new one for SystemConst.UPDATE_URL_yz plus the record's image names.
 * setTransactionInfoList swaps the list the other methods read.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.TransactionInfo;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class VolleyTransactionListAdapter extends BaseAdapter {
    // 图片请求工具类
    private ImageLoader mImageLoader;
    private static final String TAG = "VolleyListAdapter";
    /**
     * The constructor replaces this with the caller's own list, held by reference.
     */
    private ArrayList<TransactionInfo> transactionInfoList = new ArrayList<TransactionInfo>();
    private  Context mContext;
    private String M_district = "";
    private String URL = "";


    public VolleyTransactionListAdapter(Context context, ArrayList<TransactionInfo> info) {
        super();
        this.mContext = context;
        this.transactionInfoList = info;
        // The string resource wins unless it is empty, in which case the value saved under
        // "reb_district" in "cb_checked_district" is used, defaulting to "".
        M_district = context.getString(R.string.yinzhou);
        if(M_district.equals("")){
            SharedPreferences mSharedPreferencesb= mContext.getSharedPreferences("cb_checked_district", Context.MODE_PRIVATE);
            M_district= mSharedPreferencesb.getString("reb_district","");
        }
        mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
    }


    /**
     * Replaces the list without notifying observers, so callers must follow it with
     * notifyDataSetChanged.
     */
    public void setTransactionInfoList(ArrayList<TransactionInfo> info)
    {
        this.transactionInfoList = info;
    }

    /**
     * Stored in the row's tag so child lookups run once per inflated row; mImageContainer keeps
     * the last image request for cancellation.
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
        return transactionInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return transactionInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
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
        // Reassigned on each bind as the prefix of the image URL.
        URL = SystemConst.UPDATE_URL_yz;
        viewHolder.title_txt.setText(transactionInfoList.get(position).getT_Title());
        // The price is shown with the yuan string appended, e.g. a price of "25" followed directly
        // by that resource text.
        viewHolder.price_txt.setText(transactionInfoList.get(position).getT_Price()+mContext.getResources().getString(R.string.yuan));
        // The T separator of the server time becomes a space, so "yyyy-MM-ddTHH:mm" shows as
        // "yyyy-MM-dd HH:mm".
        viewHolder.time_txt.setText(transactionInfoList.get(position).getT_Time().replace('T', ' '));
        // A null click state means the record has no review state, so the plain click count is
        // shown as prefix + count + suffix.
        if(transactionInfoList.get(position).getT_ClickState() == null){
            viewHolder.clickCount_txt.setText(mContext.getResources().getString(R.string.click_count_str_s)+transactionInfoList.get(position).getT_ClickCount()+mContext.getResources().getString(R.string.click_count_str_e));
        }else {
            String status =  transactionInfoList.get(position).getT_ClickState();
            // The codes map as "0" to under review, "1" to the click count, "2" to review failed,
            // and any other value, such as "7", to sold. Every label except the click count uses
            // the checked color.
            if(status.equals("0")){
                viewHolder.clickCount_txt.setTextColor(mContext.getResources().getColor(R.color.checked));
                viewHolder.clickCount_txt.setText("审核中");
            }else if(status.equals("1")){
                viewHolder.clickCount_txt.setText(mContext.getResources().getString(R.string.click_count_str_s)+transactionInfoList.get(position).getT_ClickCount()+mContext.getResources().getString(R.string.click_count_str_e));
            }else if(status.equals("2")){
                viewHolder.clickCount_txt.setTextColor(mContext.getResources().getColor(R.color.checked));
                viewHolder.clickCount_txt.setText("审核失败");
            }else {
                viewHolder.clickCount_txt.setTextColor(mContext.getResources().getColor(R.color.checked));
                viewHolder.clickCount_txt.setText("已出售");
            }
        }

        String url = URL + transactionInfoList.get(position).getT_ImageNames();
        // The image_loss drawable serves as both the placeholder and the error image.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.mImageView,
                R.drawable.image_loss, R.drawable.image_loss);
        // A reused row may still be fetching its previous record's image, and cancelling it keeps
        // that response from landing on this row.
        if (viewHolder.mImageContainer != null) {
            viewHolder.mImageContainer.cancelRequest();
        }
        // get delivers a cached bitmap to the listener immediately; otherwise the listener sets it
        // when the request completes.
        viewHolder.mImageContainer = mImageLoader.get(url, listener);
        return convertView;
    }
}
