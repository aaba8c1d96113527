/*
 * Renders the goods types of an order detail as four-column rows: title, spec, price and quantity.
 * Type "8" goods are shown by weight, so their spec column holds the weight in KG and their price
 * gets a "/KG" suffix. Other goods show their kind and a plain price.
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
 * 订单详情 列表
 */
public class OrderInfoBottleListAdapter extends BaseAdapter<OrderDetailsOverListResponse.ResultInfoOrder.Types> {

    public OrderInfoBottleListAdapter(Context context) {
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
        textView_1.setText(mList.get(position).getTitle());
        // getGoods_type() must be non-null because equals is called on it. For example, a type "8"
        // item with weight 15 and price 6 shows "15KG" and "￥6/KG".
        if(mList.get(position).getGoods_type().equals("8")){
            textView_2.setText(mList.get(position).getGoods_weight()+"KG");
            textView_3.setText("￥"+mList.get(position).getGoods_price()+"/KG");
        }else{
            textView_2.setText(mList.get(position).getGoods_kind());
            textView_3.setText("￥"+mList.get(position).getGoods_price());
        }
        textView_4.setText(mList.get(position).getNum());
        return convertView;
    }
}
