/*
 * Lists deposit orders, one per ReturnOrderResultInfo, showing the order number, money, a type
 * label and a status badge whose text, color and background follow the status. The time line
 * starts as the order time; status "1" replaces it with the delivery time and status "2" with the
 * completion time. getCount returns the list size unchanged.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.ReturnOrderResponse;
import com.solletor.user.utils.ViewHolder;

/**
 * 押金列表
 */
public class ReturnOrderAdapter extends BaseAdapter<ReturnOrderResponse.ReturnOrderResultInfo> {

    public ReturnOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // There is no header row here, so each position maps straight to mList.get(position).
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fragment_gasorder_list,
                    null);
        }
        TextView textView_orderNum= ViewHolder.get(convertView,
                R.id.item_fragment_gasorder_list_text1);
        TextView textView_text2= ViewHolder.get(convertView,
                R.id.item_fragment_gasorder_list_text2);
        TextView textView_Money= ViewHolder.get(convertView,
                R.id.item_fragment_gasorder_list_text3);
        TextView textView_status= ViewHolder.get(convertView,
                R.id.item_fragment_gasorder_list_status);
        TextView textView_time= ViewHolder.get(convertView,
                R.id.item_fragment_gasorder_list_time);
        TextView textView_type= ViewHolder.get(convertView,
                R.id.item_fragment_return_order_type);
        textView_orderNum.setText("订单号:"+mList.get(position).getDepositsn());
        // A null money shows "￥0.0" instead of "￥null".
        textView_Money.setText("￥"+(mList.get(position).getMoney()==null?"0.0":mList.get(position).getMoney()));
        // Set before the status check so that every status other than "1" and "2" shows the order
        // time. Those two statuses overwrite it.
        textView_time.setText("下单时间:"+mList.get(position).getTime_created());
        String data;
        // getType() must be non-null. "1" is labeled a bottle-return order, and any other value,
        // including "", is labeled a replacement order.
        if(mList.get(position).getType().equals("1")){
            data="退瓶订单";
        }else{
            data="置换订单";
        }
        textView_type.setText(data);
        // getStatus() must be non-null. "0" is not dispatched, "1" delivering, "2" completed in
        // green, "-1" closed, and any other value falls to the problem-order branch. Every branch
        // sets text, color and background, so a recycled row never keeps a previous badge.
        if(mList.get(position).getStatus().equals("0")){
            textView_status.setText("未派发");
            textView_status.setTextColor(Color.parseColor("#898989"));
            textView_status.setBackgroundResource(R.drawable.bg_return_order_status_noend);
        }else if(mList.get(position).getStatus().equals("1")){
            textView_status.setText("配送中");
            textView_status.setTextColor(Color.parseColor("#898989"));
            textView_status.setBackgroundResource(R.drawable.bg_return_order_status_noend);
            textView_time.setText("配送时间:"+mList.get(position).getTime());
        }else if(mList.get(position).getStatus().equals("2")){
            textView_status.setText("已完成");
            textView_status.setTextColor(Color.parseColor("#00c075"));
            textView_status.setBackgroundResource(R.drawable.bg_order_status_end);
            // The completion time comes from getCtime, which is separate from getTime and
            // getTime_created.
            textView_time.setText("完成时间:"+mList.get(position).getCtime());
        }else if(mList.get(position).getStatus().equals("-1")){
            textView_status.setText("已关闭");
            textView_status.setTextColor(Color.parseColor("#898989"));
            textView_status.setBackgroundResource(R.drawable.bg_return_order_status_noend);
        }else{
            textView_status.setText("问题订单");
            textView_status.setTextColor(Color.parseColor("#898989"));
            textView_status.setBackgroundResource(R.drawable.bg_return_order_status_noend);
        }
        return convertView;
    }
}
