/*
 * Shows rows built from string maps, reading the keys "text1", "text2" and "text3". The type
 * field, set through setType and 0 by default, decides whether the middle column appears: only
 * type 0 shows text2.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.utils.ViewHolder;

import java.util.Map;

/**
 * 订单详情已完成订单列表
 */
public class RepairsOrderInfoEndAdapter extends BaseAdapter<Map<String,String>> {

    /**
     * Read on every getView call. Rows already drawn keep their old look until they are redrawn.
     */
    private int type=0;

    public RepairsOrderInfoEndAdapter(Context context) {
        super(context);
    }

    public void setType(int type){
        this.type=type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_repairs_order_info_end,
                    null);
        }
        TextView textView_1= ViewHolder.get(convertView,
                R.id.item_repairs_order_info_end_text1);
        TextView textView_2= ViewHolder.get(convertView,
                R.id.item_repairs_order_info_end_text2);
        TextView textView_3= ViewHolder.get(convertView,
                R.id.item_repairs_order_info_end_text3);
        // The middle text is hidden first and re-shown only for type 0, so every row, new or
        // recycled, starts from the same state. A missing key yields null, which shows as "null".
        textView_2.setVisibility(View.GONE);
        textView_1.setText(""+mList.get(position).get("text1"));
        textView_3.setText(""+mList.get(position).get("text3"));
        if(type==0){
            textView_2.setVisibility(View.VISIBLE);
            textView_2.setText(""+mList.get(position).get("text2"));
        }
        return convertView;
    }
}
