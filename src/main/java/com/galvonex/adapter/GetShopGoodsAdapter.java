/*
 * Shows shop goods rows with an image, name, price, a tappable quantity and a checkbox, and
 * reports selection totals back to the owning screen through the Handler passed in. Checkbox state
 * lives in a static map from position to Boolean, and initDate resets every current position to
 * false whenever a list is set. Tapping the quantity opens a dialog whose minus and plus buttons
 * change the number field through the inner handler. Confirming checks the stock, stores the count
 * and posts message 1, which updates the row and sends the total on. The owner receives message 10
 * with the float total, 11 with the all-selected flag, and 12 when a checked item exceeds its
 * stock.
 */
package com.galvonex.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class GetShopGoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<GetShopInfo> list;
	private ImageLoader mImageLoader;
	private int resourceId;
	private Handler mHandler;
	private EditText editText;
	private String M_district = "";
	private String URL = "";
	/**
	 * Because the map is static, every instance reads and writes the same map, and each
	 * constructor replaces it with a new one. Its keys are list positions from 0 to size-1.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public GetShopGoodsAdapter(Context context, ArrayList<GetShopInfo> list,
			 Handler mHandler, int resourceId) {
		this.mContext = context;
		this.list = list;
		// The district comes from a string resource. Only when that resource is empty does it fall
		// back to the "reb_district" entry of the "cb_checked_district" preferences, which
		// defaults to empty.
		M_district=context.getString(R.string.yinzhou);
	    if (M_district.equals("")) {
			M_district = mContext.getSharedPreferences("cb_checked_district",
					Context.MODE_PRIVATE).getString("reb_district", "");
		}
		mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		this.mHandler = mHandler;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
		// The map must exist before initDate runs, because initDate writes into it.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}
	// 初始化 设置所有item为未选
	public void initDate() {
		
		// For 3 items this leaves {0=false, 1=false, 2=false}. Entries for positions past a new,
		// shorter list are not removed.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}
	public static HashMap<Integer, Boolean> getIsSelected(){
		return isSelected;
	}
	
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected){
		GetShopGoodsAdapter.isSelected=isSelected;
	}
	/**
	 * Replacing the list also clears every selection, so rows that were checked come back
	 * unchecked.
	 */
	public void setShopgoodslist(ArrayList<GetShopInfo> shopgoodslist) {
		this.list = shopgoodslist;
		initDate();
		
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
		GetShopInfo bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			URL = SystemConst.UPDATE_URL_yz;
		
		holder.gName.setText(bean.getgName());
		String url = URL + bean.getgPic();

		ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(holder.gPic,
				R.drawable.image_loss, R.drawable.image_loss);
		// A recycled row may still be loading the image for its previous position, and cancelling
		// that request keeps a late response from overwriting the new picture.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		holder.imageRequest = mImageLoader.get(url, listener1);
		holder.gPrice.setText(bean.getgPrice());
		// The position tags let the click and check listeners find the right list item from the
		// view alone.
		holder.buyNum.setTag(position);
		holder.buyNum.setText(String.valueOf(bean.getShopgoodsNum()));
		holder.buyNum.setOnClickListener(new ShopNumberClickListener());
		holder.cb.setTag(position);
		// The stored Boolean is unboxed, so initDate must have added an entry for every position
		// that is shown.
		holder.cb.setChecked(getIsSelected().get(position));
		holder.cb.setOnCheckedChangeListener(new CheckBoxChangedListener());
		return convertView;
	}

	private final class ViewHolder {
		ImageView gPic;
		TextView gName;
		TextView gPrice;
		TextView buyNum;
		CheckBox cb;
		ImageLoader.ImageContainer imageRequest;

		public ViewHolder(View view) {
			gName = (TextView) view.findViewById(R.id.homeshopgoods_item_name);
			gPic = (ImageView) view.findViewById(R.id.homeshopgoods_item_img);
			gPrice = (TextView) view
					.findViewById(R.id.homeshopgoods_item_price);
			buyNum = (TextView) view.findViewById(R.id.homeshopgoods_item_buyNum);
			cb = (CheckBox) view.findViewById(R.id.homeshopgoods_item_check);
		}
	}
	

	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
			// The tag holds the position that getView set.
			int position = (Integer) cb.getTag();
			getIsSelected().put(position, isChecked);
			GetShopInfo bean = list.get(position);
			bean.setChoosed(isChecked);
			// The stock limit comes from getgNumber: the characters from index 2 onward must parse
			// as an int.
			int MaxNum=Integer.valueOf(list.get(position).getgNumber().substring(2));
				// A quantity above the stock blocks selection. A new check is undone and message
				// 12 is sent, and the map entry is forced to false either way. The nested callback
				// from setChecked(false) takes this same branch with isChecked false, so it sends
				// nothing.
				if(bean.getShopgoodsNum()>MaxNum){
					if (isChecked) {
						mHandler.sendMessage(mHandler.obtainMessage(12));
						cb.setChecked(false);
						bean.setChoosed(false);
					}
					getIsSelected().put(position, false);
				}else {
					// 回调通知adapter有更改
					mHandler.sendMessage(mHandler.obtainMessage(
							10,getTotalPrice() ));
					// 回调通知adapter有更改。更新“全选”复选框
					mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
				}
				
		}
	}

	 /**
	  * Steps the dialog quantity held in number. Minus stops at 1, and plus has no limit here,
	  * because the stock check happens only on confirm. Each change posts message 2 so that the
	  * handler rewrites the dialog's text field.
	  */
	 private final class ButtonClickListener implements View.OnClickListener {
	        public void onClick(View v) {
	            if (v.getId() == R.id.numSub) {
	            	if(number>1){
	            		number--;
		                handler.sendEmptyMessage(2);
	            	}
	                
	            } else if (v.getId() == R.id.numAdd) {
	                number++;
	                handler.sendEmptyMessage(2);
	            }
	        }
	    }

	/**
	 * number is the working quantity of the open dialog, and showDialog seeds it from the row's
	 * current count.
	 */
	private int number = 0;
	private final class ShopNumberClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String text = ((TextView) v).getText().toString();
			// The row text must parse as an int; getView always sets it from getShopgoodsNum.
			int shopNum = Integer.valueOf(text);
			showDialog(shopNum, (TextView) v);
		}
	}
	/**
	 * Message 1 carries the row's TextView in obj and is posted only after the count has been
	 * stored, so the total that getTotalPrice computes includes it. Message 2 copies number into
	 * the dialog field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				((TextView) msg.obj).setText(number + "");
				// 回调通知adapter有更改
				mHandler.sendMessage(mHandler.obtainMessage(
						10,getTotalPrice() ));
			} else if (msg.what == 2) {
				editText.setText(number + "");
			}
		}
	};
	/**
	 * editText is a field so that message 2 reaches the field of the dialog that is open; each new
	 * dialog rebinds it.
	 */
	private void showDialog(int shopNum, final TextView textNum) {
		View view = inflater.inflate(R.layout.number_update, null);
		Button btnSub = (Button) view.findViewById(R.id.numSub);
		Button btnAdd = (Button) view.findViewById(R.id.numAdd);
		editText = (EditText) view.findViewById(R.id.edt);
		editText.setText(String.valueOf(shopNum));
		btnSub.setOnClickListener(new ButtonClickListener());
		btnAdd.setOnClickListener(new ButtonClickListener());
		number = shopNum;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row's position tag links the dialog back to its item.
						final int position = (Integer) textNum.getTag();
						int MaxNum=Integer.valueOf(list.get(position).getgNumber().substring(2));
						// With a stock of 5, a number of 6 only shows a toast and changes nothing,
						// while 5 is stored and shown. The count is written to ShoppingCanst.list
						// at the same position, but getTotalPrice reads this adapter's list. The
						// new count therefore reaches the total only if both lists hold the same
						// objects.
						if(number>MaxNum){
							Toast.makeText(mContext, "购买数量不得大于库存数量", Toast.LENGTH_SHORT).show();
						}else {
							ShoppingCanst.list.get(position).setShopgoodsNum(number);
							handler.sendMessage(handler.obtainMessage(1, textNum));
						}
						
					}
				}).setNegativeButton("取消", null).create();
		builder.show();
	}
	/**
	 * Sums price times quantity over the chosen items, and getgPrice must be a decimal string.
	 * Each product is computed in BigDecimal but added as a float; for example, "2.50" times 3
	 * adds 7.5. An empty list, or one with no chosen item, gives 0.
	 */
	private float getTotalPrice() {
		float total = 0.0f;
		for (int i = 0; i < list.size(); i++) {
			GetShopInfo bean = list.get(i);
			if (bean.isChoosed()) {
				BigDecimal univalent=new BigDecimal(bean.getgPrice());
				BigDecimal shopnum=new BigDecimal(bean.getShopgoodsNum());
				total+=(univalent.multiply(shopnum)).floatValue();
			}
		}
		return total;
	}
	/**
	 * Stops at the first unchecked position, and an empty list counts as all selected.
	 */
	private boolean isAllSelected() {
		boolean isAllSelected = true;
		for (int i = 0; i < list.size(); i++) {
			if (!getIsSelected().get(i)) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

}
