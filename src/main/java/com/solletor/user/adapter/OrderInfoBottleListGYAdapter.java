/*
 * Renders industrial goods of an order detail, one row per goods type. It reuses the
 * item_orderinfo_list layout of the ordinary order list but fills the four texts in its own order:
 * kind, quantity, amount, then the price with the yuan sign.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.ViewHolder;

/**
 * 订单详情 工业列表
 */
public class OrderInfoBottleListGYAdapter extends BaseAdapter<OrderDetailsOverListResponse.ResultInfoOrder.Types> {

    public OrderInfoBottleListGYAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_orderinfo_list,
                    null);
        }
        TextView textView_1 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text1);
        TextView textView_2 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text2);
        TextView textView_3 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text3);
        TextView textView_4 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text4);
        // Here text1 holds the kind and text4 the price. The ordinary list puts the title in text1
        // and the quantity in text4 of the same layout.
        textView_1.setText(mList.get(position).getGoods_kind());
        textView_2.setText(mList.get(position).getNum());
        textView_3.setText(mList.get(position).getGoods_amount());
        textView_4.setText("￥"+mList.get(position).getGoods_price());
        return convertView;
    }
}
