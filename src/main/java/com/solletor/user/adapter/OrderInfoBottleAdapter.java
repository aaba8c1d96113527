/*
 * Shows an order's bottles as a table whose first row is a fixed header (name, spec, unit price,
 * quantity) and whose later rows come from the list. getCount adds one row for the header, and
 * getView therefore reads the list at position-1. The two overrides must change together, or rows
 * shift or go out of range.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 订单详情瓶子适配器
 */
public class OrderInfoBottleAdapter extends BaseAdapter<BottleTypeBean> {

    public OrderInfoBottleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_info_bottle,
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
            textView3.setText("单价");
            textView4.setText("数量");
            // Each branch sets its own background because a recycled header view can come back as
            // a data row, and the reverse.
            convertView.setBackgroundResource(R.color.bg_order_new_e1ecff);
        }else{
            // Offset by one for the header: position 1 shows list item 0, and position
            // mList.size() shows the last item.
            textView1.setText(""+mList.get(position-1).getName());
            // A null type name is shown as an empty cell instead of the text "null".
            textView2.setText(""+(mList.get(position-1).getTypename()==null?"":mList.get(position-1).getTypename()));
            textView3.setText("￥"+mList.get(position-1).getPrice());
            textView4.setText(""+mList.get(position-1).getNum());
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // With 3 bottles this returns 4. With an empty list it still returns 1, so only the header
        // shows.
        return mList.size()+1;
    }
}
