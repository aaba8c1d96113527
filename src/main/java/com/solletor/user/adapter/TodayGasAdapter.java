/*
 * Lists today's gas prices, one row per result, showing the name with its type name appended and
 * the price after the yuan sign. Row backgrounds alternate by position between a tint and white.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.TodayGasResponse;
import com.solletor.user.utils.ViewHolder;

/**
 * 今日气价
 */
public class TodayGasAdapter extends BaseAdapter<TodayGasResponse.TodayGasResultInfo> {

    public TodayGasAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_today_gas,
                    null);
        }
        TextView textView1 = ViewHolder.get(convertView,
                R.id.item_today_gas_textview1);
        TextView textView2 = ViewHolder.get(convertView,
                R.id.item_today_gas_textview2);
        // alternate row backgrounds
        if(position%2==1){
            // Positions 1, 3 and 5 get the tint and 0, 2 and 4 get white. White is set explicitly
            // because a recycled view carries its old background.
            convertView.setBackgroundResource(R.color.bg_taday_gas_f7fbff);
        }else{
            convertView.setBackgroundResource(R.color.white);
        }
        // A null type name becomes "", so the name keeps a trailing space, for example "Name ".
        textView1.setText(""+mList.get(position).getName()+" "+
                (mList.get(position).getTypename()==null?"":mList.get(position).getTypename()));
        textView2.setText("￥"+mList.get(position).getPrice());
        return convertView;
    }
}
