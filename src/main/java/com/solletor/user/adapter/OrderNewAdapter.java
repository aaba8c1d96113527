/*
 * Lists the goods of a gas order as a table. Position 0 is a header with fixed captions, 14sp dark
 * text and a header background. Later positions each show one goods type with 13sp lighter text
 * and a white-row background. getCount reports one more row than the list holds and getView reads
 * item position-1, so both must stay in step.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.ViewHolder;

/**
 * 有气订单
 */
public class OrderNewAdapter extends BaseAdapter<OrderDetailsOverListResponse.ResultInfoOrder.Types> {

    public OrderNewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_new,
                    null);
        }
        TextView textView1 = ViewHolder.get(convertView,
                R.id.item_order_new_textview1);
        TextView textView2 = ViewHolder.get(convertView,
                R.id.item_order_new_textview2);
        TextView textView3 = ViewHolder.get(convertView,
                R.id.item_order_new_textview3);
        TextView textView4 = ViewHolder.get(convertView,
                R.id.item_order_new_textview4);
        // row 0 is the header row
        if(position==0){
            textView1.setText("名称");
            textView2.setText("规格");
            textView3.setText("价格");
            textView4.setText("数量");
            // Size and color are set in both branches, not only for the header, because a recycled
            // header view reused as a data row would otherwise keep the 14sp #333333 style.
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView1.setTextColor(Color.parseColor("#333333"));
            textView2.setTextColor(Color.parseColor("#333333"));
            textView3.setTextColor(Color.parseColor("#333333"));
            textView4.setTextColor(Color.parseColor("#333333"));
            // The background is also set per branch, so a recycled view never keeps the other kind
            // of row's drawable.
            convertView.setBackgroundResource(R.drawable.bg_item_order_new);
        }else{
            // Position 1 maps to item 0. With 4 goods, positions 1 to 4 read items 0 to 3.
            textView1.setText(""+mList.get(position-1).getTitle());
            // TextUtils.isEmpty covers both null and "", and maps each to an empty cell.
            textView2.setText(""+(TextUtils.isEmpty(mList.get(position-1).getGoods_kind())?"":mList.get(position-1).getGoods_kind()));
            textView3.setText("￥"+ mList.get(position-1).getGoods_price());
            textView4.setText(""+ mList.get(position-1).getNum());
            // Restores the data-row style that the header branch may have left on this recycled
            // view.
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            textView1.setTextColor(Color.parseColor("#666666"));
            textView2.setTextColor(Color.parseColor("#666666"));
            textView3.setTextColor(Color.parseColor("#666666"));
            textView4.setTextColor(Color.parseColor("#666666"));
            convertView.setBackgroundResource(R.drawable.bg_item_order_new_write);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row: the header.
        return mList.size()+1;
    }
}
