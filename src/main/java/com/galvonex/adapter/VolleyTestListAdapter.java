/*
 * Binds GetPsychlogy entries to psychology_test rows, showing a title, the guidance value followed
 * by the yuan string, and an image that a Volley ImageLoader fetches from
 * SystemConst.UPDATE_URL_yz plus the entry's image name. getView reuses rows through a ViewHolder
 * kept in the view tag and cancels a reused row's earlier image request before starting a new one.
 * setTestInfoList swaps the list that every other method reads.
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
import com.galvonex.bean.GetPsychlogy;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class VolleyTestListAdapter extends BaseAdapter {
    // 图片请求工具类
    private ImageLoader mImageLoader;
    /**
     * Replaced by the caller's own list in the constructor; it is held by reference, not copied.
     */
    private ArrayList<GetPsychlogy> testinfolist = new ArrayList<GetPsychlogy>();
    private  Context mContext;
    private String M_district;
    private String URL;


    public VolleyTestListAdapter(Context context,ArrayList<GetPsychlogy> testinfolist ) {
        super();
        this.mContext = context;
        this.testinfolist = testinfolist;
        // The district comes from a string resource. Only if that string is empty is the value
        // saved under "reb_district" in the "cb_checked_district" preferences used, with "" as its
        // default.
        M_district = context.getString(R.string.yinzhou);
        if(M_district.equals("")){
            SharedPreferences mSharedPreferencesb= mContext.getSharedPreferences("cb_checked_district", Context.MODE_PRIVATE);
            M_district= mSharedPreferencesb.getString("reb_district","");
        }
        mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
    }


    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setTestInfoList(ArrayList<GetPsychlogy> Testinfo)
    {
        this.testinfolist = Testinfo;
    }

    /**
     * Kept as the row view's tag so child lookups happen once per inflated row; mImageContainer
     * tracks the row's pending image request.
     */
    static class ViewHolder {
        TextView title_txt;
        TextView guidence_txt;
        ImageView mImageView;
        ImageLoader.ImageContainer mImageContainer;
   }

    @Override
    public int getCount() {
        return testinfolist.size();
    }

    @Override
    public Object getItem(int position) {
        return testinfolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so IDs shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.psychology_test, null);
            viewHolder = new ViewHolder();
            viewHolder.title_txt = (TextView) convertView.findViewById(R.id.test_item_title);
            viewHolder.guidence_txt = (TextView) convertView.findViewById(R.id.test_item_guidance);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.test_item_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind and used as the image address prefix.
        URL = SystemConst.UPDATE_URL_yz;
        viewHolder.title_txt.setText(testinfolist.get(position).getpTitle());
        // The guidance value is shown with the yuan string resource appended directly after it,
        // with no separator.
        viewHolder.guidence_txt.setText(testinfolist.get(position).getpGuidance()+mContext.getResources().getString(R.string.yuan));

        String url =  URL+testinfolist.get(position).getpImageName();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.mImageView,
                R.drawable.image_loss, R.drawable.image_loss);
        // Cancelling the request a recycled row started for its previous entry keeps that response
        // from overwriting this row's image.
        if (viewHolder.mImageContainer != null) {
            viewHolder.mImageContainer.cancelRequest();
        }
        viewHolder.mImageContainer = mImageLoader.get(url, listener);
        return convertView;
    }
}
