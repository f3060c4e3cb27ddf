/*
 * Shows orders as rows of the life_order_item layout with title, total price, remote image and a
 * button whose label and action depend on the order's status code. getView binds each row and
 * attaches a click listener that reads the status again at click time and either routes to
 * PayOrder, UpdateTransactionOrderStatus or PartakeActivity or shows a toast. Those helpers open a
 * BaseDialog and, on confirm, send a Message to the Handler passed to the constructor, except that
 * PartakeActivity opens AnswerActivity directly for some order types. The message codes 0 to 3 are
 * the contract with whoever owns that Handler.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.galvonex.bean.LifeOrdersInfo;
import com.galvonex.home.R;
import com.galvonex.home.psychology.AnswerActivity;
import com.galvonex.util.BaseDialog;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;

import java.util.ArrayList;

public class VolleyOrdersListAdapter extends BaseAdapter {
    // 图片请求工具类
    private ImageLoader mImageLoader;
    private static final String TAG = "VolleyOrdersListAdapter";
    private ArrayList<LifeOrdersInfo> lifeOrdersInfoList = new ArrayList<LifeOrdersInfo>();
    /**
     * Holds only the most recently built confirmation dialog, because each of the three helpers
     * overwrites it.
     */
    private BaseDialog mPayDialog;
    private  Context mContext;
    /**
     * Receives every confirmed action: what 0 or 1 with the whole order for payment, what 2 with
     * To_Id for receipt, and what 3 with Ao_Id for participation.
     */
    private Handler handler;
    private String M_district = "";
    private String URL = "";


    public VolleyOrdersListAdapter(Context context,ArrayList<LifeOrdersInfo> info,Handler handler) {
        super();
        this.mContext = context;
        this.handler = handler;
        this.lifeOrdersInfoList = info;
        M_district = context.getString(R.string.yinzhou);
        mImageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
    }


    /**
     * Swaps the list without notifying observers, so the caller must call notifyDataSetChanged.
     * Pay-button listeners index by position into whichever list is current when they are clicked.
     */
    public void setLifeOrderInfoList(ArrayList<LifeOrdersInfo> info)
    {
        this.lifeOrdersInfoList = info;
    }

    /**
     * Row cache stored in the view's tag, so child lookups happen once per inflated row and the
     * previous image request can be cancelled.
     */
    static class ViewHolder {
        TextView title_txt;
        TextView price_txt;
        ImageView mImageView;
        Button pay_btn;
        ImageLoader.ImageContainer mImageContainer;
   }

    @Override
    public int getCount() {
        return lifeOrdersInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeOrdersInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.life_order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title_txt = (TextView) convertView.findViewById(R.id.order_title_txt);
            viewHolder.price_txt = (TextView) convertView.findViewById(R.id.order_price_txt);
            viewHolder.pay_btn = (Button) convertView.findViewById(R.id.order_btn_pay);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.order_image);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // URL is reassigned on every bind before being used as the image address prefix.
        URL = SystemConst.UPDATE_URL_yz;

        viewHolder.title_txt.setText(lifeOrdersInfoList.get(position).getTitle());

        // Status must be non-null because equals is called on it. The codes "0" to "5" select
        // awaiting payment, awaiting shipment, awaiting receipt, completed, awaiting participation
        // and refund processing, and any other value, such as "6" or " 0", shows the order-error
        // label.
        if(lifeOrdersInfoList.get(position).getStatus().equals("0"))
        {
            viewHolder.pay_btn.setText("等待支付");
        }else if(lifeOrdersInfoList.get(position).getStatus().equals("1"))
        {
            viewHolder.pay_btn.setText("等待发货");
        }else if(lifeOrdersInfoList.get(position).getStatus().equals("2"))
        {
            viewHolder.pay_btn.setText("等待收货");
        }else if(lifeOrdersInfoList.get(position).getStatus().equals("3"))
        {
            viewHolder.pay_btn.setText("订单完成");
        }else if(lifeOrdersInfoList.get(position).getStatus().equals("4"))
        {
            viewHolder.pay_btn.setText("等待参与");
        }else if(lifeOrdersInfoList.get(position).getStatus().equals("5"))
        {
            viewHolder.pay_btn.setText("退款处理");
        }else {
            viewHolder.pay_btn.setText("订单异常");
        }

        viewHolder.price_txt.setText(lifeOrdersInfoList.get(position).getTotalPrice());

        String url = URL + lifeOrdersInfoList.get(position).getImageName();
        // The image_loss drawable is shown both while the image loads and if the request fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.mImageView,
                R.drawable.image_loss, R.drawable.image_loss);
        // Cancelling the recycled row's earlier request keeps a late response for the previous
        // item from replacing this row's image.
        if (viewHolder.mImageContainer != null) {
            viewHolder.mImageContainer.cancelRequest();
        }
        viewHolder.mImageContainer = mImageLoader.get(url, listener);

        // Each bind sets a new listener that replaces the previous one, so a recycled button
        // always acts on the position it was last bound to.
        viewHolder.pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The listener reads the status from the list at click time instead of using the
                // label. Status "3" and unknown codes match no branch, so the click does nothing.
                if (lifeOrdersInfoList.get(position).getStatus().equals("0")) {

                    // The type must be non-null. An order with status "0" and type "" calls
                    // PayOrder(position, 0), and one with any other type, such as "4", calls
                    // PayOrder(position, 1).
                    if (lifeOrdersInfoList.get(position).getType().equals("")){
                        //线下支付
                        PayOrder(position,0);
                    }else {
                        //线上支付
                        PayOrder(position,1);
                    }

                } else if (lifeOrdersInfoList.get(position).getStatus().equals("1")) {
                    Toast.makeText(mContext, "请等待卖家发货", Toast.LENGTH_SHORT).show();

                } else if (lifeOrdersInfoList.get(position).getStatus().equals("2")) {
                    UpdateTransactionOrderStatus(position);

                }else if (lifeOrdersInfoList.get(position).getStatus().equals("4")) {
                    PartakeActivity(position);

                }else if (lifeOrdersInfoList.get(position).getStatus().equals("5")) {
                    Toast.makeText(mContext, "退款处理暂未开放", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return convertView;
    }

    /**
     * 支付订单
     */
    private void PayOrder(final int position, final int type)
    {
        // Both buttons close the dialog, and only the confirm button notifies the handler, so
        // cancelling leaves the order untouched.
        mPayDialog = BaseDialog.getDialog(mContext, "提示", "确定支付吗?",
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message msg = new Message();

                        // The what code is the reverse of the type argument: type 1 sends what 0
                        // and type 0 sends what 1. Both send the whole LifeOrdersInfo as obj.
                        if (type == 1) {
                            //线上支付
                            msg.what = 0;
                            // The order is looked up when the user confirms, not when the dialog
                            // opened, so a list swapped in the meantime gives the item now at that
                            // position.
                            msg.obj = lifeOrdersInfoList.get(position);

                        } else {
                            //线下支付
                            msg.what = 1;
                            msg.obj = lifeOrdersInfoList.get(position);
                        }

                        // sendMessage queues the message on the handler's looper, so the receiving
                        // code runs later on that thread and not inside this callback.
                        handler.sendMessage(msg);
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        mPayDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mPayDialog.show();
    }

    /**
     * 确认收货
     */
    private void UpdateTransactionOrderStatus(final int position)
    {
        // Confirming receipt sends what 2 with the order's To_Id as obj, and cancelling sends
        // nothing.
        mPayDialog = BaseDialog.getDialog(mContext, "提示", "确定收货吗?",
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message msg = new Message();
                        msg.what = 2;
                        // The order is read from the current list at confirm time by the captured
                        // position.
                        msg.obj = lifeOrdersInfoList.get(position).getTo_Id();

                        handler.sendMessage(msg);
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        mPayDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mPayDialog.show();
    }

    /**
     * 参与活动
     */
    private void PartakeActivity(final int position)
    {

        // Orders of type "4" or "5" skip the dialog and open AnswerActivity. Every other type asks
        // for confirmation first and then sends what 3.
        if(lifeOrdersInfoList.get(position).getType().equals("4") || lifeOrdersInfoList.get(position).getType().equals("5")) {

            Intent intent = new Intent(mContext, AnswerActivity.class);
            // Appending "" turns both IDs into Strings, so the receiving activity reads them as
            // string extras.
            intent.putExtra("ac_id",lifeOrdersInfoList.get(position).getAc_Id()+"");
            intent.putExtra("ao_id",lifeOrdersInfoList.get(position).getAo_Id()+"");
            mContext.startActivity(intent);

        }else {
            mPayDialog = BaseDialog.getDialog(mContext, "提示", "确定已参与了吗?",
                    "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Message msg = new Message();
                            msg.what = 3;
                            // On confirm, only Ao_Id is sent as obj; the handler's owner has to
                            // find the order from that ID.
                            msg.obj = lifeOrdersInfoList.get(position).getAo_Id();

                            handler.sendMessage(msg);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            mPayDialog.setButton1Background(R.drawable.btn_default_popsubmit);
            mPayDialog.show();
        }
    }
}
