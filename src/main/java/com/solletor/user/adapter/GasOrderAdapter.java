/*
 * Shows one gas order per row with its order number, a time line, a status badge and an amount.
 * For most states the amount is the order total less three discount fields. A finished order shows
 * its paid amount and completion time instead, and a delivering order shows its delivery time
 * instead of the order time. The row count is the size of mList.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.ViewHolder;

public class GasOrderAdapter extends BaseAdapter<OrderDetailsOverListResponse.ResultInfoOrder> {


    public GasOrderAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_fragment_gasorder_list, null);
        }

        TextView textView_orderNum = (TextView) ViewHolder.get(view, R.id.item_fragment_gasorder_list_text1);
        TextView textView_Money = (TextView) ViewHolder.get(view, R.id.item_fragment_gasorder_list_text3);
        TextView textView_status = (TextView) ViewHolder.get(view, R.id.item_fragment_gasorder_list_status);
        TextView textView_time = (TextView) ViewHolder.get(view, R.id.item_fragment_gasorder_list_time);

        textView_orderNum.setText("订单号:" + mList.get(i).getOrdersn());
        textView_time.setText("下单时间:" + mList.get(i).getCtime());

        // The four money fields arrive as strings and are parsed here. A null or non-numeric value
        // makes Float.parseFloat throw, which ends getView. Example: total "100", yh_money "5",
        // wx_paymoney "2" and yhq_money "3" give 100-5-2-3 = 90.0, shown as "￥90.0", since a float
        // is printed with at least one decimal.
        float total =  Float.parseFloat(mList.get(i).getTotal());
        float kehu_youhui =  Float.parseFloat(mList.get(i).getYh_money());
        float weixin_youhui =  Float.parseFloat(mList.get(i).getWx_paymoney());
        float zhekou_youhui =  Float.parseFloat(mList.get(i).getYhq_money());

        textView_Money.setText("￥"+(total-kehu_youhui-weixin_youhui-zhekou_youhui));

        // Status "1" is not dispatched, "2" is delivering and "4" is finished. Any other code, "3"
        // included, falls to the problem-order branch. getStatus must not be null, since equals is
        // called on it.
        if (mList.get(i).getStatus().equals("1")) {
            textView_status.setText("未派发");
            textView_status.setTextColor(Color.parseColor("#ff752a"));
            textView_status.setBackgroundResource(R.drawable.bg_order_status_nosend);
        } else if (mList.get(i).getStatus().equals("2")) {
            textView_status.setText("配送中");
            textView_status.setTextColor(Color.parseColor("#4187ff"));
            textView_status.setBackgroundResource(R.drawable.bg_order_status_send);
            // Replaces the order time set above with the delivery time.
            textView_time.setText("配送时间:" + mList.get(i).getTime());
        } else if (mList.get(i).getStatus().equals("4")) {
            textView_status.setText("已完成");
            textView_status.setTextColor(Color.parseColor("#00c075"));
            textView_status.setBackgroundResource(R.drawable.bg_order_status_end);
            // Replaces the computed amount with pay_money as received.
            textView_Money.setText("￥"+mList.get(i).getPay_money());
            textView_time.setText("完成时间:" + mList.get(i).getDelivery());
        } else {
            // This branch keeps the computed amount and the order time, and reuses the orange
            // colour and background of the not-dispatched state.
            textView_status.setText("问题订单");
            textView_status.setTextColor(Color.parseColor("#ff752a"));
            textView_status.setBackgroundResource(R.drawable.bg_order_status_nosend);
        }


        return view;
    }
}
