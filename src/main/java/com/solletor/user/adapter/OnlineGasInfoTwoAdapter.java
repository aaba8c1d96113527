/*
 * Renders each parameter entry of an online gas order's shopping list as a two-text row, taking
 * the name and title of the item at the row's position. A divider view is shown or hidden per row,
 * so that the divider appears only under the list's final entry.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.OnlineGasInfoBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 在线售气  订单详情  购物清单
 */
public class OnlineGasInfoTwoAdapter extends BaseAdapter<OnlineGasInfoBean.Parameter> {

    public OnlineGasInfoTwoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fragment_online_two,
                    null);
        }
        ViewHolder.get(convertView,
                R.id.view_top);
        View line_down = ViewHolder.get(convertView,
                R.id.view_down);
        TextView textView_1= ViewHolder.get(convertView,
                R.id.item_online_gas_info_two_text1);
        TextView textView_2= ViewHolder.get(convertView,
                R.id.item_online_gas_info_two_text2);
        // only the last row shows the bottom line
        if(position!=mList.size()-1){
            // Both branches are needed because a recycled convertView may come from the former
            // last row with its line still visible. For example, with 3 items, only position 2
            // shows the line.
            line_down.setVisibility(View.GONE);
        }else{
            line_down.setVisibility(View.VISIBLE);
        }
        // The empty-string prefix converts the value to a String, so a null name or title is
        // displayed as the text "null".
        textView_1.setText(""+mList.get(position).getName());
        textView_2.setText(""+mList.get(position).getTitle());
        return convertView;
    }
}
