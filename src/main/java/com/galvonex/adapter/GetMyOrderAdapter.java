/*
 * Shows shop orders as rows with seller, goods id, total price, quantity, a Volley-loaded picture
 * and a status button. The button's click reads the order's status text at click time and either
 * shows a toast or opens a confirm dialog through BaseDialog. Confirming payment posts the whole
 * order bean with what 12, and confirming receipt posts the goods id with what 11, to the Handler
 * given at construction. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.R;
import com.galvonex.util.BaseDialog;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class GetMyOrderAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	/**
	 * The constructor replaces this initial empty list with its argument, so the empty list is
	 * only a default.
	 */
	ArrayList<GetShopInfo> shoporderlist = new ArrayList<GetShopInfo>();
	private BaseDialog mBackDialog;
	private String M_district = "";
	private ImageLoader mImageLoader;
	private String URL = "";

	public GetMyOrderAdapter(Context mc, ArrayList<GetShopInfo> list, Handler mH) {
		mContext = mc;
		shoporderlist = list;
		M_district = mContext.getString(R.string.yinzhou);
		// An empty resource string falls back to the district saved in private SharedPreferences,
		// which defaults to empty.
		if (M_district.equals("")) {
			SharedPreferences temp = mContext.getSharedPreferences("cb_checked_district", 0);
			M_district = temp.getString("reb_district", "");
		}
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		mHandler = mH;
	}

	public void setMyOrderList(ArrayList<GetShopInfo> list) {
		this.shoporderlist = list;
	}

	@Override
	public int getCount() {
		return shoporderlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shoporderlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Positions double as ids, so an id is not stable when the list changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_item, null);
			holder = new ViewHolder();
			holder.Status = (Button) convertView.findViewById(R.id.myorder_item_status);
			holder.SellerName = (TextView) convertView.findViewById(R.id.myorder_item_shop);
			holder.GoId = (TextView) convertView.findViewById(R.id.myorder_item_content);
			holder.TotalPrice = (TextView) convertView.findViewById(R.id.myorder_item_totalprice);
			holder.Number = (TextView) convertView.findViewById(R.id.myorder_item_num);
			holder.img = (ImageView) convertView.findViewById(R.id.myorder_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Status.setText(shoporderlist.get(position).getStatus());
		holder.SellerName.setText(shoporderlist.get(position).getSellerName());
		holder.GoId.setText(shoporderlist.get(position).getGoId());
		holder.TotalPrice.setText(shoporderlist.get(position).getTotalPrice());
		holder.Number.setText(shoporderlist.get(position).getNum());

		URL = SystemConst.UPDATE_URL_yz;

		// Base URL and picture path are joined as is, with no separator added.
		String url = URL + shoporderlist.get(position).getgPic();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img, R.drawable.image_loss, R.drawable.image_loss);
		// Cancelling the reused row's earlier request keeps a late image for its old order off
		// this row.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		holder.imageRequest = mImageLoader.get(url, listener);

		holder.Status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status strings must match these literals exactly. Awaiting payment asks to pay,
				// awaiting receipt asks to confirm receipt, and awaiting shipment, completed and
				// refunding only show a toast. Anything else, including an unexpected label, shows
				// an order-error toast. A null status throws here.
				if (shoporderlist.get(position).getStatus().equals("待支付")) {
					PayOrder(position);
				} else if (shoporderlist.get(position).getStatus().equals("待发货")) {
					Toast.makeText(mContext, "等待卖家发货", Toast.LENGTH_SHORT).show();
				} else if (shoporderlist.get(position).getStatus().equals("待收货")) {
					WaitShipped(position);
				} else if (shoporderlist.get(position).getStatus().equals("订单完成")) {
					Toast.makeText(mContext, "订单完成", Toast.LENGTH_SHORT).show();
				} else if (shoporderlist.get(position).getStatus().equals("退款中")) {
					Toast.makeText(mContext, "退款中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "订单异常", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Keeps the dialog in mBackDialog, replacing any earlier one. The OK button dismisses the
	 * dialog before posting message 12 with the order bean.
	 */
	private void PayOrder(final int position) {
		mBackDialog = BaseDialog.getDialog(mContext, "提示", "确定支付吗?", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Message msg = new Message();
				msg.what = 12;
				msg.obj = shoporderlist.get(position);
				mHandler.sendMessage(msg);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
		mBackDialog.show();
	}

	/**
	 * Follows the same pattern as PayOrder but posts message 11 carrying only the goods id, not
	 * the whole bean.
	 */
	private void WaitShipped(final int position) {
		mBackDialog = BaseDialog.getDialog(mContext, "提示", "确定收货吗?", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Message msg = new Message();
				msg.what = 11;
				msg.obj = shoporderlist.get(position).getGoId();
				mHandler.sendMessage(msg);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
		mBackDialog.show();
	}

	/**
	 * imageRequest holds the row's pending or loaded image so that the next bind can cancel it.
	 */
	static class ViewHolder {
		Button Status;
		TextView SellerName;
		TextView GoId;
		TextView TotalPrice;
		TextView Number;
		ImageView img;
		ImageLoader.ImageContainer imageRequest;
	}

}
